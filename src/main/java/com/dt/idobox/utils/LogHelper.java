/*
 * Forwards error messages to Android's log under the caller's tag.
 */
package com.dt.idobox.utils;

import android.util.Log;

public class LogHelper {

	public static void e(String tag, String msg) {
		Log.e(tag, msg);
	}
}
