package com.renrovik.addons.wallpaper;

import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import com.renrovik.nativeui.XMODSurface;

/**
 * Wallpaper service whose engines hand their surface, visibility and touches to the native engine.
 */
public abstract class XMODWallpaperService extends WallpaperService {
	public class XMODWallpaperEngine extends Engine {
		final XMODSurface surface = new XMODSurface();

		public XMODWallpaperEngine() {
			surface.setID(1);
		}

		@Override
		public void onCreate(SurfaceHolder surfaceHolder) {
			super.onCreate(surfaceHolder);
			// A preview runs beside the installed wallpaper, so it draws on a surface of its own.
			if (isPreview())
				surface.setID(3);
			setTouchEventsEnabled(true);
		}

		@Override
		public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
			super.onSurfaceChanged(holder, format, width, height);
			surface.surfaceChanged(holder, format, width, height);
		}

		@Override
		public void onSurfaceDestroyed(SurfaceHolder holder) {
			surface.surfaceDestroyed(holder);
			super.onSurfaceDestroyed(holder);
		}

		@Override
		public void onVisibilityChanged(boolean visible) {
			super.onVisibilityChanged(visible);
			surface.setVisible(visible);
		}

		@Override
		public void onTouchEvent(MotionEvent event) {
			super.onTouchEvent(event);
			surface.touch(event);
		}
	}
}
