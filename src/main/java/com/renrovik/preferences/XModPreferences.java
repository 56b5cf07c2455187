package com.renrovik.preferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * The app's one default shared preferences, joined to PreferenceListeners so that every change of
 * a key reaches the listeners registered for it.
 */
public class XModPreferences {
	public static SharedPreferences getDefaultSharedPreferences(Context context) {
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
		// Registering the same listener again is a no-op, so every caller may join it.
		preferences.registerOnSharedPreferenceChangeListener(PreferenceListeners.dispatcher);
		return preferences;
	}
}
