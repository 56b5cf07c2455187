/*
 * Supplies the live wallpaper's engines and opens the settings screen from the preview. Each
 * engine, on creation, runs the lens flare preference migration, sets brand and model config
 * values, loads the native "Earth" library and joins the static engines set, leaving it again on
 * destroy. When an engine becomes visible in preview mode, SettingsActivityWallpaper is started if
 * the settings were never shown, show_settings was set by the launcher, or a goto page is pending.
 */
package com.pelmelio.earth;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import com.pelmelio.earth.settings.SettingsActivityWallpaper;
import com.renrovik.addons.wallpaper.XMODWallpaperService;
import com.renrovik.application.Application;
import com.renrovik.application.Config;
import com.renrovik.preferences.XModPreferences;

import java.util.HashSet;

public class Wallpaper extends XMODWallpaperService {
    /**
     * Static, so it is shared by every engine created in this process.
     */
    static HashSet<WallpaperEngine> engines = new HashSet<>();

    public Wallpaper() {
        super();
    }

    @Override
    public WallpaperService.Engine onCreateEngine() {
        return new WallpaperEngine();
    }

    public class WallpaperEngine extends XMODWallpaperEngine {
        boolean visible = false;

        public WallpaperEngine() {
            super();
        }

        @Override
        public void onCreate(SurfaceHolder surfaceHolder) {
            super.onCreate(surfaceHolder);

            // first-time migration for existing users
            UpdateReceiver.checkLensFlareSetting(Wallpaper.this.getApplicationContext());

            Config.setConfigValue("brand", Build.BRAND.toLowerCase());
            Config.setConfigValue("model", Build.MODEL.toLowerCase());
            // The config values are set before the library loads, in the same order
            // SettingsActivity.onCreate uses.
            Application.LoadLibrary(Wallpaper.this.getApplicationContext(), "Earth");
            engines.add(this);
        }

        @Override
        public void onDestroy() {
            engines.remove(this);

            super.onDestroy();
        }

        @Override
        public void onTouchEvent(MotionEvent event) {
            super.onTouchEvent(event);
        }

        @Override
        public void onVisibilityChanged(boolean isVisible) {
            if (isVisible && !visible) {
                if (isPreview()) {
                    SharedPreferences prefs = XModPreferences.getDefaultSharedPreferences(Wallpaper.this.getApplicationContext());
                    if (!prefs.getBoolean("settings_shown", false) || prefs.getBoolean("show_settings", false) || (prefs.contains("goto"))) {
                        // show the settings if they were never shown, were requested or a target page is pending
                        prefs.edit().remove("show_settings").apply();
                        // The activity is started from the service context, which needs
                        // FLAG_ACTIVITY_NEW_TASK; removing show_settings first makes that request
                        // a one-shot.
                        Wallpaper.this.startActivity(new Intent(Wallpaper.this.getApplicationContext(), SettingsActivityWallpaper.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP));
                    }
                }
                super.onVisibilityChanged(true);
            } else {
                super.onVisibilityChanged(false);
            }
        }
    }
}
