/*
 * Finishes the keyboard's pending plus or minus calculation, shows the result, then stores it as
 * one row in the account table of the keyboard's database. The row's time comes from pickedTime
 * when datePicked is set, and is the current time otherwise. The book name, income flag, tag,
 * color and, when known, city go in with it. On a successful insert it posts analytics events and
 * clears the tag. At the end of the method the total and the calculation flags are reset, whether
 * the amount was saved, refused or failed to insert.
 */
package com.valvovo.calculators.view;

import android.content.ContentValues;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.dotools.umlibrary.UMPostUtils;
import com.valvovo.calculators.CalculatorActivity;
import com.valvovo.calculators.utils.CityHolder;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 保存账单监听器
 */
public class SaveAccountListener implements View.OnClickListener {
    public final KeyBroadViewTwo keyboard;
    public final TextView display;
    public final CalculatorActivity activity;

    public SaveAccountListener(KeyBroadViewTwo keyboard, TextView display, CalculatorActivity activity) {
        this.keyboard = keyboard;
        this.display = display;
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        double currentTotal;
        // An empty display or "0" gives 0. A lone "-", "+" or "." is rewritten to "0" before
        // parsing.
        if (display.getText().toString().length() == 0 || display.getText().toString().equals("0")) {
            currentTotal = 0d;
        } else {
            if (display.getText().toString().equals("-") || display.getText().toString().equals("+")
                    || display.getText().toString().equals(".")) {
                display.setText("0");
            }
            currentTotal = Double.parseDouble(display.getText().toString());
        }
        // Finishes the pending calculation. After a plus, addTotal takes the display. After a
        // minus, the display is subtracted, or when hasTotal is false the total is negated first.
        // Otherwise the display alone is the result.
        if (keyboard.plusPending) {
            KeyBroadViewTwo.addTotal(keyboard, currentTotal);
        } else {
            if (keyboard.minusPending) {
                if (keyboard.hasTotal) {
                    keyboard.total -= currentTotal;
                } else {
                    // With a minus pending but no total, the old total is negated before
                    // subtracting, e.g. total 5 and display 3 give -5 - 3 = -8.
                    keyboard.total = (keyboard.total * -1) - currentTotal;
                    keyboard.hasTotal = true;
                }
            } else {
                keyboard.total = currentTotal;
            }
        }
        // The result is shown as Double text, so a total of 6 shows "6.0". The input and total are
        // then cleared, and the shown text is kept in amountText for saving.
        keyboard.currentInput = "" + keyboard.total;
        display.setText(keyboard.currentInput);
        keyboard.currentInput = "";
        keyboard.total = 0d;
        keyboard.plusPending = false;
        keyboard.minusPending = false;
        keyboard.pointAllowed = true;
        keyboard.amountText = display.getText().toString();
        // A zero result, "", "0" or "0.0", is refused with a toast and nothing is inserted.
        if (!keyboard.amountText.equals("") && !keyboard.amountText.equals("0") && !keyboard.amountText.equals("0.0")) {
            Calendar clndr = Calendar.getInstance();
            clndr.setTimeInMillis(System.currentTimeMillis());
            // toDay is the timestamp used when no date was picked.
            Long toDay = System.currentTimeMillis();
            String selectedtime = keyboard.pickedTime;
            Calendar calendar = Calendar.getInstance();
            ContentValues values = new ContentValues();
            // datePicked is cleared before parsing, so a failed parse still leaves it false.
            if (keyboard.datePicked) {
                // Record the entry with the time held in pickedTime
                keyboard.datePicked = false;
                try {
                    // pickedTime must match yyyyMMddHHmmss. On a ParseException nothing is
                    // inserted and the dialog stays open.
                    Date date = new SimpleDateFormat("yyyyMMddHHmmss").parse(selectedtime);
                    calendar.setTime(date);
                    values.put("_time", calendar.getTimeInMillis());
                    values.put("bookname", keyboard.bookName);
                    // In this branch money is formatted with amountFormat and parsed back to a
                    // double. The other branch stores amountText as parsed.
                    values.put("money", Double.parseDouble(keyboard.amountFormat.format(Double.parseDouble(keyboard.amountText))));
                    values.put("input", keyboard.isIncome);
                    values.put("sort", keyboard.selectedTag);
                    values.put("color", keyboard.selectedColor);
                    // The city column is only put when CityHolder.city is not empty.
                    if (!CityHolder.city.equals("")) {
                        values.put("city", CityHolder.city);
                    }
                    long ret = keyboard.database.insert("account", null, values);
                    // Only a positive return value from insert counts as success.
                    if (ret > 0) {
                        // bill_add is posted on each successful save, followed by bill_in or
                        // bill_out matching the isIncome string. Any other value posts only
                        // bill_add.
                        UMPostUtils.INSTANCE.onEvent(activity, "bill_add");
                        if (keyboard.isIncome.equals("true")) {
                            UMPostUtils.INSTANCE.onEvent(activity, "bill_in");
                        } else if (keyboard.isIncome.equals("false")) {
                            UMPostUtils.INSTANCE.onEvent(activity, "bill_out");
                        }
                        // In this branch tag, color and loaded are cleared and the dialog is
                        // cancelled only on success. A failed insert keeps the dialog open and
                        // shows a toast.
                        keyboard.selectedTag = "";
                        keyboard.selectedColor = "";
                        keyboard.loaded = false;
                        keyboard.dialog.cancel();
                    } else {
                        Toast.makeText(activity, "\u6dfb\u52a0\u5931\u8d25", Toast.LENGTH_SHORT).show();
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            } else {
                values.put("_time", toDay);
                values.put("bookname", keyboard.bookName);
                values.put("money", Double.parseDouble(keyboard.amountText));
                values.put("input", keyboard.isIncome);
                values.put("sort", keyboard.selectedTag);
                values.put("color", keyboard.selectedColor);
                if (!CityHolder.city.equals("")) {
                    values.put("city", CityHolder.city);
                }
                long ret = keyboard.database.insert("account", null, values);
                if (ret > 0) {
                    // Unlike the picked-time branch, only the tag is cleared here, and the dialog
                    // at the end is cancelled whether or not the insert succeeded.
                    keyboard.selectedTag = "";
                    UMPostUtils.INSTANCE.onEvent(activity, "bill_add");
                    if (keyboard.isIncome.equals("true")) {
                        UMPostUtils.INSTANCE.onEvent(activity, "bill_in");
                    } else if (keyboard.isIncome.equals("false")) {
                        UMPostUtils.INSTANCE.onEvent(activity, "bill_out");
                    }
                } else {
                    Toast.makeText(activity, "\u6dfb\u52a0\u5931\u8d25", Toast.LENGTH_SHORT).show();
                }
                keyboard.dialog.cancel();
            }
            keyboard.hasTotal = false;
            keyboard.firstNumber = true;
        } else {
            Toast.makeText(activity, "请输入金额", Toast.LENGTH_SHORT).show();
        }
        // These resets run after either branch, so a refused zero amount also starts the next
        // calculation fresh.
        keyboard.hasTotal = false;
        keyboard.plusPending = false;
        keyboard.minusPending = false;
        keyboard.firstNumber = true;
        keyboard.total = 0d;
    }
}
