/*
 * Checks the main settings menu: each entry opens its matching page fragment, an embedded variant
 * leaves out some entries and controls, and several pages show stored values and write user
 * changes back. Pages are opened through the test base and closed with the activity's back button.
 * An idle step follows each close so the next open starts from the menu.
 */
package com.pelmelio.earth.settings.fragments;

import static org.junit.Assert.*;

import android.view.ViewGroup;
import android.widget.SeekBar;

import com.pelmelio.earth.AppTest;
import com.pelmelio.earth.R;
import com.pelmelio.earth.settings.SettingsActivity;
import com.renrovik.preferences.CheckBoxPreference;
import com.renrovik.preferences.SpinnerPreference;
import com.renrovik.preferences.SwitchPreference;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

public class MainSettingsFragmentTest extends AppTest {
    @Test
    public void eachEntryOpensItsPageOneAtATime() {
        SettingsActivity activity = settings();
        int[] entries = {R.id.camera, R.id.touch, R.id.brightness, R.id.quality, R.id.effects, R.id.animation, R.id.parallax};
        Class<?>[] pages = {CameraSettingsFragment.class, TouchSettingsFragment.class, BrightnessSettingsFragment.class,
                QualitySettingsFragment.class, GraphicsSettingsFragment.class, AnimationSettingsFragment.class, ParallaxSettingsFragment.class};
        for (int i = 0; i < entries.length; i++) {
            assertEquals(pages[i], open(activity, entries[i]).getClass());
            // While one page is shown, opening a second entry must return the page already open.
            // The ternary picks an entry other than the current one, so the result would differ if
            // that open were honoured.
            assertSame("only while the pager shows", pages[i], open(activity, R.id.parallax == entries[i] ? R.id.camera : R.id.parallax).getClass());
            activity.backButton.performClick();
            idle();
        }
    }

    @Test
    public void embeddedMenuWiresFiveEntries() {
        SettingsActivity activity = settingsController(true).get();
        // The embedded controller's surface is expected to carry id 4, read reflectively from its
        // private field.
        assertEquals(4, (int) ReflectionHelpers.getField(activity.surfaceView.getSurface(), "id"));
        assertNull(activity.findViewById(R.id.camera));
        assertNull(activity.findViewById(R.id.daydream));
        assertTrue(open(activity, R.id.animation) instanceof AnimationSettingsFragment);
        assertNull(activity.findViewById(R.id.seekBarOrbitRotation));
    }

    @Test
    public void animationPageLocksOrbitRotationOrShowsTheDaydreamLayoutInViewSeven() {
        SettingsActivity activity = settings();
        open(activity, R.id.animation);
        assertFalse(activity.findViewById(R.id.seekBarOrbitRotation).isEnabled());
        activity.backButton.performClick();
        idle();

        // A stored view of 7 makes the animation page come up without the orbit rotation seek bar.
        prefs().edit().putInt("view", 7).apply();
        open(activity, R.id.animation);
        assertNull(activity.findViewById(R.id.seekBarOrbitRotation));
    }

    @Test
    public void touchQualityBrightnessAndParallaxPagesReadAndWriteTheirSettings() {
        SettingsActivity activity = settings();
        // Values are stored before any page opens, so each page must read them when it is created.
        prefs().edit().putBoolean("touchRotate", false).putInt("quality", 2).putFloat("brightness", 1.5f).putBoolean("parallax", false).apply();

        // Page controls are reached by child position within the page root, so a reordered layout
        // breaks these casts.
        CheckBoxPreference rotate = (CheckBoxPreference) ((ViewGroup) open(activity, R.id.touch).getView()).getChildAt(0);
        assertFalse(rotate.isChecked());
        rotate.performClick();
        assertTrue(prefs().getBoolean("touchRotate", false));
        activity.backButton.performClick();
        idle();

        SpinnerPreference quality = (SpinnerPreference) ((ViewGroup) open(activity, R.id.quality).getView()).getChildAt(1);
        assertEquals(2, quality.getSelectedItemPosition());
        quality.setSelection(0);
        idle();
        assertEquals(0, prefs().getInt("quality", -1));
        activity.backButton.performClick();
        idle();

        SeekBar brightness = (SeekBar) ((ViewGroup) open(activity, R.id.brightness).getView()).getChildAt(1);
        // A stored 1.5 sits at the top of the brightness range, so the bar shows full progress.
        assertEquals(brightness.getMax(), brightness.getProgress());
        activity.backButton.performClick();
        idle();

        SwitchPreference parallax = (SwitchPreference) ((ViewGroup) open(activity, R.id.parallax).getView()).getChildAt(0);
        assertFalse(parallax.isChecked());
        parallax.performClick();
        assertTrue(prefs().getBoolean("parallax", false));
    }
}
