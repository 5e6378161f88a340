/*
 * Holds one callback for the whole process and forwards events to it. Events captured before any
 * callback is set are dropped.
 */
package com.lanvenor.autoupdater.analytics;

import android.content.Context;

import com.lanvenor.autoupdater.AutoUpdater;

import java.util.Map;

// Hands the module's events to the host app's analytics callback
public class Analytics {
    private static AutoUpdater.AnalyticsCallback sCallback;

    public static void setCallback(Context context, AutoUpdater.AnalyticsCallback callback) {
        // A null callback is ignored, so once a callback is set it can be replaced but never
        // cleared.
        if (callback != null) {
            sCallback = callback;
        }
    }

    public static void capture(Context context, String event, Map<String, String> properties) {
        if (sCallback == null) {
            return;
        }
        // Null properties select the two-argument capture.
        if (properties == null) {
            sCallback.capture(context, event);
        } else {
            sCallback.capture(context, event, properties);
        }
    }
}
