/*
 * Click handler that replaces the content of the settings container of a SettingsActivity with the
 * given fragment, using slide animations, and records the change on the back stack.
 */
package com.pelmelio.earth.settings.fragments;

import android.app.Activity;
import android.view.View;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.pelmelio.earth.R;
import com.pelmelio.earth.settings.SettingsActivity;

public class FragmentClickListener implements View.OnClickListener {
    public FragmentClickListener(Activity activity, Fragment fragment) {
        this.fragment = fragment;
        // The constructor casts the activity, so passing any other activity type throws
        // ClassCastException.
        this.activity = (SettingsActivity)activity;
    }

    public SettingsActivity activity;
    public Fragment fragment;

    @Override
    public void onClick(View view) {
        // Clicks are ignored while the activity's mainContentVisible flag is false.
        if (activity.mainContentVisible) {
            FragmentTransaction trans = activity.getSupportFragmentManager().beginTransaction();
            trans.setCustomAnimations(R.anim.dialog_slide_up, R.anim.dialog_slide_down, R.anim.dialog_slide_up, R.anim.dialog_slide_down);
            trans.replace(R.id.settingsContainer, fragment);
            // The back stack entry is named after the fragment's class. The same slide pair plays
            // on entering and on popping back.
            trans.addToBackStack(fragment.getClass().getName());
            trans.commit();
        }
    }
}
