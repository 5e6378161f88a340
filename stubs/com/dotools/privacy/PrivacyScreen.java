// Stand-in for the vendor's privacy screens (not served): a plain screen with its title over the
// page it is given (extra "url", in a web view) or the text it is given (extra "text").
package com.dotools.privacy;

import android.app.Activity;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

class PrivacyScreen {
    static void show(Activity activity, String title) {
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView titleView = new TextView(activity);
        titleView.setText(title);
        titleView.setTextSize(18);
        titleView.setPadding(32, 32, 32, 32);
        layout.addView(titleView);
        String url = activity.getIntent().getStringExtra("url");
        if (url != null) {
            WebView web = new WebView(activity);
            layout.addView(web, new LinearLayout.LayoutParams(-1, -1));
            web.loadUrl(url);
        } else {
            TextView text = new TextView(activity);
            text.setText(activity.getIntent().getStringExtra("text"));
            text.setPadding(32, 0, 32, 32);
            layout.addView(text);
        }
        activity.setTitle(title);
        activity.setContentView(layout);
    }
}
