/*
 * When a year is picked, records its index and calls changeMonthData with the year's number and
 * index. It then clamps the remembered month index to the new size of picker.months and refills
 * the month wheel at that month. The item text must parse as an integer, otherwise parseInt
 * throws.
 */
package com.valvovo.calculators.wheelview;

/**
 * A new year refills the month wheel with that year's months.
 */
public class YearWheelListener implements WheelView.OnWheelViewListener {
    public final DatePicker picker;
    public final WheelView monthView;
    public final WheelView dayView;

    public YearWheelListener(DatePicker picker, WheelView monthView, WheelView dayView) {
        this.picker = picker;
        this.monthView = monthView;
        this.dayView = dayView;
    }

    @Override
    public void onSelected(int selectedIndex, String item) {
        picker.selectedYearIndex = selectedIndex;
        picker.changeMonthData(Integer.parseInt(item), selectedIndex);
        picker.selectedMonthIndex = Math.min(picker.selectedMonthIndex, picker.months.size() - 1);
        monthView.setItemsAndSelect(picker.months, picker.selectedMonthIndex);
    }
}
