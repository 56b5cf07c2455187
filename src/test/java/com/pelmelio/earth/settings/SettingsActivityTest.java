/*
 * Checks SettingsActivity: it draws over a native surface with id 2, pages through a looping pager
 * of seven items behind five circles, hides the pager while a sub-page is open, opens a pending
 * goto page once, moves its controls for window insets and a display cutout, and handles the
 * pro-version button. Helpers read the pager's first page listener by reflection so tests can feed
 * it scroll events directly.
 */
package com.pelmelio.earth.settings;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.res.Configuration;
import android.graphics.Insets;
import android.graphics.Rect;
import android.support.v4.view.ViewPager;
import android.view.DisplayCutout;
import android.view.View;
import android.view.WindowInsets;
import android.widget.RelativeLayout;

import com.pelmelio.earth.AppTest;
import com.pelmelio.earth.R;
import com.pelmelio.earth.settings.fragments.GraphicsSettingsFragment;
import com.pelmelio.earth.settings.fragments.SettingsPageFiveFragment;

import java.util.List;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

public class SettingsActivityTest extends AppTest {
    private static int activeCircle(SettingsActivity activity) {
        // Finds the circle whose background was made from circle_active, or -1 when none is.
        for (int i = 0; i < activity.circlesLayout.getChildCount(); i++)
            if (shadowOf(activity.circlesLayout.getChildAt(i).getBackground()).getCreatedFromResId() == R.drawable.circle_active)
                return i;
        return -1;
    }

    private static ViewPager.OnPageChangeListener listener(SettingsActivity activity) {
        // Index 0 takes the activity's own listener to be the first one added.
        return ReflectionHelpers.<List<ViewPager.OnPageChangeListener>>getField(activity.pager, "mOnPageChangeListeners").get(0);
    }

    private static void settle(SettingsActivity activity, int page) {
        // Jumps without animation, then reports the idle state, which is when the activity wraps
        // an edge item to its twin.
        activity.pager.setCurrentItem(page, false);
        listener(activity).onPageScrollStateChanged(ViewPager.SCROLL_STATE_IDLE);
    }

