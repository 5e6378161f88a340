/*
 * Hosts a WebView that shows the theme center page for one app tab and links it to native code.
 * onCreateView builds a fresh WebView inside theme_root. initData then applies settings, attaches
 * ThemeWebViewClient, ThemeWebChromeClient and two JavaScript interfaces, and loads a URL built
 * from Config.baseUrl, the language code, appName and tabTimeStamp. A broadcast receiver lives
 * from onCreate to onDestroy, and the WebView is paused and resumed with the fragment.
 */
package com.ralrotro.beautify.center.fragment;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.ralrotro.beautify.center.BTCApplication;
import com.ralrotro.beautify.center.activity.BTCMainActivity;
import com.ralrotro.beautify.center.common.LanguageUtils;
import com.ralrotro.beautify.center.common.ResourceHolder;
import com.ralrotro.beautify.center.common.Config;
import com.ralrotro.beautify.center.manager.BTCJSInterface;

import java.io.File;

import server.StubServer;

@SuppressLint("JavascriptInterface")
public class BTCWebViewFragment extends BTCBaseFragment {
    private static final String ASSET_URI = "file:///android_asset/";
    public static final String ACTION_UPDATE_WEBVIEW_STATUS = "update_webview_status";
    public static final String ACTION_THEME_CHANGE = "com.dotools.theme.changed";
    /**
     * Holds the last URL given to loadUrl, after StubServer.rewrite; reload hands it back to page
     * script.
     */
    private String requestPath;
    ProgressBar progressbar;
    public RelativeLayout theme_root;
    WebView mWebView;
    /**
     * Set true in initData and false in onDestroyView, so getWebView returns null once the view is
     * torn down, even though mWebView survives until onDestroy.
     */
    private boolean mIsWebViewAvailable;
    OnWebviewPageFinishedListener onWebviewPageFinishedListener;
    /**
     * Registered in onCreate for ACTION_UPDATE_WEBVIEW_STATUS and ACTION_THEME_CHANGE and
     * unregistered in onDestroy, so it spans the whole fragment rather than just its view.
     */
    BroadcastReceiver mReceiver = new ThemeStatusReceiver(this);
    public static boolean hasInit = false;
    public BTCJSInterface mBtcJsInterface;
    private String tabTimeStamp;
    private String appName;

    public BTCWebViewFragment() {
    }
    /**
     * Both values feed the query string in loadUrl; with the no-argument constructor both stay
     * null, so appName falls back to "wallpaper" and the timestamp is concatenated as the text
     * "null".
     */
    public BTCWebViewFragment(String tabTimeStamp, String appName){
        this.tabTimeStamp = tabTimeStamp;
        this.appName = appName;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ACTION_UPDATE_WEBVIEW_STATUS);
        intentFilter.addAction(ACTION_THEME_CHANGE);
        // Uses the host activity to register; onDestroy unregisters through getActivity again, so
        // both calls need the fragment attached.
        getActivity().registerReceiver(mReceiver, intentFilter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        // On view re-creation the previous WebView is destroyed before initView builds a
        // replacement, so the fragment keeps only one live instance.
        if (mWebView != null) {
            mWebView.destroy();
        }
        View rootView = inflater
                .inflate(ResourceHolder.layout.fragment_webview, container, false);
        initView(rootView);
        initData();
        return rootView;
    }

