/*
 * Receives each outcome of an update check on the main thread. The caller's UpdateResultCallback
 * is passed along so the implementation can report that outcome.
 */
package com.lanvenor.autoupdater.checker;

import android.app.Activity;

import com.lanvenor.autoupdater.version.VersionProfile;

// What UpdateCheckTask found on the update server
public interface CheckCallback {
    void versionReady(Activity activity, VersionProfile profile, UpdateResultCallback callback);

    void unpublished(Activity activity, UpdateResultCallback callback);

    void versionUpToDate(Activity activity, UpdateResultCallback callback);

    void error(Activity activity, int code, UpdateResultCallback callback);
}
