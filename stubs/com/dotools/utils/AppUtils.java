// Stand-in for the vendor's app helper (not served): version name and code from the package manager.
package com.dotools.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class AppUtils {
    /** The version name of the given package, "" when it is not installed. */
    public static String getVersionName(Context context, String packageName) {
        try {
            return context.getPackageManager().getPackageInfo(packageName, 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /** This app's version code. */
    public static int getVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }
}
