/*
 * Copies the month wheel's selected index into the picker's selectedMonthIndex, which
 * YearWheelListener later clamps when a new year shrinks the month list.
 */
package com.valvovo.calculators.wheelview;

/**
 * Keeps the picked month.
 */
public class MonthWheelListener implements WheelView.OnWheelViewListener {
    public final DatePicker picker;
    public final WheelView dayView;

    public MonthWheelListener(DatePicker picker, WheelView dayView) {
        this.picker = picker;
        this.dayView = dayView;
    }

    @Override
    public void onSelected(int selectedIndex, String item) {
        picker.selectedMonthIndex = selectedIndex;
    }
}
