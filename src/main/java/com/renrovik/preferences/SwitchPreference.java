/*
 * A switch bound to a boolean shared preference, read from the same XML attributes as
 * CheckBoxPreference. State changes are committed except in the layout editor's edit mode. While
 * attached, the view registers with PreferenceListeners for its key and reloads through update on
 * attach and on each preference change callback.
 */
package com.renrovik.preferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.CompoundButton;

import android.support.v7.widget.SwitchCompat;

public class SwitchPreference extends SwitchCompat implements CompoundButton.OnCheckedChangeListener, SharedPreferences.OnSharedPreferenceChangeListener {
	protected String key;
	protected boolean defaultValue;
	SharedPreferences preferences;
	
	public SwitchPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	public SwitchPreference(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs);
	}
	
	public void init(Context context, AttributeSet attrs) {
		TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.CheckBoxPreference, 0, 0);
		try {
			key = a.getString(R.styleable.CheckBoxPreference_key);
			defaultValue = a.getBoolean(R.styleable.CheckBoxPreference_defaultValue, false);
		} finally {
			a.recycle();
		}
		preferences = XModPreferences.getDefaultSharedPreferences(context);
		setOnCheckedChangeListener(this);
	}
	
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		PreferenceListeners.registerListenerForKey(key, this);
		update();
	}
	
	@Override
	public void onCheckedChanged(CompoundButton button, boolean isChecked) {
		if(!isInEditMode())
			preferences.edit().putBoolean(key, isChecked).commit();
	}
	
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		PreferenceListeners.unregisterListenerForKey(key, this);
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
		update();
	}
	
	/**
	 * Changes only the fallback used when the key has no stored value. The display catches up on
	 * the next update, at attach or on a preference change.
	 */
	public void setDefaultValue(boolean v) {
		defaultValue = v;
	}
	
	void update() {
		setChecked(preferences.getBoolean(key, defaultValue));
	}
}
