// Stand-in for the vendor's helper library (not served; also named com.common and com.base): installed packages and APK installs
// (through the FileProvider, com.dotools.utils.d).
package com.common.utils;

import android.content.Context;
import android.content.pm.PackageManager;

import com.dotools.utils.d;

public class PackageUtils {
    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static void installApk(Context context, String path) {
        d.d(context, path);
    }
}
