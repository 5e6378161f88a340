// Stand-in for a vendor utility class under an obfuscated name (not served): the app's label, a
// ROM check and the APK helpers (check, package name, install through the FileProvider "<package>.fileprovider").
package com.dotools.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import java.io.File;

public class d {
    /** Whether this is a Meizu device (a ROM check). */
    public static boolean a() {
        return "Meizu".equalsIgnoreCase(Build.MANUFACTURER);
    }

    /** The app's label. */
    public static String a(Context context) {
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    /** Whether the file is an APK that the package manager can read. */
    public static boolean a(Context context, String path) {
        return b(context, path) != null;
    }

    /** The package name of an APK file, or null. */
    public static String b(Context context, String path) {
        PackageInfo info = new File(path).isFile() ? context.getPackageManager().getPackageArchiveInfo(path, 0) : null;
        return info == null ? null : info.packageName;
    }

    /** Opens the installer for an APK from a screen. */
    public static void a(Activity activity, String path) {
        activity.startActivity(installIntent(activity, path));
    }

    /** Opens the installer for an APK from outside a screen. */
    public static void d(Context context, String path) {
        context.startActivity(installIntent(context, path).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    /** Offers a downloaded APK found complete again for install. */
    public static void e(Context context, String path) {
        d(context, path);
    }

    public static Intent installIntent(Context context, String path) {
        File file = new File(path);
        Uri uri = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                ? FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file)
                : Uri.fromFile(file);
        return new Intent(Intent.ACTION_VIEW).setDataAndType(uri, "application/vnd.android.package-archive")
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
    }
}
