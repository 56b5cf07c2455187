/*
 * Builds the settings menu and maps each entry to the panel it opens. onCreateView picks a layout
 * from the host's embedded flag. The non-embedded layout also gets camera, touch and daydream
 * entries, while both layouts get brightness, quality, effects, animation and parallax. Each entry
 * click goes through FragmentClickListener, which swaps that panel into the settings container.
 * onConfigurationChanged rebuilds the view after the next layout pass by detaching and
 * re-attaching the fragment.
 */
package com.pelmelio.earth.settings.fragments;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.pelmelio.earth.R;
import com.pelmelio.earth.settings.SettingsActivity;

public class MainSettingsFragment extends Fragment {
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // With no view there is nothing to rebuild.
        if (getView() == null)
            return;

        getView().getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (getView() == null)
                    return;
                getView().getViewTreeObserver().removeOnGlobalLayoutListener(this);

                // detach and re-attach the fragment so its view is recreated
                getView().post(new Runnable() {
                    @Override
                    public void run() {
                        // Deferred to the view's queue after layout; a detached fragment, a
                        // missing manager or an IllegalStateException from committing after state
                        // save each skip the rebuild.
                        if (!MainSettingsFragment.this.isDetached()) {
                            try {
                                if (getFragmentManager() == null)
                                    return;
                                FragmentTransaction ft = getFragmentManager().beginTransaction();
                                ft.detach(MainSettingsFragment.this);
                                ft.attach(MainSettingsFragment.this);
                                ft.commit();
                            } catch (IllegalStateException ignored) {
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * The panel fragment is created when the listener is set, so every click on that entry reuses
     * one instance until the menu view is recreated.
     */
    void setFragmentClickListener(View view, Fragment fragment) {
        view.setOnClickListener(new FragmentClickListener(getActivity(), fragment));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View result;
        // Both layouts must contain the five shared entry ids used below, since the findViewById
        // results are used directly.
        if (((SettingsActivity) getActivity()).embedded) {
            result = inflater.inflate(R.layout.settings_main_1_daydream, container, false);
        } else {
            result = inflater.inflate(R.layout.settings_main_1, container, false);

            setFragmentClickListener(result.findViewById(R.id.camera), new CameraSettingsFragment());
            setFragmentClickListener(result.findViewById(R.id.touch), new TouchSettingsFragment());

            // The daydream entry calls onXLButtonClick with a null view instead of opening a
            // panel.
            result.findViewById(R.id.daydream).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((SettingsActivity)getActivity()).onXLButtonClick(null);
                }
            });
        }

        setFragmentClickListener(result.findViewById(R.id.brightness), new BrightnessSettingsFragment());
        setFragmentClickListener(result.findViewById(R.id.quality), new QualitySettingsFragment());
        setFragmentClickListener(result.findViewById(R.id.effects), new GraphicsSettingsFragment());
        setFragmentClickListener(result.findViewById(R.id.animation), new AnimationSettingsFragment());
        setFragmentClickListener(result.findViewById(R.id.parallax), new ParallaxSettingsFragment());

        return result;
    }
}
