package com.dt.idobox.utils;

import android.content.Context;

import com.dotools.utils.d;

public class PackageUtils {

	/** Whether the file is an APK that the package manager can read. */
	public static boolean checkApkValidity(Context context, String path) {
		return d.a(context, path);
	}

	/** Opens the installer for the APK. */
	public static void installAppAndRunAfterInstall(Context context, String path) {
		d.d(context, path);
	}
}
