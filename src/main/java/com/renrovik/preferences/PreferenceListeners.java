package com.renrovik.preferences;

import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Hands each change of a preference key to the listeners registered for that key alone.
 */
public class PreferenceListeners {
	private static final HashMap<String, ArrayList<SharedPreferences.OnSharedPreferenceChangeListener>> listeners = new HashMap<>();

	/**
	 * Held here, since shared preferences keep their listeners only weakly.
	 */
	static final SharedPreferences.OnSharedPreferenceChangeListener dispatcher = new SharedPreferences.OnSharedPreferenceChangeListener() {
		@Override
		public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
			ArrayList<SharedPreferences.OnSharedPreferenceChangeListener> forKey = listeners.get(key);
			if (forKey == null)
				return;
			// A copy, so a listener may unregister while the change is handed out.
			for (SharedPreferences.OnSharedPreferenceChangeListener listener : new ArrayList<>(forKey))
				listener.onSharedPreferenceChanged(sharedPreferences, key);
		}
	};

	public static void registerListenerForKey(String key, SharedPreferences.OnSharedPreferenceChangeListener listener) {
		ArrayList<SharedPreferences.OnSharedPreferenceChangeListener> forKey = listeners.get(key);
		if (forKey == null)
			listeners.put(key, forKey = new ArrayList<>());
		if (!forKey.contains(listener))
			forKey.add(listener);
	}

	public static void unregisterListenerForKey(String key, SharedPreferences.OnSharedPreferenceChangeListener listener) {
		ArrayList<SharedPreferences.OnSharedPreferenceChangeListener> forKey = listeners.get(key);
		if (forKey != null)
			forKey.remove(listener);
	}

	public static void unregisterListener(SharedPreferences.OnSharedPreferenceChangeListener listener) {
		for (ArrayList<SharedPreferences.OnSharedPreferenceChangeListener> forKey : listeners.values())
			forKey.remove(listener);
	}
}
