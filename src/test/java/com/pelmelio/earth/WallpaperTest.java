/*
 * Checks the Wallpaper service: an engine migrates the lens flare setting, is held in
 * Wallpaper.engines until onDestroy, draws on a different surface id when a preview and forwards
 * its surface events without starting anything; a visible preview opens the wallpaper settings
 * only when they were never shown, were asked for, or a goto is pending.
 */
package com.pelmelio.earth;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.PixelFormat;
import android.view.MotionEvent;

import com.pelmelio.earth.settings.SettingsActivityWallpaper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

public class WallpaperTest extends AppTest {
    @Test
    public void engineMigratesLoadsTheRendererAndIsTrackedUntilDestroyed() throws Exception {
        Wallpaper.WallpaperEngine engine = (Wallpaper.WallpaperEngine) engine(Robolectric.setupService(Wallpaper.class), false);
        assertEquals(2, prefs().getInt("lens_flare_effect", -1));
        assertTrue(Wallpaper.engines.contains(engine));
        assertNotEquals("a preview beside it draws on a surface of its own", surfaceId(engine),
                surfaceId(engine(Robolectric.setupService(Wallpaper.class), true)));

        // surface, visibility and touches go through the renderer's natives
        engine.onSurfaceCreated(engine.getSurfaceHolder());
        engine.onSurfaceChanged(engine.getSurfaceHolder(), PixelFormat.RGBX_8888, 320, 470);
        engine.onVisibilityChanged(true);
        engine.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 20, 0));
        engine.onVisibilityChanged(false);
        engine.onSurfaceDestroyed(engine.getSurfaceHolder());
        // The whole lifecycle above is expected to start no activity.
        assertNull(started());

        engine.onDestroy();
        assertFalse(Wallpaper.engines.contains(engine));
    }

    private static int surfaceId(Object engine) {
        // Reads the engine's surface field and then that surface's id, both by reflection.
        return ReflectionHelpers.getField(ReflectionHelpers.getField(engine, "surface"), "id");
    }

    private static boolean opensSettings(boolean preview) throws Exception {
        engine(Robolectric.setupService(Wallpaper.class), preview).onVisibilityChanged(true);
        Intent intent = started();
        // Any start has to be the wallpaper settings activity.
        assertTrue(intent == null || intent.getComponent().getClassName().equals(SettingsActivityWallpaper.class.getName()));
        return intent != null;
    }

    @Test
    public void previewOpensTheSettingsForItsThreeReasonsOnly() throws Exception {
        assertTrue("never shown", opensSettings(true));
        prefs().edit().putBoolean("settings_shown", true).putBoolean("show_settings", true).apply();
        // A non-preview engine does not open the settings even with show_settings set, and the
        // flag stays for the next preview.
        assertFalse("not a preview", opensSettings(false));
        assertTrue("asked for", opensSettings(true));
        // Showing the settings consumes show_settings, so the next visible preview starts nothing.
        assertFalse(prefs().contains("show_settings"));
        assertFalse("nothing pending", opensSettings(true));
        prefs().edit().putString("goto", "settings.lensflare").apply();
        assertTrue("goto pending", opensSettings(true));
    }
}
