/*
 * Forwards surface changes, visibility, rotation and touches to static native calls, each tagged
 * with the id field, so one native engine can drive several surfaces; id is read on every call, so
 * setID takes effect from the next one.
 */
package com.renrovik.nativeui;

import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;

/**
 * One surface the native engine draws, named by its ID; hands the surface, visibility, rotation
 * and touches on to the engine.
 */
public class XMODSurface implements SurfaceHolder.Callback {
	int id;

	public void setID(int id) {
		this.id = id;
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		nativeSetSurface(id, holder.getSurface(), width, height);
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// A null surface of size zero tells the engine this id has no surface any more.
		nativeSetSurface(id, null, 0, 0);
	}

	public void setVisible(boolean visible) {
		nativeSetVisible(id, visible);
	}

	public void setRotation(int rotation) {
		nativeSetRotation(id, rotation);
	}

	public void touch(MotionEvent event) {
		// Only the masked action and the first pointer's coordinates are passed on.
		nativeTouch(id, event.getActionMasked(), event.getX(), event.getY());
	}

	private static native void nativeSetSurface(int id, Surface surface, int width, int height);

	private static native void nativeSetVisible(int id, boolean visible);

	private static native void nativeSetRotation(int id, int rotation);

	private static native void nativeTouch(int id, int action, float x, float y);
}
