/*
 * Checks the camera settings page: its controls show or hide by the stored view value while the
 * page is resumed, resetting the view asks for confirmation first, and pro-only spinner entries
 * open the store while the stored value and the selection stay.
 */
package com.pelmelio.earth.settings.fragments;

import static org.junit.Assert.*;

import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.View;

import com.pelmelio.earth.AppTest;
import com.pelmelio.earth.R;
import com.pelmelio.earth.settings.SettingsActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class CameraSettingsFragmentTest extends AppTest {
    @Test
    public void controlsFollowTheViewModeWhileResumed() {
        SettingsActivity activity = settings();
        CameraSettingsFragment page = (CameraSettingsFragment) open(activity, R.id.camera);
        assertEquals(View.VISIBLE, page.dateModeSpinner.getVisibility());
        assertEquals(View.VISIBLE, page.resetView.getVisibility());
        assertEquals(View.GONE, page.dateMode2Spinner.getVisibility());
        assertEquals(View.GONE, page.cameraTargetSpinner.getVisibility());

        // A preference write alone updates the page, through its key listener; view 5 hides the
        // date, reset and seek bar controls.
        prefs().edit().putInt("view", 5).apply();
        assertEquals(View.GONE, page.dateContainer.getVisibility());
        assertEquals(View.GONE, page.resetView.getVisibility());
        assertEquals(View.GONE, page.seekBarContainer.getVisibility());

        // View 6 shows the date container with dateMode2Spinner in place of dateModeSpinner.
        prefs().edit().putInt("view", 6).apply();
        assertEquals(View.VISIBLE, page.dateContainer.getVisibility());
        assertEquals(View.VISIBLE, page.dateMode2Spinner.getVisibility());
        assertEquals(View.GONE, page.dateModeSpinner.getVisibility());

        activity.backButton.performClick();
        idle();
        // After back the page is paused, so view 0, which would show dateModeSpinner, changes
        // nothing.
        prefs().edit().putInt("view", 0).apply();
        assertEquals("paused pages stop following", View.GONE, page.dateModeSpinner.getVisibility());
    }

    @Test
    public void resetAsksFirst() {
        CameraSettingsFragment page = (CameraSettingsFragment) open(settings(), R.id.camera);
        page.resetView.performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The positive button confirms; the dialog is gone once the posted work has run.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void proEntriesOpenTheStoreAndKeepTheStoredValue() {
        SettingsActivity activity = settings();
        prefs().edit().putInt("view", 1).apply();
        CameraSettingsFragment page = (CameraSettingsFragment) open(activity, R.id.camera);
        // Without this touch the spinner would not count the selection as the user's.
        touch(page.initialViewSpinner);
        page.initialViewSpinner.setSelection(3);
        idle();
        assertEquals("market://details?id=com.pelmelio.pro.earth", started().getDataString());
        // Entry 3 is pro-only: view stays 1 and the spinner returns to entry 1.
        assertEquals(1, prefs().getInt("view", -1));
        assertEquals(1, page.initialViewSpinner.getSelectedItemPosition());

        page.initialViewSpinner.setSelection(0);
        idle();
        assertEquals(0, prefs().getInt("view", -1));
        // A free entry is stored and starts nothing.
        assertNull(started());

        touch(page.dateModeSpinner);
        page.dateModeSpinner.setSelection(2);
        idle();
        assertNotNull(started());
        assertEquals(0, page.dateModeSpinner.getSelectedItemPosition());
        // Entry 2 of the date mode spinner is pro-only too: nothing is stored and the selection
        // returns to 0.
        assertFalse(prefs().contains("dateMode"));
    }
}
