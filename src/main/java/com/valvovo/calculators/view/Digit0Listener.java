package com.valvovo.calculators.view;

import android.view.View;
import android.widget.TextView;

import com.valvovo.calculators.account.AccountUtils;

/**
 * 数字0监听器
 */
public class Digit0Listener implements View.OnClickListener {
    public final KeyBroadViewTwo keyboard;
    public final TextView display;

    public Digit0Listener(KeyBroadViewTwo keyboard, TextView display) {
        this.keyboard = keyboard;
        this.display = display;
    }

    @Override
    public void onClick(View v) {
        // Adding an int to a String appends its digit, so "" becomes "0" and "-" becomes "-0".
        keyboard.currentInput += 0;
        keyboard.currentInput = AccountUtils.stripLeadingZeros(keyboard.currentInput);
        // Double.parseDouble throws on an empty string, so an empty input is read as zero.
        double inputAsNumber = keyboard.currentInput.equals("") ? 0d : Double.parseDouble(keyboard.currentInput);
        // After the minus key a negative input is shown negated, e.g. -10.0 becomes "10.0" before
        // stripTrailingPointZero. Input with a point is shown as typed, so "-1.50" shows "1.50".
        if (inputAsNumber < 0) {
            display.setText(AccountUtils.removeMinusSign(keyboard.currentInput.contains(".") ? keyboard.currentInput
                    : AccountUtils.stripTrailingPointZero(String.valueOf((inputAsNumber * -1)))));
        } else {
            display.setText(keyboard.currentInput);
        }
    }
}
