/*
 * Checks the image spinner adapter that pairs an image array with a string array, and a popup
 * fragment anchored below a view. The adapter tests cover the count when the arrays differ in
 * length or are missing. They also cover how entries without an image, or with the enabled flag
 * cleared, are drawn.
 */
package com.renrovik.nativeui.views;

import static org.junit.Assert.*;

import android.view.View;
import android.widget.TextView;

import com.pelmelio.earth.AppTest;
import com.pelmelio.earth.R;
import com.pelmelio.earth.settings.SettingsActivity;

import org.junit.Test;

public class ViewsTest extends AppTest {
    @Test
    public void adapterJoinsImagesAndStringsAndShowsDisabledEntriesApart() {
        ImageSpinnerAdapter adapter = new ImageSpinnerAdapter(app(), R.array.lens_flare_effect_images, R.array.lens_flare_effect_strings);
        assertEquals(6, adapter.getCount());
        View first = adapter.getView(0, null, null);
        assertEquals("Off", ((TextView) first.findViewById(R.id.text)).getText().toString());
        assertEquals(View.VISIBLE, first.findViewById(R.id.icon).getVisibility());
        // Position 3 lies past the end of the two-entry image array, so its icon is hidden but
        // keeps its space.
        assertEquals("no image", View.INVISIBLE, adapter.getDropDownView(3, null, null).findViewById(R.id.icon).getVisibility());
        assertEquals(1f, first.getAlpha(), 0);
        adapter.getItem(4).enabled = false;
        assertEquals("disabled layout", 0.4f, adapter.getView(4, null, null).getAlpha(), 1e-6);
    }

    @Test
    public void eitherArrayMayBeMissing() {
        // An id of 0 means no array. The count follows whichever array is given, and missing
        // strings come back empty.
        assertEquals(2, new ImageSpinnerAdapter(app(), R.array.lens_flare_effect_images, 0).getCount());
        assertEquals("", new ImageSpinnerAdapter(app(), R.array.lens_flare_effect_images, 0).getItem(1).text);
        assertEquals(3, new ImageSpinnerAdapter(app(), 0, R.array.date_mode_strings).getCount());
        assertEquals(0, new ImageSpinnerAdapter(app(), 0, 0).getCount());
    }

    @Test
    public void popupShowsItsLayoutBelowTheAnchorUntilPaused() {
        SettingsActivity activity = settings();
        View anchor = activity.doneButton;
        SimplePopup popup = SimplePopup.newInstance(R.layout.circle);
        popup.show(activity.getSupportFragmentManager(), "popup", anchor);
        idle();
        assertTrue(popup.getDialog().isShowing());
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        // The popup's window top is expected at the anchor's bottom edge on screen. The height
        // check makes sure that edge differs from the anchor's top.
        assertEquals(location[1] + anchor.getHeight(), popup.getDialog().getWindow().getAttributes().y);
        assertTrue(anchor.getHeight() > 0);

        popup.onPause();
        idle();
        assertNull(popup.getDialog());
    }
}
