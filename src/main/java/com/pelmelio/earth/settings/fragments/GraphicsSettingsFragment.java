/*
 * Shows the graphics effects panel. onCreateView inflates it, disables the moon distance seek bar,
 * the thunderstorm and aurora switches and every lens flare entry from index 4 on, and hooks the
 * lens flare spinner. A newFeature marker shows while the lens_flare_effect_hint preference key
 * exists. Each lens flare selection removes that key, so once it is gone the marker stays hidden.
 * onConfigurationChanged rebuilds the view after the next layout pass by detaching and
 * re-attaching the fragment.
 */
package com.pelmelio.earth.settings.fragments;

import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;

import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentTransaction;

import com.pelmelio.earth.R;
import com.pelmelio.earth.settings.SettingsActivity;
import com.renrovik.nativeui.views.ImageSpinnerAdapterItem;
import com.renrovik.preferences.ImageSpinnerPreference;
import com.renrovik.preferences.SwitchPreference;
import com.renrovik.preferences.XModPreferences;

public class GraphicsSettingsFragment extends DialogFragment {
    /**
     * Returns early before attach or after the view is gone. INVISIBLE rather than GONE keeps the
     * marker's space, so neighbouring views don't shift when it hides.
     */
    void updateNewFeatureVisibility()
    {
        if (getContext() == null || getView() == null)
            return;

        SharedPreferences preferences = XModPreferences.getDefaultSharedPreferences(getContext());
        getView().findViewById(R.id.newFeature).
                setVisibility(preferences.contains("lens_flare_effect_hint") ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // With no view there is nothing to rebuild.
        if (getView() == null)
            return;

        // The listener removes itself on the first layout after the change, so it fires only once.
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
                        // The transaction is deferred past the layout pass and skipped if the
                        // fragment was detached meanwhile or has no manager. An
                        // IllegalStateException from committing after state save is swallowed.
                        if (!GraphicsSettingsFragment.this.isDetached()) {
                            try {
                                if (getFragmentManager() == null)
                                    return;
                                FragmentTransaction ft = getFragmentManager().beginTransaction();
                                ft.detach(GraphicsSettingsFragment.this);
                                ft.attach(GraphicsSettingsFragment.this);
                                ft.commit();
                            } catch (IllegalStateException ignored) {
                            }
                        }
                    }
                });
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View result = inflater.inflate(R.layout.settings_graphics, container, false);
        ImageSpinnerPreference lensFlareEffectSpinner = result.findViewById(R.id.spinnerLensFlareEffect);
        result.findViewById(R.id.seekBarMoonDistance).setEnabled(false);
        SwitchPreference checkBoxThunderstorms = result.findViewById(R.id.checkBoxThunderstorms);
        SwitchPreference checkBoxAurora = result.findViewById(R.id.checkBoxAurora);

        // Lens flare entries from index 4 onward are marked disabled; choosing one calls
        // onXLButtonClick.
        for (int i = 4; i < lensFlareEffectSpinner.getAdapter().getCount(); i++) {
            ImageSpinnerAdapterItem item = (ImageSpinnerAdapterItem)
                    lensFlareEffectSpinner.getAdapter().getItem(i);
            item.enabled = false;
        }

        // Each switch ends up unchecked, disabled and defaulting to false.
        checkBoxThunderstorms.setDefaultValue(false);
        checkBoxThunderstorms.setChecked(false);
        checkBoxThunderstorms.setEnabled(false);
        checkBoxAurora.setEnabled(false);
        checkBoxAurora.setChecked(false);
        checkBoxAurora.setDefaultValue(false);
        lensFlareEffectSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The hint key is removed before the marker is refreshed, so
                // updateNewFeatureVisibility finds it missing and hides the marker. This happens
                // for enabled and disabled entries alike.
                SharedPreferences preferences = XModPreferences.getDefaultSharedPreferences(getContext());
                preferences.edit().remove("lens_flare_effect_hint").apply();
                GraphicsSettingsFragment.this.updateNewFeatureVisibility();
                if (! ((ImageSpinnerAdapterItem)parent.getItemAtPosition(position)).enabled) {
                    ((SettingsActivity)getActivity()).onXLButtonClick(view);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        return result;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshed on each resume, since the hint key may have changed while the fragment was
        // paused.
        updateNewFeatureVisibility();
    }
}
