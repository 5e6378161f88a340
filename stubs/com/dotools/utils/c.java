// Stand-in for a vendor utility class under an obfuscated name (not served): the record of the
// packages this app has downloaded and handed to the installer.
package com.dotools.utils;

import android.content.Context;

public class c {
    public static c d;
    public final Context context;

    public c(Context context) {
        this.context = context.getApplicationContext();
    }

    /** Records the package with the time it was handed to the installer. */
    public void a(String pkg) {
        context.getSharedPreferences("install_record", Context.MODE_PRIVATE).edit()
                .putLong(pkg, System.currentTimeMillis()).apply();
    }
}
