/*
 * Holds one row: image resource ID (-1 for none), text and enabled flag.
 */
package com.renrovik.nativeui.views;

public class ImageSpinnerAdapterItem {
	int image_id;
	String text;	
	public boolean enabled = true;
	public ImageSpinnerAdapterItem(int image_id, String text) {
		this.image_id = image_id;
		this.text = text;
	}
}
