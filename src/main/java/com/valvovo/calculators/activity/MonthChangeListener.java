/*
 * Opens a bottom year-and-month picker when tapped and feeds the chosen month back into the
 * monthly bill screen. onClick logs an analytics event and sets the picker's range to January 2000
 * through December 2070. If the picker is not yet initialized, onClick builds its popup in code: a
 * top bar with cancel, title and confirm, an optional divider, and a row of year, month and day
 * wheels whose listeners keep the lower wheels in step. A picked date replaces the activity's
 * title and bill list with that month's data. After the popup is shown, the month already named in
 * the activity's title, if any, is selected again.
 */
package com.valvovo.calculators.activity;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dotools.umlibrary.UMPostUtils;
import com.valvovo.calculators.R;
import com.valvovo.calculators.wheelview.CancelClickListener;
import com.valvovo.calculators.wheelview.ConfirmClickListener;
import com.valvovo.calculators.wheelview.DatePicker;
import com.valvovo.calculators.wheelview.DayWheelListener;
import com.valvovo.calculators.wheelview.MonthWheelListener;
import com.valvovo.calculators.wheelview.WheelView;
import com.valvovo.calculators.wheelview.YearWheelListener;

import java.util.Calendar;
import java.util.Locale;

/**
 * 记账本事件监听
 */
public class MonthChangeListener implements View.OnClickListener {

    /**
     * Shared with the pick callback: its calendar seeds the first selection, and its monthTitle,
     * bookname, loadBills and refreshView are read or called when a month is chosen.
     */
    public final MonthlyBillActivity activity;

    public MonthChangeListener( MonthlyBillActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Records the month_change event through the UMPostUtils singleton on every tap, before
        // any picker work.
        UMPostUtils.INSTANCE.onEvent(activity,"month_change");
        DatePicker picker = new DatePicker(activity, 1);
        picker.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        // Wheels are limited to 1 January 2000 through 31 December 2070.
        picker.startYear = 2000;
        picker.startMonth = 1;
        picker.startDay = 1;
        picker.endYear = 2070;
        picker.endMonth = 12;
        picker.endDay = 31;
        picker.cancelText = "X";
        picker.submitText = "√";
        picker.cancelTextColor = Color.WHITE;
        picker.submitTextColor = Color.WHITE;
        picker.popup.setAnimationStyle(0);
        picker.selectedTextColor = activity.getResources().getColor(R.color.white100);
        // Seeds the picker with the activity's current calendar month before any wheels exist;
        // Calendar.MONTH counts from 0, so March (2) is passed as 3.
        picker.setSelectedItem(activity.cal.get(Calendar.YEAR), activity.cal.get(Calendar.MONTH) + 1);
        picker.onDatePickListener = new DatePicker.DateSelectListener(){
            @Override
            public void onDatePicked( String year, String month) {
                // The two strings are joined as digits, so year "2021" and month "05" give
                // "202105" and the key 202105; the key depends on how the month is padded, and
                // parseLong throws if the result is not numeric.
                String monthStr = year + month;
                // The title has the form 2021年05月; the year must stay four characters and the
                // month must sit between 年 and 月, because the end of onClick parses it back by
                // position.
                activity.monthTitle = year + "年" + month + "月";
                // Bills are reloaded before refreshView so that the redraw shows the new month's
                // list and title.
                activity.loadBills(activity,activity.bookname, Long.parseLong(monthStr));
                activity.refreshView();
            }
        };
        // 首次显示时构建选择器布局
        if (!picker.initialized) {
            // Anchors the popup window at the picker's gravity, set above to bottom and
            // horizontally centred.
            picker.popup.getWindow().setGravity(picker.gravity);
            LinearLayout rootLayout = new LinearLayout(picker.activity);
            rootLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
            rootLayout.setBackgroundColor(picker.backgroundColor);
            rootLayout.setOrientation(LinearLayout.VERTICAL);
            rootLayout.setGravity(Gravity.CENTER);
            rootLayout.setPadding(0, 0, 0, 0);
            rootLayout.setClipToPadding(false);

            RelativeLayout topLayout = new RelativeLayout(picker.activity);
            topLayout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                    (int) (40.0F * picker.activity.getResources().getDisplayMetrics().density + 0.5F)));
            topLayout.setBackgroundColor(picker.backgroundColor);
            topLayout.setGravity(Gravity.CENTER_VERTICAL);

