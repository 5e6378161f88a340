/*
 * Opens the URL passed in EXTRA_URL in an X5WebView that fills the screen. startX5WebViewActivity
 * builds that intent, and the view is destroyed together with the activity.
 */
package api.global;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.dotools.webview.x5.X5WebView;

/**
 * 用 X5 WebView 打开一个网页
 */
public class X5WebViewActivity extends Activity {
    public static final String EXTRA_URL = "url";
    public X5WebView x5WebView;

    public static void startX5WebViewActivity(Activity activity, String url) {
        Intent intent = new Intent(activity, X5WebViewActivity.class);
        intent.putExtra(EXTRA_URL, url);
        activity.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x5WebView = new X5WebView(this);
        setContentView(x5WebView);
        x5WebView.loadUrl(getIntent().getStringExtra(EXTRA_URL));
    }

    @Override
    public void onDestroy() {
        // The view is destroyed before the activity's own teardown runs.
        x5WebView.destroy();
        super.onDestroy();
    }
}
