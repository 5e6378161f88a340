// Stand-in for the vendor's privacy policy screen (not served): see PrivacyScreen.
package com.dotools.privacy;

import android.app.Activity;
import android.os.Bundle;

public class PrivacyPolicyActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PrivacyScreen.show(this, "隐私政策");
    }
}
