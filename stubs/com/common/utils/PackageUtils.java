// Stand-in for the vendor's helper library (not served; also named com.common and com.base): installed packages and APK installs
// (through the FileProvider, com.dotools.utils.d).
package com.common.utils;

import android.content.Context;

import com.dotools.utils.d;
import com.dotools.utils.h;

public class PackageUtils {
    public static boolean isAppInstalled(Context context, String packageName) {
        return h.e(context, packageName);
    }

    public static void installApk(Context context, String path) {
        d.d(context, path);
    }
}
