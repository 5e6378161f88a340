// Stand-in for the vendor's helper library (not served; also named com.common and com.base): the application context given to
// SdkBootstrap.init.
package com.common.utils;

import android.content.Context;

public class ContextUtils {
    public static Context context;

    public static Context getContext() {
        return context;
    }
}
