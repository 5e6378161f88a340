/*
 * Sets the activity's canGetSwitchPageAction flag when a page finishes loading; nothing here
 * resets it, so it stays true for later loads.
 */
package com.ralrotro.beautify.center.activity;

import com.ralrotro.beautify.center.fragment.OnWebviewPageFinishedListener;

/**
 * Once the store page has loaded, it may switch pages.
 */
public class WebPageFinishedListener implements OnWebviewPageFinishedListener {
    final BTCMainActivity activity;

    public WebPageFinishedListener(BTCMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onWebviewPageFinishedListener() {
        activity.canGetSwitchPageAction = true;
    }
}
