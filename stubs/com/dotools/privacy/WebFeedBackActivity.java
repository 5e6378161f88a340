// Stand-in for the vendor's feedback screen (not served): see PrivacyScreen.
package com.dotools.privacy;

import android.app.Activity;
import android.os.Bundle;

public class WebFeedBackActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PrivacyScreen.show(this, "意见反馈");
    }
}
