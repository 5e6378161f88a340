/*
 * Copies the day wheel's selected index into the picker's selectedDayIndex; the item's text is not
 * used.
 */
package com.valvovo.calculators.wheelview;

/**
 * Keeps the picked day.
 */
public class DayWheelListener implements WheelView.OnWheelViewListener {
    public final DatePicker picker;

    public DayWheelListener(DatePicker picker) {
        this.picker = picker;
    }

    @Override
    public void onSelected(int selectedIndex, String item) {
        picker.selectedDayIndex = selectedIndex;
    }
}
