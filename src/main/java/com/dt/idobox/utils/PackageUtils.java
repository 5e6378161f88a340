/*
 * Wraps calls to d and h for APK files and installed apps. It adds its own logic to start an app
 * once the system reports it added, to launch an app by its launcher intent, and to read an app's
 * version name.
 */
package com.dt.idobox.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;

import com.dotools.utils.d;
import com.dotools.utils.h;

public class PackageUtils {

	/** Whether the file is an APK that the package manager can read. */
	public static boolean checkApkValidity(Context context, String path) {
		return d.a(context, path);
	}

	/** Opens the installer for the APK and starts the app once it is installed. */
	public static void installAppAndRunAfterInstall(Context context, String path) {
		final String pkg = d.b(context, path);
		// When d.b gives no package name, no receiver is registered, yet d.d still runs for the
		// file.
		if (pkg != null) {
			IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
			filter.addDataScheme("package");
			// Registered on the application context so the receiver outlives the calling screen.
			// It matches the added package's name from the intent data, then unregisters itself
			// before starting the app, so it acts only once.
			context.getApplicationContext().registerReceiver(new BroadcastReceiver() {
				@Override
				public void onReceive(Context c, Intent intent) {
					if (intent.getData() != null && pkg.equals(intent.getData().getSchemeSpecificPart())) {
						c.getApplicationContext().unregisterReceiver(this);
						startupApp(c, pkg);
					}
				}
			}, filter);
		}
		d.d(context, path);
	}

	public static boolean isAppInstalled(Context context, String packageName) {
		return h.e(context, packageName);
	}

	/** Starts the app's launcher screen. */
	public static void startupApp(Context context, String packageName) {
		// getLaunchIntentForPackage gives null for a package that is missing or has no launcher
		// activity; in that case nothing starts.
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
		if (intent != null) {
			// NEW_TASK lets a non-Activity context, such as the receiver's, start the activity.
			context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
		}
	}

	/** The installed app's version name, or "" when it is not installed. */
	public static String getVersionName(Context context, String packageName) {
		try {
			return context.getPackageManager().getPackageInfo(packageName, 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}
}
