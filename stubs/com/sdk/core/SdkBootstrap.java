// Stand-in for the vendor's helper library (not served; also named com.common and com.base): starts the library; keeps the
// application context that its other classes work with.
package com.sdk.core;

import android.util.Log;

import com.common.utils.ContextUtils;

public class SdkBootstrap {
    public static void init(SdkConfig config) {
        ContextUtils.context = config.context.getApplicationContext();
        Log.i("SdkBootstrap", "init " + config.type + " " + config.packageName + " channel " + config.channel);
    }
}