    private void initData() {
        // Any failure while configuring or loading is printed and swallowed, and
        // mIsWebViewAvailable has already been set true by then.
        try {
            mIsWebViewAvailable = true;
            WebSettings localSettings = mWebView.getSettings();
            setWebviewSettings(localSettings);
            setWebView();
            loadUrl();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setWebView() {
        mWebView.setOverScrollMode(View.OVER_SCROLL_IF_CONTENT_SCROLLS);
        mWebView.setBackgroundColor(Color.TRANSPARENT);

        mWebView.setWebViewClient(new ThemeWebViewClient(this));
        ThemeWebChromeClient webChromeClient = new ThemeWebChromeClient(this);
        mWebView.setWebChromeClient(webChromeClient);
        BTCApplication.analytics.registerJSInterface(mWebView, webChromeClient);
        //register js interact
        mBtcJsInterface = new BTCJSInterface((BTCMainActivity) getActivity(), mWebView, appName);
        // Page script reaches BTCJSInterface as NativeInterface, and reaches this fragment's
        // @JavascriptInterface methods, here only reload, as errorPage.
        mWebView.addJavascriptInterface(mBtcJsInterface, "NativeInterface");
        mWebView.addJavascriptInterface(this, "errorPage");
    }

    public void loadUrl() {
        // The fallback is written back to the field, so later calls to reload also see
        // "wallpaper".
        if(TextUtils.isEmpty(appName)) appName = "wallpaper";
        // The language code is appended directly to Config.baseUrl and the other values follow
        // with "&"; for example appName "wallpaper" and tabTimeStamp "123" give baseUrl + code +
        // "&appName=wallpaper&tabTimestamp=123" before rewriting.
        requestPath = StubServer.rewrite(Config.baseUrl + LanguageUtils.getLanguageCode() + "&appName=" + appName + "&tabTimestamp=" + tabTimeStamp);
        mWebView.loadUrl(requestPath);
    }

    private void initView(View rootView) {
        // The WebView is created in code with the activity context instead of being inflated, then
        // added to theme_root at full width and height.
        mWebView = new WebView(getActivity());
        theme_root = rootView.findViewById(ResourceHolder.id.theme_root);
        progressbar = rootView.findViewById(ResourceHolder.id.web_load_progress);
        LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        theme_root.addView(mWebView, linearParams);
    }

    @SuppressLint("SetJavaScriptEnabled")
    public void setWebviewSettings(WebSettings localSettings) {
        // Below KitKat, images are held back and ThemeWebViewClient.onPageFinished switches them
        // on after the first page finishes; from KitKat on, images load at once and the WebView
        // uses a hardware layer.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            localSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
            localSettings.setLoadsImagesAutomatically(false);
        } else {
            localSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
            mWebView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
            localSettings.setLoadsImagesAutomatically(true);
        }
        localSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        // The app cache and web databases are kept under the activity cache directory in h5Cache
        // and h5DBCache, and the app cache is capped at 8 * 1024 * 1024 bytes, which is 8 MiB.
        localSettings.setAppCacheEnabled(true);
        localSettings.setAppCachePath(getActivity().getCacheDir().getAbsolutePath()+ File.separator + "h5Cache");
        localSettings.setDatabasePath(getActivity().getCacheDir()
                .getAbsolutePath()+ File.separator + "h5DBCache");
        localSettings.setAppCacheMaxSize(8 * 1024 * 1024);
        localSettings.setDomStorageEnabled(true);
        localSettings.setAllowFileAccess(true);
        localSettings.setDatabaseEnabled(true);
        localSettings.setGeolocationEnabled(true);
        localSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        localSettings.setSupportMultipleWindows(true);
        localSettings.setJavaScriptEnabled(true);

        localSettings.setSupportZoom(false);
    }

    public void setOnWebviewPageFinishedListener(OnWebviewPageFinishedListener onWebviewPageFinishedListener) {
        this.onWebviewPageFinishedListener = onWebviewPageFinishedListener;
    }

    /**
     * Called from page script as errorPage.reload(); it returns a URL and does not navigate.
     * Before loadUrl has run, it returns the same URL built without StubServer.rewrite. Like all
     * JavaScript interface methods, it runs on a WebView thread, not the UI thread.
     */
    @JavascriptInterface
    public String reload() {
        if (!TextUtils.isEmpty(requestPath)) {
            return requestPath;
        } else {
            return Config.baseUrl + LanguageUtils.getLanguageCode() + "&appName=" +
                    appName + "&tabTimestamp=" + tabTimeStamp;
        }
    }

    @Override
    public void onPause() {
        // mWebView is null after destroyWebView, so these lifecycle calls are skipped once it is
        // gone.
        if (mWebView != null) {
            mWebView.onPause();
        }
        BTCApplication.analytics.pagePause(getActivity(), getClass().getName());
        BTCApplication.analytics.sessionPause(getActivity());
        super.onPause();
    }

    @Override
    public void onResume() {
        if (mWebView != null) {
            mWebView.onResume();
        }
        BTCApplication.analytics.pageResume(getActivity(), getClass().getName());
        BTCApplication.analytics.sessionResume(getActivity());
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        // Only marks the WebView unavailable; the WebView itself is released later, in onDestroy.
        mIsWebViewAvailable = false;
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        destroyWebView();
        getActivity().unregisterReceiver(mReceiver);
        super.onDestroy();
    }

    public void destroyWebView() {
        if (mWebView != null) {
            // The WebView is detached from theme_root before it is destroyed. The field is then
            // cleared, so later onPause, onResume and getWebView calls see null.
            theme_root.removeView(mWebView);
            mWebView.removeAllViews();
            mWebView.destroy();
            mWebView = null;
        }
    }

    public WebView getWebView() {
        return mIsWebViewAvailable ? mWebView : null;
    }

}
