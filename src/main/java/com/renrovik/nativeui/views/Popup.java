/*
 * A frameless dialog fragment that places itself just below an anchor view. show(manager, tag,
 * anchor) stores the anchor before the fragment is shown. setPosition reads it on every resume and
 * configuration change to move the window. Pausing dismisses the popup, so it does not outlive
 * leaving the screen.
 */
package com.renrovik.nativeui.views;

import android.app.Dialog;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import android.support.v7.app.AppCompatDialogFragment;

import com.renrovik.R;

public class Popup extends AppCompatDialogFragment {
	private View mAnchor;

    // The anchor location on the screen
    private int[] mAnchorScreenCoords = new int[]{0, 0};

    @Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		setPosition();
	}

    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// No frame, with an AppCompat dialog theme.
		setStyle(STYLE_NO_FRAME, R.style.Theme_AppCompat_Dialog);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		dismiss();
	}

    @Override
	public void onResume() {
		super.onResume();
    	setPosition();
	}

    /**
     * Returns quietly until the dialog, window, content view and display all exist. With TOP|LEFT
     * gravity, x and y are offsets from the top-left. An anchor at (40, 100) with height 48 puts
     * the popup at (40, 148).
     */
    void setPosition() {
		Dialog dialog = getDialog();
    	if(dialog == null) return;
		Window window = dialog.getWindow();
    	if(window == null) return;
		if(getView() == null) return;
		Display display = window.getWindowManager().getDefaultDisplay();
		if(display == null) return;
        mAnchor.getLocationOnScreen(mAnchorScreenCoords);

        // Compute position
        window.setGravity(Gravity.TOP | Gravity.LEFT);

        WindowManager.LayoutParams p = window.getAttributes();
        p.x = mAnchorScreenCoords[0];
        p.y = mAnchorScreenCoords[1] + mAnchor.getHeight();
        window.setAttributes(p);
	}
	
	public void show(android.support.v4.app.FragmentManager manager, String tag, View anchor) {
        mAnchor = anchor;
	    super.show(manager, tag);
    }
}
