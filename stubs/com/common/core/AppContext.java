// Stand-in for the vendor's helper library (not served; also named com.common and com.base): the application context (ContextUtils).
package com.common.core;

import android.content.Context;

import com.common.utils.ContextUtils;

public class AppContext {
    public static Context get() {
        return ContextUtils.getContext();
    }
}
