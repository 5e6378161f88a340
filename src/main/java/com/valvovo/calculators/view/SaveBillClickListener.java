/*
 * Runs when the save button is pressed. It folds the amount shown in amountView into any pending
 * plus or minus operation on the keyboard and writes the total back to the display. It then
 * updates the account row whose _time matches the bill being edited. On a positive update count it
 * shows a toast, clears the picked time, tag and color, marks the keyboard not loaded, and cancels
 * the dialog. Otherwise, and also when the amount is empty or zero, it only shows a toast. The
 * keyboard's arithmetic flags and total are reset at the end.
 */
package com.valvovo.calculators.view;

import android.content.ContentValues;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.valvovo.calculators.CalculatorActivity;
import com.valvovo.calculators.R;

public class SaveBillClickListener implements View.OnClickListener {

    public final TextView amountView;

    public final CalculatorActivity activity;
    public final KeyBroadViewTwo keyboard;

    public SaveBillClickListener(KeyBroadViewTwo keyboard, TextView amountView, CalculatorActivity activity) {
        super();
        this.keyboard=keyboard;
        this.amountView = amountView;
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {

        // A lone sign or point cannot be parsed as a number, so it is replaced by "0" first.
        if(amountView.getText().toString().equals("-") || amountView.getText().toString().equals("+")
                || amountView.getText().toString().equals(".")){
            amountView.setText("0");
        }
        // An empty display also parses as 0.
        double amount = Double
                .parseDouble(amountView.getText().toString().equals("") ? "0" : amountView.getText().toString());
        // The first subtraction negates the running total before taking the amount off: total 10
        // and amount 3 give -13. While hasTotal, later ones just subtract.
        if (this.keyboard.plusPending) {
            KeyBroadViewTwo.addTotal(this.keyboard, amount);
        } else if (this.keyboard.minusPending) {
            if (this.keyboard.hasTotal) {
                this.keyboard.total -= amount;
            } else {
                this.keyboard.total = this.keyboard.total * -1 - amount;
                this.keyboard.hasTotal = true;
            }
        } else {
            // With no pending operation, the displayed amount becomes the total as it is.
            this.keyboard.total = amount;
        }

        // The total is shown as Double text, so 7 displays as "7.0"; currentInput is then cleared
        // so the next key press starts fresh.
        this.keyboard.currentInput = "" + this.keyboard.total;
        amountView.setText(this.keyboard.currentInput);
        this.keyboard.currentInput = "";
        this.keyboard.total = 0;
        this.keyboard.pointAllowed = true;
        this.keyboard.plusPending = false;
        this.keyboard.minusPending = false;


        // amountText is read back from the display, so it holds the Double text just written.
        this.keyboard.amountText = amountView.getText().toString();

        // Empty, "0" and "0.0" count as no amount; a zero total shows as "0.0" after the step
        // above.
        if (!this.keyboard.amountText.equals("") && !this.keyboard.amountText.equals("0") && !this.keyboard.amountText.equals("0.0")){


            ContentValues values = new ContentValues();
            values.put("_time", this.keyboard.bill.time);
            values.put("bookname", this.keyboard.bill.bookname);
            System.out.println(this.keyboard.amountFormat.format(Double.parseDouble(this.keyboard.amountText)));
            // The amount is passed through amountFormat and parsed back to a Double before it is
            // stored in the money column.
            values.put("money", Double.valueOf(this.keyboard.amountFormat.format(Double.parseDouble(this.keyboard.amountText))));
            values.put("input", this.keyboard.isIncome);
            values.put("sort", this.keyboard.selectedTag);
            values.put("color", this.keyboard.selectedColor);
            // 更新一行信息
            int count = this.keyboard.database.update("account", values,
                    "_time = ?", new String[] { this.keyboard.bill.time + "" });
            // 返回更新的行数
            if (count > 0) {
                // The edit fields are cleared and the dialog cancelled only when a row was
                // updated, so a zero count leaves the dialog open.
                Toast.makeText(activity, activity.getString(R.string.edit_ok), Toast.LENGTH_SHORT).show();
                this.keyboard.pickedTime = "";
                this.keyboard.selectedTag = "";
                this.keyboard.selectedColor = "";
                this.keyboard.loaded = false;
                this.keyboard.dialog.cancel();
            }else{
                Toast.makeText(activity, "修改失败", Toast.LENGTH_SHORT).show();
            }

        }else{
            Toast.makeText(activity, "请输入金额", Toast.LENGTH_SHORT).show();
        }


        // These resets run after either branch, so the next calculation starts with no pending
        // operation and a zero total.
        this.keyboard.hasTotal = false;
        this.keyboard.plusPending = false;
        this.keyboard.minusPending = false;
        this.keyboard.firstNumber = true;
        this.keyboard.total = 0;
    }
}
