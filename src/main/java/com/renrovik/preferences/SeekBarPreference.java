/*
 * A seek bar bound to a float preference, mapping its integer progress linearly onto a value range
 * read from XML. User drags are converted and committed, and update converts the stored value back
 * to progress on attach and on each preference change callback. A caller's change listener is kept
 * aside and receives every progress change after the write.
 */
package com.renrovik.preferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.SeekBar;

import android.support.v7.widget.AppCompatSeekBar;

public class SeekBarPreference extends AppCompatSeekBar implements SeekBar.OnSeekBarChangeListener, SharedPreferences.OnSharedPreferenceChangeListener {
	protected String key;
	protected float defaultValue, minValue, maxValueMinusMinValue;
	protected OnSeekBarChangeListener mUserSeekBarChangeListener;
	SharedPreferences preferences;

	public SeekBarPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}
	
	public SeekBarPreference(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs);
	}

	public float getValue() {
		return preferences.getFloat(key, defaultValue);
	}
	
	/**
	 * Tracking start and stop are not passed to the caller's listener.
	 */
	@Override
	 public void onStartTrackingTouch(SeekBar seekBar) {
	 }
	 
	 @Override
	 public void onStopTrackingTouch(SeekBar seekBar) {
	 }
	
	public void init(Context context, AttributeSet attrs) {
		TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.SeekBarPreference, 0, 0);
		try {
			key = a.getString(R.styleable.SeekBarPreference_key);
			defaultValue = a.getFloat(R.styleable.SeekBarPreference_defaultValue, 0);
			minValue = a.getFloat(R.styleable.SeekBarPreference_minValue, 0);
			// Stores the span rather than the maximum. The steps attribute (default 1000) becomes
			// the bar's max, so progress runs from 0 to steps.
			maxValueMinusMinValue = a.getFloat(R.styleable.SeekBarPreference_maxValue, 1) - minValue;
			setMax(a.getInteger(R.styleable.SeekBarPreference_steps, 1000));
		} finally {
			a.recycle();
		}
		preferences = XModPreferences.getDefaultSharedPreferences(context);
		super.setOnSeekBarChangeListener(this);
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
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// Only user changes are written, so setProgress calls from update do not write back.
		// Example: min 0, max 1 and 1000 steps turn progress 250 into 0.25.
		if(fromUser) {
			preferences.edit().putFloat(key, (float) progress / getMax() * maxValueMinusMinValue + minValue).commit();
		}
		if(mUserSeekBarChangeListener != null) {
			mUserSeekBarChangeListener.onProgressChanged(seekBar, progress, fromUser);
		}
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
		update();
	}
	
	@Override
	public void setOnSeekBarChangeListener(OnSeekBarChangeListener onSeekBarChangeListener) {
		mUserSeekBarChangeListener = onSeekBarChangeListener;
	}
	
	/**
	 * Inverse of the write in onProgressChanged, truncated by the int cast. With the example
	 * range, 0.2509 gives progress 250.
	 */
	void update() {
		setProgress((int)((preferences.getFloat(key, defaultValue) - minValue) / maxValueMinusMinValue * getMax()));
	}
}
