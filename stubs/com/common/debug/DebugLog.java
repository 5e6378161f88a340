// Stand-in for the vendor's helper library (not served; also named com.common and com.base): logging.
package com.common.debug;

import android.util.Log;

public class DebugLog {
    public static void error(String msg, Throwable t) {
        Log.e("DebugLog", msg, t);
    }
}
