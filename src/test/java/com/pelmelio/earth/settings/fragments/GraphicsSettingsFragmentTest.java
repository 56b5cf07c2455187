/*
 * Checks the graphics effects settings page inside the settings activity. It covers the
 * new-feature marker and stored choice of the lens flare spinner, the locked state of pro-only
 * effects, and rebuilding the page's view after a configuration change. Each test opens the page
 * through the shared test base and drives its widgets directly.
 */
package com.pelmelio.earth.settings.fragments;

import static org.junit.Assert.*;

import android.content.res.Configuration;
import android.view.View;

import com.pelmelio.earth.AppTest;
import com.pelmelio.earth.R;
import com.pelmelio.earth.settings.SettingsActivity;
import com.renrovik.preferences.ImageSpinnerPreference;
import com.renrovik.preferences.SwitchPreference;

import org.junit.Test;

public class GraphicsSettingsFragmentTest extends AppTest {
    @Test
    public void lensFlareChoiceHidesTheMarkerAndProEntriesOpenTheStore() {
        // The hint flag keeps the new-feature marker visible on open. A stored effect of 1 gives
        // the later checks a value that must survive a refused choice.
        prefs().edit().putBoolean("lens_flare_effect_hint", true).putInt("lens_flare_effect", 1).apply();
        SettingsActivity activity = settings();
        GraphicsSettingsFragment page = (GraphicsSettingsFragment) open(activity, R.id.effects);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.newFeature).getVisibility());

        ImageSpinnerPreference spinner = activity.findViewById(R.id.spinnerLensFlareEffect);
        touch(spinner);
        // Position 4 is a pro entry. Choosing it hides the marker, removes the hint key and starts
        // a store intent instead of being saved, so the stored effect stays 1.
        spinner.setSelection(4);
        idle();
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.newFeature).getVisibility());
        assertFalse(prefs().contains("lens_flare_effect_hint"));
        assertEquals("market://details?id=com.pelmelio.pro.earth", started().getDataString());
        assertEquals(1, prefs().getInt("lens_flare_effect", -1));

        // A regular entry, by contrast, is written straight through.
        spinner.setSelection(3);
        idle();
        assertEquals(3, prefs().getInt("lens_flare_effect", -1));
    }

    @Test
    public void proEffectsAreOffAndLocked() {
        SettingsActivity activity = settings();
        open(activity, R.id.effects);
        for (int id : new int[]{R.id.checkBoxThunderstorms, R.id.checkBoxAurora}) {
            SwitchPreference view = activity.findViewById(id);
            assertFalse(view.isEnabled());
            assertFalse(view.isChecked());
        }
        assertFalse(activity.findViewById(R.id.seekBarMoonDistance).isEnabled());
    }

    @Test
    public void rebuildsItselfAfterAConfigurationChange() {
        SettingsActivity activity = settings();
        GraphicsSettingsFragment page = (GraphicsSettingsFragment) open(activity, R.id.effects);
        View before = page.getView();
        page.onConfigurationChanged(new Configuration());
        // The new view is expected only after a global layout pass on the old view tree, so the
        // test fires that pass by hand.
        before.getViewTreeObserver().dispatchOnGlobalLayout();
        idle();
        assertNotSame(before, page.getView());
        assertNotNull(page.getView());
    }
}
