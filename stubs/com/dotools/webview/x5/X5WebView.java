// Stand-in for the vendor's X5 web view wrapper (not served): the Tencent X5 WebView (tbssdk)
// with JavaScript and DOM storage on, usable from code and from layouts.
package com.dotools.webview.x5;

import android.content.Context;
import android.util.AttributeSet;

import com.tencent.smtt.sdk.WebView;

public class X5WebView extends WebView {
    public X5WebView(Context context) {
        this(context, null);
    }

    public X5WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setJavaScriptEnabled(true);
        getSettings().setDomStorageEnabled(true);
    }
}
