/*
 * Once registered for activity lifecycle events, re-applies its stored callback to Analytics each
 * time any activity is created, so events from that activity have a target. Every other lifecycle
 * event is ignored.
 */
package com.lanvenor.autoupdater.analytics;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.lanvenor.autoupdater.AutoUpdater;

// Keeps the analytics callback in place for each activity the app creates, also when a screen
// of this module (the update dialog from its notification) starts before AutoUpdater.update
public class LifecycleTracker implements Application.ActivityLifecycleCallbacks {
    private AutoUpdater.AnalyticsCallback callback;

    /**
     * The context is not used; the tracker only keeps the callback, and Analytics ignores it if it
     * is null.
     */
    public static LifecycleTracker create(Context context, AutoUpdater.AnalyticsCallback callback) {
        LifecycleTracker tracker = new LifecycleTracker();
        tracker.callback = callback;
        return tracker;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        Analytics.setCallback(activity, callback);
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
