/*
 * Calls the activity's model manager on whichever thread runs this task. It then posts a
 * TabTitleTask, so that all view changes happen on the UI thread.
 */
package com.ralrotro.beautify.center.activity;

import com.sdk.thread.ThreadUtils;

/**
 * Reads the model's tabs off the main thread, then builds them on it.
 */
public class InitTask implements Runnable {
    final BTCMainActivity activity;

    public InitTask(BTCMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // getTitles is called with null, and its result goes unchanged into the new TabTitleTask.
        ThreadUtils.runOnUiThread(new TabTitleTask(activity, activity.mModelManager.getTitles(null)));
    }
}
