/*
 * Handles all three dialog buttons by comparing the clicked view's id with the ids given at
 * construction. Every click stops the countdown, logs an analytics event and finishes the dialog.
 */
package com.lanvenor.autoupdater.notice;

import android.content.Context;
import android.view.View;

import com.lanvenor.autoupdater.analytics.Analytics;
import com.lanvenor.autoupdater.analytics.PreferenceCommitter;

// The buttons of the update dialog: update, next time, ignore this version
class ButtonClickListener implements View.OnClickListener {
    private UpdateDialogActivity activity;
    private int updateId, nextTimeId, ignoreId;

    ButtonClickListener(UpdateDialogActivity activity, int updateId, int nextTimeId, int ignoreId) {
        this.activity = activity;
        this.updateId = updateId;
        this.nextTimeId = nextTimeId;
        this.ignoreId = ignoreId;
    }

    @Override
    public void onClick(View v) {
        Context context = activity.getApplicationContext();
        // Cancelled first so the countdown cannot press the update button again once a choice is
        // made.
        activity.countDownTimer.cancel();
        int id = v.getId();
        if (id == updateId) {
            Analytics.capture(context, "ButtonOK", null);
            // Market info, when present, takes priority over a direct download of the profile's
            // URL.
            if (activity.marketInfo != null) {
                UpdateDialogActivity.openMarket(activity, activity.marketInfo);
            } else {
                UpdateDialogActivity.startDownload(activity, activity.profile.downloadUrl(), activity.profile.breakpointSupport());
            }
        } else if (id == nextTimeId) {
            Analytics.capture(context, "ButtonNextTime", null);
        } else if (id == ignoreId) {
            Analytics.capture(context, "ButtonIgnore", null);
            // Stores a flag keyed by version code in the AutoUpdater preferences, for example
            // DontShow42 for version 42.
            PreferenceCommitter.commit(context.getSharedPreferences("AutoUpdater", Context.MODE_PRIVATE).edit()
                    .putBoolean("DontShow" + activity.profile.versionCode(), true));
        }
        activity.finish();
    }
}
