/*
 * Click handler bound to one DatePicker. It only dismisses the popup's dialog and leaves the
 * selection indexes and listener untouched.
 */
package com.valvovo.calculators.wheelview;

import android.view.View;

/**
 * Closes the picker without a choice.
 */
public class CancelClickListener implements View.OnClickListener {
    public final DatePicker picker;

    public CancelClickListener(DatePicker picker) {
        this.picker = picker;
    }

    @Override
    public void onClick(View v) {
        picker.popup.dismiss();
    }
}
