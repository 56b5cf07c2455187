/*
 * Inflates the animation settings panel, choosing between two layouts from the host's embedded
 * flag and the stored view mode.
 */
package com.pelmelio.earth.settings.fragments;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import android.support.v4.app.DialogFragment;

import com.pelmelio.earth.R;
import com.pelmelio.earth.settings.SettingsActivity;
import com.renrovik.preferences.XModPreferences;

public class AnimationSettingsFragment extends DialogFragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        SharedPreferences preferences = XModPreferences.getDefaultSharedPreferences(getActivity());

        // The full layout is used only when the host is not embedded and the view mode isn't 7,
        // and its orbit rotation seek bar is then disabled. An embedded host, or view mode 7, gets
        // the daydream layout. The cast requires a SettingsActivity host.
        if (!((SettingsActivity)getActivity()).embedded && CameraSettingsFragment.getViewMode(preferences) != 7) {
            View result = inflater.inflate(R.layout.settings_animation, container, false);
            result.findViewById(R.id.seekBarOrbitRotation).setEnabled(false);
            return result;
        } else {
            return inflater.inflate(R.layout.settings_animation_daydream, container, false);
        }
    }
}