    @Test
    public void opensOverTheNativeViewWithPagesAndCircles() {
        ActivityController<SettingsActivity> controller = settingsController(false);
        SettingsActivity activity = controller.get();
        assertEquals(2, (int) ReflectionHelpers.getField(activity.surfaceView.getSurface(), "id"));
        // Seven items for five pages: an extra item at each end lets the loop wrap, so the first
        // real page is item 1 and the circle index is the item minus one.
        assertEquals(7, activity.pager.getAdapter().getCount());
        assertEquals(1, activity.pager.getCurrentItem());
        assertEquals(5, activity.circlesLayout.getChildCount());
        assertEquals(0, activeCircle(activity));
        assertTrue(prefs().getBoolean("settings_shown", false));

        // Circle 3 leads to item 4, one past it because of the leading extra item.
        activity.circlesLayout.getChildAt(3).performClick();
        assertEquals(4, activity.pager.getCurrentItem());
        activity.scrollLeftButton.performClick();
        assertEquals(3, activity.pager.getCurrentItem());
        activity.scrollRightButton.performClick();
        assertEquals(4, activity.pager.getCurrentItem());
        idle();
        // The active circle is updated only from scroll callbacks, which computeScroll produces.
        activity.pager.computeScroll(); // as drawing does
        assertEquals(3, activeCircle(activity));

        controller.configurationChange(new Configuration(activity.getResources().getConfiguration()));
        controller.pause().resume();
        activity.doneButton.performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void pagesLoopOnceSettled() {
        SettingsActivity activity = settings();
        // Item 2 scrolled 0.4 of a page still shows circle 1; at 0.6 the next circle, 2, takes
        // over.
        listener(activity).onPageScrolled(2, 0.4f, 0);
        assertEquals(1, activeCircle(activity));
        listener(activity).onPageScrolled(2, 0.6f, 0);
        assertEquals("past half a page", 2, activeCircle(activity));
        // Settling on the leading extra item 0 jumps to item 5, the last real page with circle 4;
        // settling on the trailing item 6 jumps to item 1.
        settle(activity, 0);
        assertEquals(5, activity.pager.getCurrentItem());
        assertEquals(4, activeCircle(activity));
        settle(activity, 6);
        assertEquals(1, activity.pager.getCurrentItem());
        assertEquals(0, activeCircle(activity));
        assertTrue(activity.pager.getAdapter().instantiateItem(activity.pager, 4) instanceof SettingsPageFiveFragment);
    }

    @Test
    public void aSubPageHidesThePagerUntilBack() {
        SettingsActivity activity = settings();
        // Opening any menu entry swaps the pager, circles and done button for the back button.
        open(activity, R.id.brightness);
        assertEquals(View.GONE, activity.pager.getVisibility());
        assertEquals(View.GONE, activity.circlesLayout.getVisibility());
        assertEquals(View.GONE, activity.doneButton.getVisibility());
        assertEquals(View.VISIBLE, activity.backButton.getVisibility());
        assertFalse(activity.mainContentVisible);

        activity.backButton.performClick();
        idle();
        assertEquals(View.VISIBLE, activity.pager.getVisibility());
        assertEquals(View.GONE, activity.backButton.getVisibility());
        assertTrue(activity.mainContentVisible);
    }

    @Test
    public void aPendingGotoOpensTheEffectsPageOnce() {
        prefs().edit().putString("goto", "settings.lensflare").apply();
        ActivityController<SettingsActivity> controller = settingsController(false);
        // The goto is removed as it is acted on, so a later start does not reopen it.
        assertFalse(prefs().contains("goto"));
        assertTrue(controller.get().getSupportFragmentManager().findFragmentById(R.id.settingsContainer) instanceof GraphicsSettingsFragment);
        controller.pause().resume();
        idle();
        // One back stack entry after pause and resume: the page was not opened again.
        assertEquals(1, controller.get().getSupportFragmentManager().getBackStackEntryCount());
    }

    @Test
    public void insetsAndATopRightCutoutMoveTheControls() {
        SettingsActivity activity = settings();
        Rect frame = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        // A 20-pixel-wide cutout at the top right corner of the visible frame.
        DisplayCutout cutout = new DisplayCutout(Insets.of(0, 30, 0, 0), null, null, new Rect(frame.right - 20, 0, frame.right, 30), null);
        WindowInsets insets = new WindowInsets.Builder().setSystemWindowInsets(Insets.of(10, 20, 30, 40))
                .setStableInsets(Insets.of(10, 20, 30, 40)).setDisplayCutout(cutout).build();
        View main = activity.circlesLayout.getRootView();
        main.dispatchApplyWindowInsets(insets);
        // Applied twice to show that the margins are set from the insets, not added onto earlier
        // ones.
        main.dispatchApplyWindowInsets(insets);

        RelativeLayout.LayoutParams circles = (RelativeLayout.LayoutParams) activity.circlesLayout.getLayoutParams();
        assertEquals(40, circles.bottomMargin);
        assertEquals(10, circles.leftMargin);
        assertEquals(30, circles.rightMargin);
        idle();
        assertEquals("scroll buttons stay beside the circles", activity.circlesLayout.getBottom(), activity.scrollLeftButton.getBottom());
        RelativeLayout.LayoutParams done = (RelativeLayout.LayoutParams) activity.doneButton.getLayoutParams();
        // With the cutout at the top right, the done button moves to the left edge.
        assertNotEquals(0, done.getRule(RelativeLayout.ALIGN_PARENT_LEFT));
        assertEquals(0, done.getRule(RelativeLayout.ALIGN_PARENT_RIGHT));
    }

    @Test
    public void proVersionOpensTheStoreAndThanksUnlessNoStoreOpens() {
        SettingsActivity activity = settings();
        activity.findViewById(R.id.daydream).performClick();
        assertEquals("market://details?id=com.pelmelio.pro.earth", started().getDataString());
        assertEquals("Thank you!", ShadowToast.getTextOfLatestToast());

        // With no store activity registered the start fails, and neither the start nor the
        // thank-you toast is recorded.
        shadowOf(app()).checkActivities(true);
        ShadowToast.reset();
        activity.onXLButtonClick(null);
        assertNull(started());
        assertNull(ShadowToast.getLatestToast());
    }
}
