// Stand-in for a vendor ROM check under an obfuscated name (not served): a Xiaomi device.
package com.dotools.utils;

import android.os.Build;

public class e {
    public static boolean a() {
        return "Xiaomi".equalsIgnoreCase(Build.MANUFACTURER);
    }
}
