/*
 * An ImageSpinner that stores the selected position as an int preference under a key given in XML.
 * It installs itself as the spinner's own selection listener and keeps any listener set by callers
 * separately, forwarding selections to it. That listener, or the item's enabled flag, can veto a
 * choice, in which case the stored position is restored. Selection events are ignored until the
 * first touch, so positions set while loading do not write back.
 */
package com.renrovik.preferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;

import com.renrovik.nativeui.views.ImageSpinner;
import com.renrovik.nativeui.views.ImageSpinnerAdapterItem;

public class ImageSpinnerPreference extends ImageSpinner implements AdapterView.OnItemSelectedListener, SharedPreferences.OnSharedPreferenceChangeListener {
	protected String key;
	protected int defaultValue;
	/**
	 * Starts true and becomes false on the first touch event; nothing sets it back afterwards.
	 */
	protected Boolean mDontFireListeners = true;
	SharedPreferences preferences;
	
	@SuppressWarnings("rawtypes")
	AdapterView.OnItemSelectedListener externalOnItemSelectedListener;

	public ImageSpinnerPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}
	
	public ImageSpinnerPreference(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs);
	}

	private void init(Context context, AttributeSet attrs) {
		TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.ImageSpinnerPreference, 0, 0);
		try {
			key = a.getString(R.styleable.ImageSpinnerPreference_key);
			defaultValue = a.getInt(R.styleable.ImageSpinnerPreference_defaultValue, 0);
		} finally {
			a.recycle();
		}
		preferences = XModPreferences.getDefaultSharedPreferences(context);
		mDontFireListeners = true;
		// Calls the superclass setter because this class's override only stores external
		// listeners.
		super.setOnItemSelectedListener(this);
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
	public void onItemSelected(@SuppressWarnings("rawtypes") android.widget.AdapterView<?> parent, View view, int position,
			long id) {
		if(mDontFireListeners)
			return;

		boolean ok = true;
		if(externalOnItemSelectedListener != null) {
			// Forward onItemSelected() to external listener if we have it
			AdapterView.OnItemSelectedListener l = externalOnItemSelectedListener;
			if(l instanceof OnItemSelectedListener) {
				ok = ((OnItemSelectedListener) l).onItemSelected2(parent, view, position, id);
			} else {
				l.onItemSelected(parent, view, position, id);
			}
		}

		// Example: the stored value is 2 and the user picks disabled item 4. setSelection(2) then
		// fires onItemSelected with 2, which matches the stored value, so nothing is written.
		if(!ok || !((ImageSpinnerAdapterItem) getItemAtPosition(position)).enabled)
			// Don't select rejected or disabled item, just reload the last value
			setSelection(preferences.getInt(key, defaultValue));
		else if(position != preferences.getInt(key, defaultValue))
			preferences.edit().putInt(key, position).commit();
	}

	@Override
	public void onNothingSelected(@SuppressWarnings("rawtypes") android.widget.AdapterView<?> parent) {
		if(externalOnItemSelectedListener != null)
			externalOnItemSelectedListener.onNothingSelected(parent);
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
		update();
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		mDontFireListeners = false;
		return super.onTouchEvent(event);
	}
	
	/**
	 * Both overloads fill the same field. The instanceof check in onItemSelected decides whether
	 * the boolean-returning callback is used.
	 */
	@SuppressWarnings("rawtypes")
	@Override
	public void setOnItemSelectedListener(AdapterView.OnItemSelectedListener l) {
		externalOnItemSelectedListener = l;
	}
	
	public void setOnItemSelectedListener(OnItemSelectedListener l) {
		externalOnItemSelectedListener = l;
	}
	
	/**
	 * Passes false so the selection jumps to the stored position without animation.
	 */
	public void update() {
		setSelection(preferences.getInt(key, defaultValue), false);
	}
}
