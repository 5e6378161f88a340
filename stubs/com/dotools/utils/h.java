// Stand-in for a vendor utility class under an obfuscated name (not served): installed-app and
// APK checks and the installer, over the APK helpers of d.
package com.dotools.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

public class h {
    /** Whether the package is installed. */
    public static boolean e(Context context, String pkg) {
        try {
            context.getPackageManager().getPackageInfo(pkg, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** Whether the file is a readable APK. */
    public static boolean a(Context context, String path) {
        return d.a(context, path);
    }

    /** Opens the installer for the APK. */
    public static void a(Activity activity, String path) {
        d.a(activity, path);
    }
}
