/*
 * A plain spinner that stores the selected position as an int preference, with its key and default
 * given in XML. While attached to a window it registers with PreferenceListeners for that key. It
 * selects the stored position on attach and on every preference change callback.
 */
package com.renrovik.preferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;

import android.support.v7.widget.AppCompatSpinner;

public class SpinnerPreference extends AppCompatSpinner implements AdapterView.OnItemSelectedListener, SharedPreferences.OnSharedPreferenceChangeListener {
	protected String key;
	protected int defaultValue;
	SharedPreferences preferences;
	
	public SpinnerPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}
	
	public SpinnerPreference(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs);
	}

	public void init(Context context, AttributeSet attrs) {
		TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.SpinnerPreference, 0, 0);
		try {
			key = a.getString(R.styleable.SpinnerPreference_key);
			defaultValue = a.getInt(R.styleable.SpinnerPreference_defaultValue, 0);
		} finally {
			a.recycle();
		}
		preferences = XModPreferences.getDefaultSharedPreferences(context);
		// Registers this object itself as the selection listener; a caller setting another
		// listener later would replace it.
		setOnItemSelectedListener(this);
	}
	
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		PreferenceListeners.registerListenerForKey(key, this);
		update();
	}
	
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		PreferenceListeners.unregisterListenerForKey(key, this);
	}

	@Override
	public void onItemSelected(@SuppressWarnings("rawtypes") AdapterView<?> adapter, View view, int position,
			long id) {
		// Writes only when the position differs. The callback triggered by setSelection in update
		// carries the stored position, so it commits nothing.
		if(position != preferences.getInt(key, defaultValue))
			preferences.edit().putInt(key, position).commit();
	}

	@Override
	public void onNothingSelected(@SuppressWarnings("rawtypes") AdapterView<?> adapter) {
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
		update();
	}
	
	void update() {
		setSelection(preferences.getInt(key, defaultValue));
	}
}
