/*
 * Passes messages straight to Android's Log at info and error level, with nothing added or
 * filtered.
 */
package com.lanvenor.autoupdater.util;

import android.util.Log;

public class Logger {
    public static void info(String tag, String message) {
        Log.i(tag, message);
    }

    public static void error(String tag, String message) {
        Log.e(tag, message);
    }
}
