/*
 * A Popup whose content is a single layout resource. The resource is passed through newInstance
 * and kept in the fragment arguments under "layout", so it can be inflated again when the fragment
 * is recreated.
 */
package com.renrovik.nativeui.views;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class SimplePopup extends Popup {

	/**
	 * The framework needs this public no-argument constructor to recreate the fragment.
	 */
	public SimplePopup() {
	}
	
	public static SimplePopup newInstance(int layoutResId) {
		SimplePopup fragment = new SimplePopup();
        Bundle args = new Bundle();
        args.putInt("layout", layoutResId);
        fragment.setArguments(args);
		return fragment;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(getArguments().getInt("layout"), container, false);
	}
}
