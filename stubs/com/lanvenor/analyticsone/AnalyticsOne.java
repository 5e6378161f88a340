// Stand-in for the vendor's analytics SDK (a service, not served): events, pages and sessions are
// only logged.
package com.lanvenor.analyticsone;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

public class AnalyticsOne {
    private static AnalyticsOne instance;

    public static AnalyticsOne getInstance(Context context) {
        if (instance == null) {
            instance = new AnalyticsOne();
        }
        return instance;
    }

    public void capture(String event) {
        Log.i("AnalyticsOne", "event " + event);
    }

    public void registerJSInterface(WebView webView, WebChromeClient client) {
        Log.i("AnalyticsOne", "web view registered");
    }

    public void pageResume(Activity activity, String page) {
        Log.i("AnalyticsOne", "page resume " + page);
    }

    public void pagePause(Activity activity, String page) {
        Log.i("AnalyticsOne", "page pause " + page);
    }

    public void sessionResume(Activity activity) {
        Log.i("AnalyticsOne", "session resume");
    }

    public void sessionPause(Activity activity) {
        Log.i("AnalyticsOne", "session pause");
    }
}
