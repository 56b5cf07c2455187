/*
 * A spinner whose adapter is built from two array resources named in its XML attributes, one of
 * images and one of strings. Its nested listener interface adds onItemSelected2, whose boolean
 * result lets a listener accept or reject a selection; ImageSpinnerPreference checks for that
 * interface.
 */
package com.renrovik.nativeui.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import android.support.v7.widget.AppCompatSpinner;

import com.renrovik.R;

public class ImageSpinner extends AppCompatSpinner {
	@SuppressWarnings("rawtypes")
	public interface OnItemSelectedListener extends android.widget.AdapterView.OnItemSelectedListener {
		boolean onItemSelected2(android.widget.AdapterView<?> parent,
			android.view.View view,
			int position,
			long id);
	}
  
	public ImageSpinner(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
    }
  
	public ImageSpinner(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs);
	}
  
	/**
	 * A missing attribute gives resource ID 0, which the adapter treats as an empty array. No
	 * adapter is set in the layout editor's edit mode.
	 */
	private void init(Context context, AttributeSet attrs) {
		TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.ImageSpinner, 0, 0);
		try {
			if(!isInEditMode())
				setAdapter(new ImageSpinnerAdapter(context,
					a.getResourceId(R.styleable.ImageSpinner_images, 0),
					a.getResourceId(R.styleable.ImageSpinner_strings, 0)));
		} finally {
			// Recycled in finally so the styled attributes are released even if building the
			// adapter throws.
			a.recycle();
		}
	}
  
	@Override
	public void setSelection(int position) {
		super.setSelection(position);
	}
}
