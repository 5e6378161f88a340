// Stand-in for the vendor's helper library (not served; also named com.common and com.base): screen size and dp.
package com.sdk.utils;

import android.util.DisplayMetrics;

import com.common.utils.ContextUtils;

public class DisplayUtils {
    static DisplayMetrics metrics() {
        return ContextUtils.getContext().getResources().getDisplayMetrics();
    }

    public static int getScreenWidth() {
        return metrics().widthPixels;
    }

    public static int dpToPx(int dp) {
        return Math.round(dp * metrics().density);
    }

    public static int pxToDp(int px) {
        return Math.round(px / metrics().density);
    }
}
