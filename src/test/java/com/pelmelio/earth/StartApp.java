package com.pelmelio.earth;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

/**
 * Starts the app as a phone does, playing the host's part alone: taps the app icon, acts as the
 * live-wallpaper picker on the intent the launcher starts, follows the intent its preview starts
 * and writes a screenshot of the settings screen to target/settings.png. Not part of the test run:
 * see README.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    @SuppressWarnings("unchecked")
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        System.out.println("start: tapping the app icon: " + launch);
        Robolectric.buildActivity((Class<Activity>) Class.forName(launch.getComponent().getClassName()), launch).setup();

        Intent picker = shadowOf(app).getNextStartedActivity();
        ComponentName wallpaper = picker.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT);
        System.out.println("start: the launcher started " + picker + " for " + wallpaper.flattenToShortString());

        // The picker's part: a preview engine of that service, given its surface and made visible.
        WallpaperService service = Robolectric.setupService((Class<WallpaperService>) Class.forName(wallpaper.getClassName()));
        WallpaperService.Engine engine = service.onCreateEngine();
        Field unsafeField = Class.forName("sun.misc.Unsafe").getDeclaredField("theUnsafe");
        unsafeField.setAccessible(true);
        Object unsafe = unsafeField.get(null);
        Object wrapper = unsafe.getClass().getMethod("allocateInstance", Class.class)
                .invoke(unsafe, Class.forName("android.service.wallpaper.WallpaperService$IWallpaperEngineWrapper"));
        ReflectionHelpers.setField(wrapper, "mIsPreview", true);
        ReflectionHelpers.setField(engine, "mIWallpaperEngine", wrapper);
        SurfaceHolder holder = engine.getSurfaceHolder();
        System.out.println("start: creating the preview engine " + engine.getClass().getName());
        engine.onCreate(holder);
        engine.onSurfaceCreated(holder);
        engine.onSurfaceChanged(holder, PixelFormat.RGBX_8888, 320, 470);
        engine.onVisibilityChanged(true);

        Intent settings = shadowOf(app).getNextStartedActivity();
        System.out.println("start: the preview started " + settings);
        Activity activity = Robolectric.buildActivity((Class<Activity>) Class.forName(settings.getComponent().getClassName()), settings).setup().get();
        ShadowLooper.idleMainLooper();
        System.out.println("start: showing " + activity.getClass().getName());

        View decor = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        new File("target").mkdirs();
        try (FileOutputStream out = new FileOutputStream("target/settings.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("start: screenshot of the settings screen written to target/settings.png");
    }
}
