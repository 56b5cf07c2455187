/*
 * Checks UpdateReceiver: a package replacement for a user who has seen the settings migrates the
 * lens flare setting and posts a notification on the updates channel that leads to the lens flare
 * settings, whose dismissal clears the notification flag; the migration writes once, with a value
 * chosen by user kind; an intent without action changes nothing.
 */
package com.pelmelio.earth;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;

public class UpdateReceiverTest extends AppTest {
    private static NotificationManager notifications() {
        return (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private static void receive(String action) {
        new UpdateReceiver().onReceive(app(), new Intent(action));
    }

    @Test
    public void updateNotifiesAnExistingUserAboutLensFlares() {
        // settings_shown marks an existing user; lf false is the old setting, which the test
        // expects to become lens_flare_effect 0.
        prefs().edit().putBoolean("settings_shown", true).putBoolean("lf", false).apply();
        receive(Intent.ACTION_MY_PACKAGE_REPLACED);

        assertEquals(0, prefs().getInt("lens_flare_effect", -1));
        assertTrue(prefs().getBoolean("lens_flare_effect_hint", false));
        Notification notification = shadowOf(notifications()).getNotification(0);
        assertEquals("updates", notification.getChannelId());
        assertNotNull(notifications().getNotificationChannel("updates"));
        assertEquals("This update brings new lens flare effects. Tap to choose one in the effects settings.",
                notification.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString());
        Intent content = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(LauncherActivity.class.getName(), content.getComponent().getClassName());
        assertEquals("settings.lensflare", content.getStringExtra("goto"));
        Intent delete = shadowOf(notification.deleteIntent).getSavedIntent();
        assertEquals("delete_notification", delete.getAction());

        // Feeding the saved delete intent back in plays the system's part when the user swipes the
        // notification away.
        new UpdateReceiver().onReceive(app(), delete);
        assertFalse(prefs().getBoolean("lens_flare_effect_notification", true));
    }

    @Test
    public void migrationGivesEachUserHisValueOnce() {
        UpdateReceiver.checkLensFlareSetting(app());
        assertEquals("new user", 2, prefs().getInt("lens_flare_effect", -1));
        assertEquals(0, shadowOf(notifications()).size());

        // clear empties every key, so this run sees an existing user with no old lf value and
        // expects 1.
        prefs().edit().clear().putBoolean("settings_shown", true).apply();
        UpdateReceiver.checkLensFlareSetting(app());
        assertEquals("existing user, lens flare on", 1, prefs().getInt("lens_flare_effect", -1));

        // An existing lens_flare_effect value is expected to survive a later update, whatever lf
        // says.
        prefs().edit().putInt("lens_flare_effect", 3).putBoolean("lf", false).apply();
        receive(Intent.ACTION_MY_PACKAGE_REPLACED);
        assertEquals("never rewritten", 3, prefs().getInt("lens_flare_effect", -1));
    }

    @Test
    public void anIntentWithoutActionChangesNothing() {
        new UpdateReceiver().onReceive(app(), new Intent());
        // A null intent is expected to change nothing as well.
        new UpdateReceiver().onReceive(app(), null);
        assertTrue(prefs().getAll().isEmpty());
    }
}
