/*
 * Click handler bound to one DatePicker. It reads the picker's selected indexes, which must
 * already be valid positions in years and months.
 */
package com.valvovo.calculators.wheelview;

import android.view.View;

/**
 * Hands the selected year and month to the picker's listener and closes it.
 */
public class ConfirmClickListener implements View.OnClickListener {
    public final DatePicker picker;

    public ConfirmClickListener(DatePicker picker) {
        this.picker = picker;
    }

    @Override
    public void onClick(View v) {
        // The dialog is dismissed first, so the popup closes even when no listener is set.
        picker.popup.dismiss();
        if (picker.onDatePickListener != null) {
            picker.onDatePickListener.onDatePicked(picker.years.get(picker.selectedYearIndex),
                    picker.months.get(picker.selectedMonthIndex));
        }
    }
}
