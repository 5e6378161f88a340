/*
 * Handles navigation and load errors for BTCWebViewFragment's WebView. A finished page turns
 * automatic image loading back on and notifies the fragment's listener. Bundled asset URLs and
 * URLs matching the base URL's host and scheme stay in the WebView, and any other URL goes to an
 * external activity. Load errors switch to a bundled error page.
 */
package com.ralrotro.beautify.center.fragment;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ralrotro.beautify.center.common.LanguageUtils;
import com.ralrotro.beautify.center.common.Config;

import server.StubServer;

class ThemeWebViewClient extends WebViewClient {
    final BTCWebViewFragment fragment;

    ThemeWebViewClient(BTCWebViewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        // Undoes the pre-KitKat image deferral set in setWebviewSettings, so images load once the
        // first page is done.
        boolean loadsImagesAutomatically = fragment.mWebView.getSettings().getLoadsImagesAutomatically();
        if (!loadsImagesAutomatically)
            fragment.mWebView.getSettings().setLoadsImagesAutomatically(true);
        if (fragment.onWebviewPageFinishedListener != null)
                fragment.onWebviewPageFinishedListener.onWebviewPageFinishedListener();
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (isCenterUrl(url)) {
            view.loadUrl(url);
        } else {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                view.getContext().startActivity(intent);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
        }
        return true;
    }

    private boolean isCenterUrl(String url) {
        if (url == null) {
            return false;
        }
        if (url.startsWith("file:///android_asset/")) {
            return true;
        }
        Uri target = Uri.parse(url);
        Uri base = Uri.parse(StubServer.rewrite(String.valueOf(Config.baseUrl)));
        return target.getHost() != null && target.getHost().equalsIgnoreCase(base.getHost())
                && target.getScheme() != null && target.getScheme().equalsIgnoreCase(base.getScheme());
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        // A white background replaces the transparent one set on the WebView, and the language
        // code is passed to the error page as a query parameter.
        fragment.theme_root.setBackgroundColor(Color.WHITE);
        view.loadUrl("file:///android_asset/errorPage.html?languageCode=" + LanguageUtils.getLanguageCode());
    }

}
