/*
 * Runs JavaScript, and the URL passes through StubServer.rewrite before it loads.
 */
package com.dt.idobox.body;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import server.StubServer;

/**
 * Shows the web page given in the "url" extra; links open in the same view.
 */
public class IWebViewActivity extends Activity {
	WebView mWebView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mWebView = new WebView(this);
		mWebView.getSettings().setJavaScriptEnabled(true);
		// A plain WebViewClient makes the view load links itself instead of handing them to
		// another app.
		mWebView.setWebViewClient(new WebViewClient());
		setContentView(mWebView);
		mWebView.loadUrl(StubServer.rewrite(getIntent().getStringExtra("url")));
	}

	@Override
	public void onBackPressed() {
		// Back walks the page history first and closes the screen only when there is no history
		// left.
		if (mWebView.canGoBack()) {
			mWebView.goBack();
		} else {
			super.onBackPressed();
		}
	}
}
