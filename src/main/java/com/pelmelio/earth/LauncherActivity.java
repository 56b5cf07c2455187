package com.pelmelio.earth;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.TextView;
import android.widget.Toast;

import com.renrovik.preferences.XModPreferences;

/**
 * Launcher Activity, opens the live wallpaper picker for this wallpaper
 */
public class LauncherActivity extends Activity {
    /**
     * Store additional "goto" extra from intent for showing it later
     *
     * @param intent The intent
     */
    private void storeGotoExtra(Intent intent) {
        // The "goto" value survives this activity finishing; the settings screen reads and removes
        // it on resume. Setting the notification flag false stops a second update notification
        // once the user has followed it.
        SharedPreferences prefs = XModPreferences.getDefaultSharedPreferences(this);
        if (intent != null && intent.getStringExtra("goto") != null) {
            prefs.edit().putString("goto", intent.getStringExtra("goto")).putBoolean("lens_flare_effect_notification", false).apply();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Handles the extra on a cold start; onNewIntent covers the case where the activity is
        // already running.
        storeGotoExtra(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        storeGotoExtra(intent);
    }

    @SuppressLint("InlinedApi")
    @Override
    protected void onResume() {
        super.onResume();

        // store the version on first start and request the settings
        SharedPreferences prefs = XModPreferences.getDefaultSharedPreferences(this);
        // "version" is written only when missing, so a later start never overwrites an existing
        // value.
        if (!prefs.getAll().containsKey("version"))
            prefs.edit().putInt("version", 44).apply();
        // Asks the wallpaper preview to open the settings the next time it becomes visible.
        prefs.edit().putBoolean("show_settings", true).apply();

        // try to start the wallpaper chooser with the current app's wallpaper
        try {
            // CLEAR_TASK together with NEW_TASK starts the picker in a fresh task, so Back does
            // not return here.
            startActivity(new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK)
                    .putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT, new ComponentName(getPackageName(), Wallpaper.class.getName())));
        } catch (Exception ignored) {
            // fall back to the generic live wallpaper chooser
            try {
                // Reached when no activity handles the direct preview intent; the user must then
                // pick this wallpaper by name, hence the toast.
                startActivity(new Intent(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER).addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY));

                // Show a toast message that the app should be picked as the wallpaper
                Toast pickWallpaperToast = new Toast(this);
                pickWallpaperToast.setDuration(Toast.LENGTH_LONG);
                pickWallpaperToast.setView(getLayoutInflater().inflate(R.layout.pick_wallpaper_toast, null));
                ((TextView) pickWallpaperToast.getView().findViewById(R.id.textViewPickWallpaperToast)).setText(getString(R.string.pick_wallpaper_guide) + " \"" + getString(R.string.app_name) + "\"");
                pickWallpaperToast.show();
            } catch (Exception ignored2) {
                // Last fallback when no chooser can be started at all: only tells the user that
                // this app is a wallpaper.
                Toast.makeText(this, getString(R.string.i_am_a_wallpaper) + " \"" + getString(R.string.app_name) + "\"", Toast.LENGTH_LONG).show();
            }
        }
        // close the launcher
        finish();
    }
}
