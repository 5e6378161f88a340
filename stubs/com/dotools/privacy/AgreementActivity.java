// Stand-in for the vendor's user agreement screen (not served): see PrivacyScreen.
package com.dotools.privacy;

import android.app.Activity;
import android.os.Bundle;

public class AgreementActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PrivacyScreen.show(this, "用户协议");
    }
}
