package com.pelmelio.earth;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.os.Build;

import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;

import com.renrovik.preferences.XModPreferences;

public class UpdateReceiver extends BroadcastReceiver {
    /**
     * Create update notification channel
     *
     * @param context Context
     */
    private static void createUpdateChannel(Context context) {
        // Notification channels exist only on Android 8.0 and later; older versions skip creation.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // create channel
            CharSequence name = context.getString(R.string.update_notification_channel_name);
            String description = context.getString(R.string.update_notification_channel_description);
            // default importance
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            // The id "updates" must match the channel id given to the notification builder below.
            NotificationChannel channel = new NotificationChannel("updates", name, importance);
            channel.setDescription(description);
            // register the channel with the system
            NotificationManager notificationManager = context.getSystemService(NotificationManager.class);
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(channel);
            }
        }
    }

    /**
     * Check if the lens flare setting has been created yet and if not migrate the old settings to the new one
     *
     * @param context Context
     */
    public static void checkLensFlareSetting(Context context) {
        // Runs from both the package-replaced broadcast and every wallpaper engine creation, so it
        // must be harmless to repeat. It only writes "lens_flare_effect" while it is missing.
        SharedPreferences prefs = XModPreferences.getDefaultSharedPreferences(context);
        if (!prefs.contains("lens_flare_effect")) {
            // "settings_shown" is written when the settings activity resumes, so its presence
            // marks a user who had installed the app before.
            if (prefs.contains("settings_shown")) {
                // settings have been shown before so this update is for an existing user
                // enable lens flare if not explicitly disabled
                prefs.edit().putInt("lens_flare_effect", prefs.getBoolean("lf", true) ? 1 : 0).putBoolean("lens_flare_effect_notification", true).apply();
            } else {
                // settings have not been shown: use value 2
                prefs.edit().putInt("lens_flare_effect", 2).apply();
            }
        }

        // Show notification for lens flare
        if (prefs.getBoolean("lens_flare_effect_notification", false)) {
            // flag the hint and show the notification
            prefs.edit().putBoolean("lens_flare_effect_hint", true).apply();
            // The notification is shown again on every call while the flag stays true; the flag is
            // cleared when the notification is dismissed or the launcher receives a "goto" extra.
            showUpdateNotification(context);
        }
    }

    /**
     * Show update notification about the lens flare setting
     *
     * @param context Context
     */
    private static void showUpdateNotification(final Context context) {
        createUpdateChannel(context);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "updates");
        builder.setSmallIcon(R.drawable.ic_notification);
        builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher));
        builder.setContentTitle(context.getString(R.string.update_notification_title));
        builder.setContentText(context.getString(R.string.update_notification_text));
        final NotificationCompat.BigTextStyle big_text = new NotificationCompat.BigTextStyle();
        big_text.bigText(context.getString(R.string.update_notification_text_long));
        big_text.setBigContentTitle(context.getString(R.string.update_notification_title));
        builder.setStyle(big_text);
        builder.setPriority(NotificationCompat.PRIORITY_DEFAULT);
        builder.setCategory(NotificationCompat.CATEGORY_RECOMMENDATION);
        builder.setAutoCancel(true);

        // on delete
        PendingIntent deleteIntent = PendingIntent.getBroadcast(context.getApplicationContext(), 0, new Intent(context, UpdateReceiver.class).setAction("delete_notification"), 0);
        builder.setDeleteIntent(deleteIntent);

        // on click
        PendingIntent pendingIntent = PendingIntent.getActivity(context.getApplicationContext(), 0, new Intent(context, LauncherActivity.class).putExtra("goto", "settings.lensflare"), PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setContentIntent(pendingIntent);

        // show notification
        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);
        // A fixed id of 0 replaces any earlier update notification rather than stacking them.
        notificationManager.notify(0, builder.build());
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // An intent without an action matches neither branch, so it returns early.
        if (context == null || intent == null || intent.getAction() == null)
            return;
        SharedPreferences prefs = XModPreferences.getDefaultSharedPreferences(context);
        // Sets the flag before the migration so existing users get the notification; the migration
        // reads it.
        if (Intent.ACTION_MY_PACKAGE_REPLACED.equals(intent.getAction())) {
            // do something after an update
            // request the notification when the lens flare setting does not exist yet
            if (!prefs.contains("lens_flare_effect"))
                prefs.edit().putBoolean("lens_flare_effect_notification", true).apply();
            // first-time migration for existing users
            checkLensFlareSetting(context);
        } else if ("delete_notification".equals(intent.getAction())) {
            // disable notification
            prefs.edit().putBoolean("lens_flare_effect_notification", false).apply();
        }
    }
}
