/*
 * onClick does nothing here, so a subclass that registers itself as a click listener must override
 * it to react.
 */
package com.ralrotro.beautify.center.activity;

import android.support.v4.app.FragmentActivity;
import android.view.View;

/**
 * The beauty center's screens: each handles the clicks of its own views.
 */
public class BTCBaseActivity extends FragmentActivity implements View.OnClickListener {
    @Override
    public void onClick(View v) {
    }
}
