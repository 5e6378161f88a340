/*
 * Closes the MonthlyBillActivity it was built with by calling finish on any click; the activity
 * attaches it to its back button.
 */
package com.valvovo.calculators.activity;

import android.view.View;

public class CloseClickListener
implements View.OnClickListener {
    public final MonthlyBillActivity activity;

    public CloseClickListener(MonthlyBillActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        this.activity.finish();
    }
}
