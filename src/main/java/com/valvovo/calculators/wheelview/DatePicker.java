/*
 * setSelectedItem drives the data flow. initYearData lists startYear to endYear, findYearIndex
 * clamps the requested year, changeMonthData fills the month strings for that year, and the month
 * index is looked up among them. ConfirmClickListener later reads these lists and indexes, so they
 * must match what the wheels show. Popup wraps a title-less Dialog, and both click listeners close
 * the picker by dismissing it through popup.
 */
package com.valvovo.calculators.wheelview;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.view.View;
import android.view.Window;

import java.util.ArrayList;

/**
 * Year/month(/day) picker shown in a popup at the bottom of the screen. mode 0 shows year, month
 * and day, mode 1 year and month, mode 2 month and day. Months are two-digit strings ("03"), so
 * year + month reads as yyyyMM. The caller builds the wheels and fills popup before show.
 */
public class DatePicker {
    public interface DateSelectListener {
        void onDatePicked(String year, String month);
    }

    public Activity activity;
    public int mode;
    public Popup popup;
    public int gravity;
    public int startYear = 2000, startMonth = 1, startDay = 1, endYear = 2070, endMonth = 12, endDay = 31;
    public String cancelText = "", submitText = "", titleText = "";
    public String yearLabel = "年", monthLabel = "月", dayLabel = "日";
    public int backgroundColor = 0xff303030, titleTextColor = Color.WHITE, cancelTextColor = Color.WHITE,
            submitTextColor = Color.WHITE, textColor = 0xff9e9e9e, selectedTextColor = Color.WHITE,
            lineColor = 0xff9e9e9e, topLineColor = 0xff9e9e9e;
    public boolean cancelVisible = true, topLineVisible = true, lineVisible = true;
    public boolean fullScreen = false, halfScreen = false, initialized = false;
    public int textSize = 18, offset = 1;
    public int width, height, screenWidth, screenHeight;
    public ArrayList<String> years = new ArrayList<String>();
    public ArrayList<String> months = new ArrayList<String>();
    public ArrayList<String> days = new ArrayList<String>();
    /**
     * Positions in years, months and days. ConfirmClickListener passes the first two to get, so an
     * out-of-range value throws there.
     */
    public int selectedYearIndex, selectedMonthIndex, selectedDayIndex;
    /**
     * Null until the caller builds the wheels. setSelectedItem checks this before pushing items to
     * them.
     */
    public WheelView yearView, monthView;
    public DateSelectListener onDatePickListener;

    public DatePicker(Activity activity, int mode) {
        this.activity = activity;
        this.mode = mode;
        popup = new Popup(activity);
        screenWidth = activity.getResources().getDisplayMetrics().widthPixels;
        screenHeight = activity.getResources().getDisplayMetrics().heightPixels;
    }

    public void initYearData() {
        years.clear();
        // Inclusive at both ends, so the defaults give 71 entries, from "2000" to "2070".
        for (int year = startYear; year <= endYear; year++) {
            years.add("" + year);
        }
    }

    /**
     * The index of year in years, the first or last one when it is out of range.
     */
    public int findYearIndex(int year) {
        // Offset from startYear, clamped to the list. With the defaults, 1990 gives index 0 and
        // 2100 gives 70, the last entry.
        return Math.max(0, Math.min(year - startYear, years.size() - 1));
    }

    /**
     * Fills months for year: from startMonth in the first year, up to endMonth in the last.
     */
    public void changeMonthData(int year, int yearIndex) {
        months.clear();
        // The range narrows only at the ends. The first month depends on yearIndex, but the last
        // uses the raw year, so any year at or past endYear stops at endMonth.
        int first = yearIndex == 0 ? startMonth : 1;
        int last = year >= endYear ? endMonth : 12;
        for (int month = first; month <= last; month++) {
            // Zero-padded so that 3 becomes "03", which matches the string looked up in
            // setSelectedItem.
            months.add(month < 10 ? "0" + month : "" + month);
        }
    }

    /**
     * Selects year and month (1..12) for the confirm button, on the wheels already built and on
     * those built after this call.
     */
    public void setSelectedItem(int year, int month) {
        initYearData();
        selectedYearIndex = findYearIndex(year);
        changeMonthData(year, selectedYearIndex);
        // A month outside the filled range gives indexOf −1, which is clamped to 0, the first
        // listed month. With startMonth 5, asking for month 2 in startYear selects "05".
        selectedMonthIndex = Math.max(0, months.indexOf(month < 10 ? "0" + month : "" + month));
        // The wheels are expected to exist together, because only yearView is null-checked before
        // both are updated.
        if (yearView != null) {
            yearView.setItemsAndSelect(years, selectedYearIndex);
            monthView.setItemsAndSelect(months, selectedMonthIndex);
        }
    }

    /**
     * The dialog that holds the picker.
     */
    public static class Popup {
        public Dialog dialog;

        public Popup(Activity activity) {
            dialog = new Dialog(activity);
            // Android requires window features to be requested before content is set, so this runs
            // in the constructor, ahead of any setContentView.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        }

        public void setAnimationStyle(int style) {
            dialog.getWindow().setWindowAnimations(style);
        }

        public Window getWindow() {
            return dialog.getWindow();
        }

        public void setContentView(View view) {
            dialog.setContentView(view);
        }

        public void setSize(int width, int height) {
            // Width and height are pixel sizes or the MATCH_PARENT and WRAP_CONTENT layout
            // constants, applied to the dialog's window.
            dialog.getWindow().setLayout(width, height);
        }

        public void show() {
            dialog.show();
        }

        public void dismiss() {
            dialog.dismiss();
        }
    }
}
