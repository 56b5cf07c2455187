/*
 * Adapts ImageSpinnerAdapterItem rows for a spinner, each row showing an optional icon and a text.
 * Items come either from a ready array or from an image array resource paired by index with a
 * string array resource. One row-building method serves both the closed spinner and its drop-down,
 * and each item's enabled flag picks between a normal and a disabled row layout.
 */
package com.renrovik.nativeui.views;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrovik.R;

public class ImageSpinnerAdapter extends ArrayAdapter<ImageSpinnerAdapterItem> {
	LayoutInflater layoutInflater;
	
	public ImageSpinnerAdapter(Context context, int imagesResource, int textsResource) {
		super(context, R.layout.image_spinner_item, getItems(context, imagesResource, textsResource));
		layoutInflater = LayoutInflater.from(context);
	}
	
	public ImageSpinnerAdapter(Context context, ImageSpinnerAdapterItem[] items) {
		super(context, R.layout.image_spinner_item, items);
		layoutInflater = LayoutInflater.from(context);
	}
	
	/**
	 * Builds one item per index up to the longer array, and a missing entry becomes image -1 or
	 * empty text. For example, 3 images and 5 strings give 5 items, the last two with image_id -1.
	 * A resource that throws NotFoundException counts as length zero, so two missing resources
	 * give an empty array.
	 */
	private static ImageSpinnerAdapterItem[] getItems(Context context, int imagesResource, int textsResource) {
		TypedArray images = null;
		String texts[] = null;
		try {
			images = context.getResources().obtainTypedArray(imagesResource);
		}
		catch(Resources.NotFoundException e) {
		}
		try {
			texts = context.getResources().getStringArray(textsResource);
		}
		catch(Resources.NotFoundException e) {
		}
		ImageSpinnerAdapterItem[] items =
			new ImageSpinnerAdapterItem[Math.max(images != null ? images.length() : 0,
				texts != null ? texts.length : 0)];
		for(int i = 0; i < items.length; i++) {
			int image_id = -1;
			if(images != null && i < images.length())
				image_id = images.getResourceId(i, -1);
			String text = "";
			if(texts != null && i < texts.length)
				text = texts[i];
			items[i] = new ImageSpinnerAdapterItem(image_id, text);
		}
		// The image array is recycled only after every resource ID has been read out.
		if(images != null)
			images.recycle();
		return items;
	}
	
	/**
	 * Inflates a new row on every call instead of reusing convertView. An image_id below zero
	 * hides the icon with INVISIBLE, which keeps its space so the texts stay aligned.
	 */
	public View getCustomView(int position, View convertView, ViewGroup parent) {
		View row;
		if(getItem(position).enabled)
			row = layoutInflater.inflate(R.layout.image_spinner_item, parent, false);
		else 
			row = layoutInflater.inflate(R.layout.image_spinner_item_disabled, parent, false);
		ImageView icon = row.findViewById(R.id.icon);
		TextView text = row.findViewById(R.id.text);
		if(getItem(position).image_id >= 0) {
			icon.setImageResource(getItem(position).image_id);
			icon.setVisibility(View.VISIBLE);
		} else
			icon.setVisibility(View.INVISIBLE);
		text.setText(getItem(position).text);
		return row;
	}
	
	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		return getCustomView(position, convertView, parent);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return getCustomView(position, convertView, parent);
	}
}
