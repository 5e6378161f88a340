/*
 * Mirrors the web view's load progress, from 0 to 100, into the fragment's progressbar field.
 */
package com.ralrotro.beautify.center.fragment;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * Shows the page's load progress in the fragment's progress bar.
 */
class ThemeWebChromeClient extends WebChromeClient {
    final BTCWebViewFragment fragment;

    ThemeWebChromeClient(BTCWebViewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        fragment.progressbar.setProgress(newProgress);
        // The bar stays visible below 100 and is removed from layout at 100, e.g. 42 shows it at
        // 42 and 100 hides it.
        fragment.progressbar.setVisibility(newProgress < 100 ? View.VISIBLE : View.GONE);
    }
}
