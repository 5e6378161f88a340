/*
 * Writes debug messages to Android's log under one fixed tag.
 */
package com.dt.idobox.utils;

import android.util.Log;

public class LogUtils {
	public static final String TAG = "idobox";

	public static void d(String msg) {
		Log.d(TAG, msg);
	}
}
