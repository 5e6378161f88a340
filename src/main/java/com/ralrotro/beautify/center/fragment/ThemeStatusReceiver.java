/*
 * Turns each received broadcast into a javascript: URL loaded in the fragment's current web view,
 * with the intent's two string extras passed as quoted arguments.
 */
package com.ralrotro.beautify.center.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;

/**
 * Tells the store page that an item was used, deleted or downloaded, so that it shows its state
 * again: WebInterface.updateStatus(type, elementId), both null after a theme change.
 */
class ThemeStatusReceiver extends BroadcastReceiver {
    final BTCWebViewFragment fragment;

    ThemeStatusReceiver(BTCWebViewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The web view is fetched on every broadcast, not kept; when it is null the broadcast is
        // dropped and nothing is sent.
        WebView webView = fragment.getWebView();
        if (webView != null) {
            webView.loadUrl("javascript:WebInterface.updateStatus('" + intent.getStringExtra("type") + "','"
                    + intent.getStringExtra("elementId") + "')");
        }
    }
}
