// Stand-in for the vendor's toutiao ad SDK holder (ad service, not rebuilt): it only records that
// the SDK was initialised.
package com.dotools.toutiaolibrary;

import android.content.Context;

public class TTManagerHolder {
    private static boolean initSuccess = false;

    public static void doInit(Context context) {
        initSuccess = true;
    }

    public static boolean getInitSuccess() {
        return initSuccess;
    }
}
