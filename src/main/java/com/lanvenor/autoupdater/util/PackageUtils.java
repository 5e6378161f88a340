/*
 * Asks the package manager about this app and about other packages: the version code, the channel
 * meta-data, the display label, and whether a package is installed. Lookups that throw
 * NameNotFoundException fall back to 0, an empty string or false instead of failing. installApk
 * hands the package path on to an external helper.
 */
package com.lanvenor.autoupdater.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class PackageUtils {
    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // 0 is lower than any positive published version code.
            return 0;
        }
    }

    // the channel the app was published in, from the manifest's UMENG_CHANNEL meta-data
    public static String getChannel(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // Without a meta-data bundle the result is empty. With a bundle that lacks the key,
            // String.valueOf(null) gives the text "null", not an empty string.
            return info.metaData == null ? "" : String.valueOf(info.metaData.get("UMENG_CHANNEL"));
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static boolean isInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static String getAppName(Context context) {
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    // hands the package file to the system installer
    public static void installApk(Context context, String path) {
        com.dotools.utils.d.d(context, path);
    }
}