            Button cancelButton = new Button(picker.activity);
            // Cancel is 120 px wide, pinned left and vertically centred, and takes no space at all
            // when cancelVisible is false.
            cancelButton.setVisibility(picker.cancelVisible ? View.VISIBLE : View.GONE);
            RelativeLayout.LayoutParams cancelParams = new RelativeLayout.LayoutParams(120, RelativeLayout.LayoutParams.WRAP_CONTENT);
            cancelParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
            cancelParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
            cancelButton.setLayoutParams(cancelParams);
            cancelButton.setBackgroundColor(Color.TRANSPARENT);
            cancelButton.setGravity(Gravity.CENTER);
            // Size 20 is applied only together with non-empty text; with empty text the button
            // keeps its default size.
            if (!TextUtils.isEmpty(picker.cancelText)) {
                cancelButton.setText(picker.cancelText);
                cancelButton.setTextSize(20.0F);
            }
            cancelButton.setTextColor(picker.cancelTextColor);
            cancelButton.setOnClickListener(new CancelClickListener(picker));
            topLayout.addView(cancelButton);

            TextView titleView = new TextView(picker.activity);
            RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            // The title is centred both ways with 20dp side margins, converted and rounded like
            // the bar height.
            titleParams.rightMargin = titleParams.leftMargin = (int) (20.0F
                    * picker.activity.getResources().getDisplayMetrics().density + 0.5F);
            titleParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
            titleParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
            titleView.setLayoutParams(titleParams);
            titleView.setGravity(Gravity.CENTER);
            if (!TextUtils.isEmpty(picker.titleText)) {
                titleView.setText(picker.titleText);
            }
            titleView.setTextColor(picker.titleTextColor);
            topLayout.addView(titleView);

            // Confirm mirrors cancel on the right edge, with size 21, and is always visible.
            Button submitButton = new Button(picker.activity);
            RelativeLayout.LayoutParams submitParams = new RelativeLayout.LayoutParams(120, RelativeLayout.LayoutParams.WRAP_CONTENT);
            submitParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
            submitParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
            submitButton.setLayoutParams(submitParams);
            submitButton.setBackgroundColor(Color.TRANSPARENT);
            submitButton.setGravity(Gravity.CENTER);
            if (!TextUtils.isEmpty(picker.submitText)) {
                submitButton.setText(picker.submitText);
                submitButton.setTextSize(21.0F);
            }
            submitButton.setTextColor(picker.submitTextColor);
            submitButton.setOnClickListener(new ConfirmClickListener(picker));
            topLayout.addView(submitButton);
            rootLayout.addView(topLayout);

