/*
 * Base for the Robolectric tests: helpers reach the sandbox application, the default preferences
 * joined to PreferenceListeners and the main looper; they build the settings activity, click its
 * menu entries and create wallpaper engines as a live-wallpaper host would. Call idle after
 * actions that post work, because Robolectric runs queued main-thread tasks only when the looper
 * is idled.
 */
package com.pelmelio.earth;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.service.wallpaper.WallpaperService;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;

import com.pelmelio.earth.settings.SettingsActivity;
import com.renrovik.preferences.XModPreferences;

import java.lang.reflect.Field;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

/** Shared helpers: every test class runs in the same Robolectric sandbox. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    protected static SharedPreferences prefs() {
        // Going through XModPreferences also registers the key dispatcher, so listeners registered
        // with PreferenceListeners fire in tests.
        return XModPreferences.getDefaultSharedPreferences(app());
    }

    protected static void idle() {
        // Runs what is queued now, then advances the clock one second so delayed posts also run.
        ShadowLooper.idleMainLooper();
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
    }

    protected static Intent started() {
        return shadowOf(app()).getNextStartedActivity();
    }

    protected static ActivityController<SettingsActivity> settingsController(boolean embedded) {
        ActivityController<SettingsActivity> controller = Robolectric.buildActivity(SettingsActivity.class);
        // Set before setup, so onCreate already sees whether the activity is embedded.
        controller.get().embedded = embedded;
        controller.setup();
        idle();
        return controller;
    }

    protected static SettingsActivity settings() {
        return settingsController(false).get();
    }

    /** Clicks a menu entry of the settings screen and returns the page it opened. */
    protected static Fragment open(SettingsActivity activity, int entry) {
        activity.findViewById(entry).performClick();
        idle();
        return activity.getSupportFragmentManager().findFragmentById(R.id.settingsContainer);
    }

    /** The first touch, after which a spinner's selections count as the user's. */
    protected static void touch(View view) {
        view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
    }

    /** Creates an engine of the service as the system's host does, marked as preview or not. */
    protected static WallpaperService.Engine engine(WallpaperService service, boolean preview) throws Exception {
        WallpaperService.Engine engine = service.onCreateEngine();
        // The wrapper is made with Unsafe.allocateInstance, which skips its constructor; only
        // mIsPreview is set on it before the engine is pointed at it.
        Field unsafeField = Class.forName("sun.misc.Unsafe").getDeclaredField("theUnsafe");
        unsafeField.setAccessible(true);
        Object unsafe = unsafeField.get(null);
        Object wrapper = unsafe.getClass().getMethod("allocateInstance", Class.class)
                .invoke(unsafe, Class.forName("android.service.wallpaper.WallpaperService$IWallpaperEngineWrapper"));
        ReflectionHelpers.setField(wrapper, "mIsPreview", preview);
        ReflectionHelpers.setField(engine, "mIWallpaperEngine", wrapper);
        // onCreate runs last, once the engine holds the wrapper that marks it as preview or not.
        engine.onCreate(engine.getSurfaceHolder());
        return engine;
    }
}
