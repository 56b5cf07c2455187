/*
 * A SurfaceView that registers an XMODSurface as its holder callback in the constructor, so
 * surface changes reach the native engine; the host activity drives visibility through onPause and
 * onResume and rotation through updateRotation.
 */
package com.renrovik.nativeui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.WindowManager;

/**
 * Surface view drawn by the native engine.
 */
public class XMODSurfaceView extends SurfaceView {
	private final XMODSurface surface = new XMODSurface();

	public XMODSurfaceView(Context context, AttributeSet attrs) {
		super(context, attrs);
		getHolder().addCallback(surface);
	}

	public XMODSurface getSurface() {
		return surface;
	}

	public void onPause() {
		surface.setVisible(false);
	}

	public void onResume() {
		surface.setVisible(true);
	}

	public void updateRotation() {
		surface.setRotation(((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRotation());
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		surface.touch(event);
		// Returning true claims the whole gesture, so later move and up events also arrive here.
		return true;
	}
}
