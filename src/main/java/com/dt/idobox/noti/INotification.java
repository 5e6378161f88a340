/*
 * Both shows and hides the notification: it reads GlobalConfigMgr's switch each time, so callers
 * just call it after the setting changes. The notification is ongoing and always uses ID, so a new
 * post replaces the old one. From API level O on, it goes to a low-importance channel.
 */
package com.dt.idobox.noti;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.dt.idobox.body.IListActivity;
import com.dt.idobox.global.GlobalConfigMgr;
import com.dt.idobox.utils.LayoutResIDUtils;

/**
 * The toolbox's notification (when its setting is on): a tap opens the toolbox (jumpType 1).
 */
public class INotification {
	public static final int ID = 0x1b0;

	public static void showINotification(Context context) {
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		if (!GlobalConfigMgr.getSettingSwitchForNTBox(context)) {
			// Cancelling an ID that is not shown does nothing, so turning an off switch off again
			// has no effect.
			manager.cancel(ID);
			return;
		}
		Intent intent = new Intent(context, IListActivity.class).putExtra("jumpType", 1)
				.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		Notification.Builder builder = new Notification.Builder(context);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			// Creating a channel that already exists does no harm, so this runs on every call.
			manager.createNotificationChannel(new NotificationChannel("ibox", "ibox", NotificationManager.IMPORTANCE_LOW));
			builder = new Notification.Builder(context, "ibox");
		}
		builder.setSmallIcon(LayoutResIDUtils.getDrawableResIDByName(context, "ido_luncher_icon")).setOngoing(true)
				.setContentTitle(context.getString(LayoutResIDUtils.getStringResIDByName(context, "ido_bottom_toolbox")))
				.setContentIntent(PendingIntent.getActivity(context, ID, intent, PendingIntent.FLAG_UPDATE_CURRENT));
		manager.notify(ID, builder.build());
	}
}
