// Stand-in for the vendor's helper library (not served; also named com.common and com.base): the library's preferences, one file
// of the app's SharedPreferences.
package com.sdk.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.common.utils.ContextUtils;

public class PrefsUtils {
    static SharedPreferences prefs() {
        return ContextUtils.getContext().getSharedPreferences("sdk_prefs", Context.MODE_PRIVATE);
    }

    public static String getString(String key, String defValue) {
        return prefs().getString(key, defValue);
    }

    public static void putString(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    public static void putBoolean(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }
}