            // Optional 1 px divider under the bar in topLineColor.
            if (picker.topLineVisible) {
                View lineView = new View(picker.activity);
                lineView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1));
                lineView.setBackgroundColor(picker.topLineColor);
                rootLayout.addView(lineView);
            }

            // With no month data yet, year data and the months of the current year (from a
            // calendar in the China locale) are filled first, so the month wheel has items.
            if (picker.months.size() == 0) {
                int currentYear = Calendar.getInstance(Locale.CHINA).get(Calendar.YEAR);
                picker.initYearData();
                picker.changeMonthData(currentYear, picker.findYearIndex(currentYear));
            }

            LinearLayout wheelLayout = new LinearLayout(picker.activity);
            wheelLayout.setOrientation(LinearLayout.HORIZONTAL);
            wheelLayout.setGravity(Gravity.CENTER);

            // Each wheel is built from the activity's base context and styled from the same picker
            // settings, and is followed by a label drawn in the selected colour.
            WheelView yearView = new WheelView(picker.activity.getBaseContext());
            yearView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            yearView.setTextSize(picker.textSize);
            yearView.setTextColor(picker.textColor, picker.selectedTextColor);
            yearView.setLineVisible(picker.lineVisible);
            yearView.setLineColor(picker.lineColor);
            yearView.setOffset(picker.offset);
            wheelLayout.addView(yearView);

            TextView yearLabelView = new TextView(picker.activity);
            yearLabelView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            yearLabelView.setTextSize(picker.textSize);
            yearLabelView.setTextColor(picker.selectedTextColor);
            if (!TextUtils.isEmpty(picker.yearLabel)) {
                yearLabelView.setText(picker.yearLabel);
            }
            wheelLayout.addView(yearLabelView);

            WheelView monthView = new WheelView(picker.activity.getBaseContext());
            monthView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            monthView.setTextSize(picker.textSize);
            monthView.setTextColor(picker.textColor, picker.selectedTextColor);
            monthView.setLineVisible(picker.lineVisible);
            monthView.setLineColor(picker.lineColor);
            monthView.setOffset(picker.offset);
            wheelLayout.addView(monthView);

            TextView monthLabelView = new TextView(picker.activity);
            monthLabelView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            monthLabelView.setTextSize(picker.textSize);
            monthLabelView.setTextColor(picker.selectedTextColor);
            if (!TextUtils.isEmpty(picker.monthLabel)) {
                monthLabelView.setText(picker.monthLabel);
            }
            wheelLayout.addView(monthLabelView);

            WheelView dayView = new WheelView(picker.activity.getBaseContext());
            dayView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            dayView.setTextSize(picker.textSize);
            dayView.setTextColor(picker.textColor, picker.selectedTextColor);
            dayView.setLineVisible(picker.lineVisible);
            dayView.setLineColor(picker.lineColor);
            dayView.setOffset(picker.offset);
            wheelLayout.addView(dayView);

            TextView dayLabelView = new TextView(picker.activity);
            dayLabelView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            dayLabelView.setTextSize(picker.textSize);
            dayLabelView.setTextColor(picker.selectedTextColor);
            if (!TextUtils.isEmpty(picker.dayLabel)) {
                dayLabelView.setText(picker.dayLabel);
            }
            wheelLayout.addView(dayLabelView);

            // 模式1隐藏日，模式2隐藏年
            int mode = picker.mode;
            if (mode == 1) {
                dayView.setVisibility(View.GONE);
                dayLabelView.setVisibility(View.GONE);
            } else if (mode == 2) {
                yearView.setVisibility(View.GONE);
                yearLabelView.setVisibility(View.GONE);
            }

            // The year wheel is filled only when it is shown; initYearData runs here again even if
            // it already ran for the empty month list.
            if (picker.mode != 2) {
                if (!TextUtils.isEmpty(picker.yearLabel)) {
                    yearLabelView.setText(picker.yearLabel);
                }
                picker.initYearData();
                int yearIndex = picker.selectedYearIndex;
                // Index 0 uses setItems with no explicit select; any other index also moves the
                // wheel to that year.
                if (yearIndex == 0) {
                    yearView.setItems(picker.years);
                } else {
                    yearView.setItemsAndSelect(picker.years, yearIndex);
                }
                // The year listener gets the month and day wheels, so a year change can reach
                // both.
                yearView.setOnWheelViewListener(new YearWheelListener(picker, monthView, dayView));
            }

            if (!TextUtils.isEmpty(picker.monthLabel)) {
                monthLabelView.setText(picker.monthLabel);
            }
            int monthIndex = picker.selectedMonthIndex;
            // The month wheel follows the same rule: index 0 just sets items, any other index also
            // selects.
            if (monthIndex == 0) {
                monthView.setItems(picker.months);
            } else {
                monthView.setItemsAndSelect(picker.months, monthIndex);
            }
            // The month listener gets only the day wheel.
            monthView.setOnWheelViewListener(new MonthWheelListener(picker, dayView));

            // Days are filled only when the day wheel is shown, and always with an explicit
            // select, even at index 0.
            if (picker.mode != 1) {
                if (!TextUtils.isEmpty(picker.dayLabel)) {
                    dayLabelView.setText(picker.dayLabel);
                }
                dayView.setItemsAndSelect(picker.days, picker.selectedDayIndex);
                dayView.setOnWheelViewListener(new DayWheelListener(picker));
            }

            // Height 0 with weight 1 lets the wheel row take all the height left under the bar and
            // divider.
            rootLayout.addView(wheelLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1.0F));
            picker.popup.setContentView(rootLayout);

            // A width or height of 0 means not set. With both unset, width is the screen width and
            // height is full, half (screenHeight / 2, so 1920 gives 960) or wrapped, with
            // fullScreen checked before halfScreen. With only one unset, width falls back to the
            // screen width and height to WRAP_CONTENT.
            if (picker.width == 0 && picker.height == 0) {
                picker.width = picker.screenWidth;
                if (picker.fullScreen) {
                    picker.height = LinearLayout.LayoutParams.MATCH_PARENT;
                } else if (picker.halfScreen) {
                    picker.height = picker.screenHeight / 2;
                } else {
                    picker.height = LinearLayout.LayoutParams.WRAP_CONTENT;
                }
            } else if (picker.width == 0) {
                picker.width = picker.screenWidth;
            } else if (picker.height == 0) {
                picker.height = LinearLayout.LayoutParams.WRAP_CONTENT;
            }
            picker.popup.setSize(picker.width, picker.height);
            // The picker keeps its wheels, so that setSelectedItem below moves them.
            picker.yearView = yearView;
            picker.monthView = monthView;
            // Marked last, once the content view and size are in place.
            picker.initialized = true;
        }
        // Shown before the final selection, so the wheels end on the title's month rather than
        // only the calendar month seeded earlier.
        picker.popup.show();
        // Skipped when monthTitle is empty. For "2021年05月" (8 chars), substring(0, 4) is "2021"
        // and substring(5, 7) is "05", which gives year 2021 and month 5.
        if(!activity.monthTitle.equals("")) {
            picker.setSelectedItem(
                    Integer.parseInt(activity.monthTitle.substring(0, 4)),
                    Integer.parseInt(activity.monthTitle.substring(5, activity.monthTitle.length() - 1)));
        }
    }
}
