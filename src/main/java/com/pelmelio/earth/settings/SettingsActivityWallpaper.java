package com.pelmelio.earth.settings;

/**
 * Settings Activity when started from the wallpaper preview screen
 */
public class SettingsActivityWallpaper extends SettingsActivity {
}
