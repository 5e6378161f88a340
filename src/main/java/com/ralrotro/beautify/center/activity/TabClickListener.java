/*
 * Handles a click on a web tab. Order matters: currentPosition is stored first, then the web
 * fragment is shown, the tab's page is loaded and the tab strip slides, each keyed by the clicked
 * view's id.
 */
package com.ralrotro.beautify.center.activity;

import android.view.View;
import android.widget.TextView;

/**
 * A web tab: shows the store page and loads the tab's address (the tab's view id is its position).
 */
public class TabClickListener implements View.OnClickListener {
    final BTCMainActivity activity;

    public TabClickListener(BTCMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.currentPosition = v.getId();
        // The clicked view must be a TextView, or this cast throws ClassCastException.
        activity.showFragment((TextView) v, BTCMainActivity.FLAG_WEBVIEW_FRAGMENT);
        activity.loadUrl(v.getId());
        activity.slideTab(v.getId());
    }
}
