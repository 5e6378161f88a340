/*
 * Posts a notification for a new version; tapping it opens UpdateDialogActivity with the profile,
 * serialized as a string, in its intent. On Android O and above it first makes sure the
 * notification channel exists.
 */
package com.lanvenor.autoupdater.notice;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.lanvenor.autoupdater.util.ResourceUtils;
import com.lanvenor.autoupdater.version.VersionProfile;

// Tells of a new version with a notification that opens the update dialog
public class NoticePresenter {
    public static void show(Context context, VersionProfile profile) {
        // One channel per app: its id is the package name followed by .AutoUpdate.
        String channelId = context.getPackageName() + ".AutoUpdate";
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel that already exists leaves the existing one in place, so this can
            // run on every notice.
            manager.createNotificationChannel(new NotificationChannel(channelId, "AutoUpdateService", NotificationManager.IMPORTANCE_HIGH));
        }
        Intent intent = new Intent(context, UpdateDialogActivity.class);
        intent.setAction(Intent.ACTION_VIEW);
        intent.putExtra("VERSION_PROFILE", profile.toString());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one pending intent, so a newer notice
        // replaces the profile extra that older notifications also open with.
        PendingIntent pending = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId)
                .setSmallIcon(context.getApplicationInfo().icon)
                .setContentTitle(context.getString(ResourceUtils.getStringId(context, "updateTitle")))
                .setContentText(context.getString(ResourceUtils.getStringId(context, "versionDownloadable"), profile.versionName()))
                .setContentIntent(pending)
                .setAutoCancel(true);
        // The version code is the notification id, so a repeat notice for the same version
        // replaces its notification instead of adding a second one.
        manager.notify(profile.versionCode(), builder.build());
    }
}
