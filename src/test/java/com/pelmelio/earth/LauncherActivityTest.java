/*
 * Checks the launcher activity: on first start it stores version 44 and show_settings, opens the
 * live-wallpaper preview and finishes; it keeps a stored version; when the preview intent cannot
 * be resolved it falls back to the chooser with a guide toast, then to a hint toast; and a goto
 * extra is stored on cold start and on a new intent.
 */
package com.pelmelio.earth;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowResolveInfo;
import org.robolectric.shadows.ShadowToast;

public class LauncherActivityTest extends AppTest {
    @Test
    public void firstStartOpensThePreviewOfTheWallpaperAndFinishes() {
        LauncherActivity activity = Robolectric.buildActivity(LauncherActivity.class).setup().get();

        assertEquals(44, prefs().getInt("version", 0));
        assertTrue(prefs().getBoolean("show_settings", false));
        Intent intent = started();
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, intent.getAction());
        assertEquals(new ComponentName(activity, Wallpaper.class), intent.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void storedVersionStays() {
        // apply is enough here, since later reads of the same preferences see the edit at once.
        prefs().edit().putInt("version", 12).apply();
        Robolectric.buildActivity(LauncherActivity.class).setup();
        assertEquals(12, prefs().getInt("version", 0));
    }

    @Test
    public void fallsBackToTheChooserWithAGuideThenToTheWallpaperHint() {
        // With activity checking on, starting an intent no registered activity handles throws,
        // which drives the launcher to its fallbacks; only the chooser is registered here.
        shadowOf(app()).checkActivities(true);
        Intent chooser = new Intent("android.service.wallpaper.LIVE_WALLPAPER_CHOOSER");
        shadowOf(app().getPackageManager()).addResolveInfoForIntent(chooser, ShadowResolveInfo.newResolveInfo("Chooser", "chooser", "Chooser"));
        Robolectric.buildActivity(LauncherActivity.class).setup();
        assertEquals(chooser.getAction(), started().getAction());
        TextView guide = ShadowToast.getLatestToast().getView().findViewById(R.id.textViewPickWallpaperToast);
        assertEquals("In the list of live wallpapers, pick \"Earth\"", guide.getText().toString());

        // With the chooser gone too, only the toast hint is left.
        shadowOf(app().getPackageManager()).removeResolveInfosForIntent(chooser, "chooser");
        ActivityController<LauncherActivity> last = Robolectric.buildActivity(LauncherActivity.class).setup();
        assertEquals("I am a live wallpaper: set me in your wallpaper settings as \"Earth\"", ShadowToast.getTextOfLatestToast());
        assertTrue(last.get().isFinishing());
    }

    @Test
    public void gotoExtraIsStoredOnColdStartAndNewIntent() {
        // Set true beforehand so the test can see the goto start clear this flag.
        prefs().edit().putBoolean("lens_flare_effect_notification", true).apply();
        ActivityController<LauncherActivity> controller = Robolectric.buildActivity(LauncherActivity.class,
                new Intent().putExtra("goto", "settings.lensflare")).setup();
        assertEquals("settings.lensflare", prefs().getString("goto", null));
        assertFalse(prefs().getBoolean("lens_flare_effect_notification", true));

        // newIntent goes through onNewIntent, so a running launcher also overwrites the stored
        // goto.
        controller.newIntent(new Intent().putExtra("goto", "other"));
        assertEquals("other", prefs().getString("goto", null));
    }
}
