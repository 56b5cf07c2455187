/*
 * Inflates the settings_touch layout as the content of a dialog-capable fragment, with no state or
 * listeners set in code.
 */
package com.pelmelio.earth.settings.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import android.support.v4.app.DialogFragment;

import com.pelmelio.earth.R;

/**
 * Static page; every control comes from the settings_touch layout.
 */
public class TouchSettingsFragment extends DialogFragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // False: the fragment manager attaches the returned view itself.
        return inflater.inflate(R.layout.settings_touch, container, false);
    }
}
