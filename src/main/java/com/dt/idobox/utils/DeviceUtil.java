package com.dt.idobox.utils;

import android.content.Context;
import android.content.Intent;

public class DeviceUtil {

	/** Closes the notification shade after a notification's action. */
	public static void collapseStatusBar(Context context) {
		context.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
	}
}
