// Stand-in for the vendor's helper library (not served; also named com.common and com.base): installed packages and APK installs
// (com.common.utils.PackageUtils).
package com.common.util;

import android.content.Context;

import com.common.utils.PackageUtils;

public class AppUtils extends PackageUtils {
    public static boolean isInstalled(Context context, String packageName) {
        return isAppInstalled(context, packageName);
    }

    /** Installs the APK at path unless packageName is installed already. */
    public static void installDownloadedApp(Context context, String path, String packageName) {
        if (!isAppInstalled(context, packageName)) {
            installApk(context, path);
        }
    }
}
