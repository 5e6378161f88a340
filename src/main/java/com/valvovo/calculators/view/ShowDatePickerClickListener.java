/*
 * Opens a dark date picker seeded with the given calendar's year, month and day, and logs a
 * bill_data_change event through UMPostUtils. When a date is set, it builds a label for dateView:
 * month and day with 月/日 on a Chinese locale, or an English "MMM dd" form plus "th." otherwise. It
 * then stores on the keyboard a pickedTime string made of the date followed by six random digits,
 * and sets datePicked. Finally dateLabel is replaced by the 月/日 form and shown in a toast.
 */
package com.valvovo.calculators.view;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.Toast;

import com.dotools.umlibrary.UMPostUtils;
import com.valvovo.calculators.CalculatorActivity;
import com.valvovo.calculators.account.AccountUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class ShowDatePickerClickListener implements View.OnClickListener {

    public final CalculatorActivity activity;
    public final KeyBroadViewTwo keyboard;
    public final TextView dateView;
    public final Calendar calendar;

    public ShowDatePickerClickListener(KeyBroadViewTwo keyboard, CalculatorActivity activity, TextView dateView,
            Calendar calendar) {
        super();
        this.keyboard=keyboard;
        this.activity = activity;
        this.dateView = dateView;
        this.calendar = calendar;
    }

    @Override
    public void onClick(final View v) {

        // The picker reports a zero-based month, hence the +1 wherever the month is formatted.
        new DatePickerDialog(activity, AlertDialog.THEME_DEVICE_DEFAULT_DARK, new DatePickerDialog.OnDateSetListener() {
        	@Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

        		if(AccountUtils.isChineseLocale(activity)) {
        			keyboard.dateLabel = (monthOfYear + 1) + "月" + dayOfMonth + "日";
        		}
        		else {
	        		// 1. 日期格式化器
	        		SimpleDateFormat formatter = new SimpleDateFormat("MMM dd", Locale.ENGLISH);
	        		// 2. 根据点击的日期来设置日历的值
	        		Calendar calendar2 = Calendar.getInstance();
	        		// 设置这个日历的日期
	                SimpleDateFormat sdf_date1 = new SimpleDateFormat("yyyyMMdd");
	        		// Month and day are zero-padded so the yyyyMMdd parser gets two digits each,
	        		// e.g. month index 2 becomes "03" and day 5 becomes "05".
	        		String monthFormat = (monthOfYear + 1)<=9?"0"+(monthOfYear + 1) :""+(monthOfYear + 1);
	        		String dayFormat =(dayOfMonth<=9)?("0"+dayOfMonth) :(""+dayOfMonth);

	        		try {
	        			calendar2.setTime(sdf_date1.parse(year+""+monthFormat+dayFormat));
	        			Date date2 = new Date(calendar2.getTimeInMillis());
	        			// The "th." suffix is appended whatever the day number is.
	        			keyboard.dateLabel = formatter.format(date2) + "th.";
	        			
	        		} catch (ParseException e1) {
	        			// On a parse failure dateLabel keeps its previous value, and that value is
	        			// what gets shown.
	        			e1.printStackTrace();
	        		}
        		}
        		dateView.setText(keyboard.dateLabel);

                // Month indexes 0 to 8 get a leading zero; index 9 fails the second test and gives
                // "10", as do 10 and 11 through the else branch, giving "11" and "12".
                String month1 = monthOfYear<=9 && monthOfYear+1 != 10? "0" + (monthOfYear + 1) : "" + (monthOfYear + 1);
                String day = dayOfMonth<=9 ? "0" + dayOfMonth : "" + dayOfMonth;
                // Math.random() stays below 1, so the six trailing digits are bounded to 0, 0–1,
                // 0–5, 0–9, 0–5 and 0–9 in turn, and the first is always 0.
                keyboard.pickedTime =  year
                        + month1
                        + day + (int)(Math.random() * 1)
                        + (int)(Math.random() * 2)
                        + (int)(Math.random() * 6)
                        + (int)(Math.random() * 10)
                        + (int)(Math.random() * 6)
                        + (int)(Math.random() * 10);

        		keyboard.datePicked = true;
        		// This overwrites the label after it was shown, so the toast and later readers of
        		// dateLabel always get the 月/日 form, whatever the locale.
        		keyboard.dateLabel = (monthOfYear + 1) + "月" + dayOfMonth + "日";
            	Toast.makeText(activity, keyboard.dateLabel, Toast.LENGTH_SHORT).show();
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
        // Logged on each click once the picker is shown, whether or not a date is then chosen.
        UMPostUtils.INSTANCE.onEvent(activity, "bill_data_change");
    }
}
