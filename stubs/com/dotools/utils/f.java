// Stand-in for a vendor ROM check under an obfuscated name (not served): a vivo device.
package com.dotools.utils;

import android.os.Build;

public class f {
    public static boolean a() {
        return "vivo".equalsIgnoreCase(Build.MANUFACTURER);
    }
}
