/*
 * Thin wrappers over android.util.Log for debug and error output; the one-argument d logs under
 * TAG.
 */
package com.vallelia.dlmgr.common;

import android.util.Log;

/**
 * Log output of the download manager, under one tag unless a tag is given.
 */
public class LogHelper {
	public static final String TAG = "dlmgr";

	public static void d(String msg) {
		Log.d(TAG, msg);
	}

	public static void d(String tag, String msg) {
		Log.d(tag, msg);
	}

	public static void e(String tag, String msg) {
		Log.e(tag, msg);
	}
}
