package com.renrovik.application;

/**
 * Signals to the native engine, such as "resetView" and "setView".
 */
public class Signals {
	public static native void Send(String signal, String value);
}
