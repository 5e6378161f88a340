// Stand-in for the vendor's helper library (not served; also named com.common and com.base): usage statistics; only logs.
package com.common.stats;

import android.util.Log;

public class UsageStats {
    public static void recordUse(String type) {
        Log.i("UsageStats", "use " + type);
    }
}
