package com.renrovik.application;

import android.content.Context;

/**
 * Loads the native engine.
 */
public class Application {
	/**
	 * Loading again is a no-op; the engine reads Config as it sets up.
	 */
	public static void LoadLibrary(Context context, String name) {
		System.loadLibrary(name);
	}
}
