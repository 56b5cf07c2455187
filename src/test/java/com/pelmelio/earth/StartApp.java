package com.pelmelio.earth;

import android.app.Activity;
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

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app as a phone does, playing the host's part alone: taps the app icon, acts as the
 * live-wallpaper picker on the intent the launcher starts, follows the intent its preview starts
 * and writes a screenshot of the settings screen to target/settings.png. Not part of the test run:
 * see README.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTest {
    @Test
    @SuppressWarnings("unchecked")
    public void start() throws Exception {
        Intent launch = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        System.out.println("start: tapping the app icon: " + launch);
        Robolectric.buildActivity((Class<Activity>) Class.forName(launch.getComponent().getClassName()), launch).setup();

        Intent picker = started();
        ComponentName wallpaper = picker.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT);
        System.out.println("start: the launcher started " + picker + " for " + wallpaper.flattenToShortString());

        // The picker's part: a preview engine of that service, given its surface and made visible.
        WallpaperService service = Robolectric.setupService((Class<WallpaperService>) Class.forName(wallpaper.getClassName()));
        System.out.println("start: creating a preview engine of " + service.getClass().getName());
        WallpaperService.Engine engine = engine(service, true);
        SurfaceHolder holder = engine.getSurfaceHolder();
        engine.onSurfaceCreated(holder);
        engine.onSurfaceChanged(holder, PixelFormat.RGBX_8888, 320, 470);
        engine.onVisibilityChanged(true);

        Intent settings = started();
        System.out.println("start: the preview started " + settings);
        Activity activity = Robolectric.buildActivity((Class<Activity>) Class.forName(settings.getComponent().getClassName()), settings).setup().get();
        idle();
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
