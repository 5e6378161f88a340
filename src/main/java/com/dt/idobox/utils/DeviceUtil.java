/*
 * Two small device helpers: closing the system dialogs and notification shade by broadcast, and
 * reading the current language code.
 */
package com.dt.idobox.utils;

import android.content.Context;
import android.content.Intent;

import java.util.Locale;

public class DeviceUtil {

	/** Closes the notification shade after a notification's action. */
	public static void collapseStatusBar(Context context) {
		context.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
	}

	/** The language of the default locale, e.g. "zh". */
	public static String getLocalLanguage() {
		// Read on each call, so it follows a locale change made while the app runs.
		return Locale.getDefault().getLanguage();
	}
}
