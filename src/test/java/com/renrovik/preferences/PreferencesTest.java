/*
 * Checks the shared preference views and the per-key listener registry they rely on. Layouts are
 * inflated into the settings container so the views are attached to a window. They are then driven
 * by clicks, progress changes or selections while the stored values are read back. The listener
 * test checks dispatch order, keys without listeners, and removal from inside a callback.
 */
package com.renrovik.preferences;

import static org.junit.Assert.*;

import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.pelmelio.earth.AppTest;
import com.pelmelio.earth.R;
import com.renrovik.nativeui.views.ImageSpinner;
import com.renrovik.nativeui.views.ImageSpinnerAdapterItem;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class PreferencesTest extends AppTest {
    private ViewGroup container;

    /** Inflates a layout into the settings screen, attached to its window. */
    private ViewGroup attached(int layout) {
        // The container is fetched once and reused, so every page in a test lives in the same
        // settings activity.
        if (container == null)
            container = settings().findViewById(R.id.settingsContainer);
        ViewGroup page = (ViewGroup) View.inflate(container.getContext(), layout, null);
        container.addView(page);
        return page;
    }

    @Test
    public void aChangeReachesTheControlsOfTheSameKeyWhileAttached() {
        CheckBoxPreference first = (CheckBoxPreference) attached(R.layout.settings_touch).getChildAt(0);
        ViewGroup secondPage = attached(R.layout.settings_touch);
        CheckBoxPreference second = (CheckBoxPreference) secondPage.getChildAt(0);
        CheckBoxPreference zoom = (CheckBoxPreference) secondPage.getChildAt(1);
        // Nothing is stored yet, so the second copy shows its default of checked.
        assertTrue(second.isChecked());

        first.performClick();
        assertFalse(prefs().getBoolean("touchRotate", true));
        assertFalse(second.isChecked());
        assertTrue("other keys stay", zoom.isChecked());

        // Once detached, the second box no longer hears changes and stays unchecked while the
        // first turns the value back on. Attaching it again makes it read the stored true.
        container.removeView(secondPage);
        first.performClick();
        assertFalse("detached", second.isChecked());
        container.addView(secondPage);
        assertTrue("reloaded on attach", second.isChecked());
    }

    @Test
    public void seekBarMapsProgressOntoMinToMax() {
        SeekBarPreference brightness = (SeekBarPreference) attached(R.layout.settings_brightness).getChildAt(1);
        assertEquals(1000, brightness.getMax());
        // Progress 500 of 1000 stores 0.85, which fits a linear map from 0.2 to 1.5: 0.2 + 0.5 ×
        // 1.3 = 0.85.
        brightness.onProgressChanged(brightness, 500, true);
        assertEquals(0.85f, prefs().getFloat("brightness", 0), 1e-6);
        // A change not flagged as coming from the user leaves the stored value alone.
        brightness.onProgressChanged(brightness, 100, false);
        assertEquals("only the user's changes are stored", 0.85f, prefs().getFloat("brightness", 0), 1e-6);

        // Writes to the key move the bar: 0.2 lands on 0 and 1.5 on the maximum.
        prefs().edit().putFloat("brightness", 0.2f).apply();
        assertEquals(0, brightness.getProgress());
        prefs().edit().putFloat("brightness", 1.5f).apply();
        assertEquals(1000, brightness.getProgress());
    }

    @Test
    public void imageSpinnerWritesOnlyTheUsersAllowedChoices() {
        ImageSpinnerPreference spinner = attached(R.layout.settings_graphics).findViewById(R.id.spinnerLensFlareEffect);
        assertEquals("default", 2, spinner.getSelectedItemPosition());
        // Before the spinner is touched, a selection is not written at all.
        spinner.setSelection(1);
        idle();
        assertFalse("no touch yet", prefs().contains("lens_flare_effect"));

        touch(spinner);
        List<Integer> asked = new ArrayList<>();
        spinner.setOnItemSelectedListener(new ImageSpinner.OnItemSelectedListener() {
            public boolean onItemSelected2(AdapterView<?> parent, View view, int position, long id) {
                asked.add(position);
                // Returning false vetoes the choice, here for position 3, and the spinner goes
                // back to its prior position.
                return position != 3;
            }
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {}
            public void onNothingSelected(AdapterView<?> parent) {}
        });
        spinner.setSelection(3);
        idle();
        assertEquals("vetoed", 2, spinner.getSelectedItemPosition());
        assertFalse(prefs().contains("lens_flare_effect"));

        ((ImageSpinnerAdapterItem) spinner.getAdapter().getItem(5)).enabled = false;
        // A disabled entry is refused too, though the final check shows the veto callback was
        // still asked about it.
        spinner.setSelection(5);
        idle();
        assertEquals("disabled", 2, spinner.getSelectedItemPosition());

        spinner.setSelection(0);
        idle();
        assertEquals(0, prefs().getInt("lens_flare_effect", -1));
        assertTrue(asked.containsAll(List.of(3, 5, 0)));
    }

    @Test
    public void listenersHearTheirOwnKeysAndMayLeaveWhileHearing() {
        SharedPreferences prefs = prefs();
        List<String> heard = new ArrayList<>();
        SharedPreferences.OnSharedPreferenceChangeListener once = new SharedPreferences.OnSharedPreferenceChangeListener() {
            public void onSharedPreferenceChanged(SharedPreferences p, String key) {
                heard.add("once " + key);
                PreferenceListeners.unregisterListenerForKey(key, this);
            }
        };
        SharedPreferences.OnSharedPreferenceChangeListener always = (p, key) -> heard.add("always " + key);
        PreferenceListeners.registerListenerForKey("a", once);
        PreferenceListeners.registerListenerForKey("a", always);
        PreferenceListeners.registerListenerForKey("b", always);

        // The first put reaches both listeners of key a in registration order, and the once
        // listener removes itself during that dispatch. The second put reaches only the other
        // listener, and key c has no listener.
        prefs.edit().putInt("a", 1).apply();
        prefs.edit().putInt("a", 2).apply();
        prefs.edit().putInt("c", 1).apply();
        // Unregistering without a key drops the listener from both a and b, so no listener hears
        // the last edit.
        PreferenceListeners.unregisterListener(always);
        prefs.edit().putInt("a", 3).putInt("b", 3).apply();
        assertEquals(List.of("once a", "always a", "always a"), heard);
    }
}
