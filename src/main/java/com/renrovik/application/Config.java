package com.renrovik.application;

import java.util.HashMap;

/**
 * Values the native engine reads as it sets up, so they are kept on the Java side and may be set
 * before the library is loaded.
 */
public class Config {
	private static final HashMap<String, String> values = new HashMap<>();

	public static void setConfigValue(String key, String value) {
		values.put(key, value);
	}

	/**
	 * Called by the native engine.
	 */
	static String getConfigValue(String key) {
		return values.get(key);
	}
}
