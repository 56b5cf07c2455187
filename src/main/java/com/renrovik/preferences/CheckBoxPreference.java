/*
 * A check box bound to a boolean shared preference whose key and default come from XML attributes.
 * Each check change is committed to the preferences. While attached to a window, the view
 * registers with PreferenceListeners for its key and reloads its state through update, both on
 * attach and on every preference change callback.
 */
package com.renrovik.preferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.CompoundButton;

import android.support.v7.widget.AppCompatCheckBox;

public class CheckBoxPreference extends AppCompatCheckBox implements CompoundButton.OnCheckedChangeListener, SharedPreferences.OnSharedPreferenceChangeListener {
	protected String key;
	protected boolean defaultValue;
	SharedPreferences preferences;
    
	public CheckBoxPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
    }
  
	public CheckBoxPreference(Context context, AttributeSet attrs, int defStyle) {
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
	
	/**
	 * Also runs when update changes the state with setChecked. The value written is then the one
	 * just read, so the stored value stays the same.
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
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
	
	void update() {
		setChecked(preferences.getBoolean(key, defaultValue));
	}	
}
