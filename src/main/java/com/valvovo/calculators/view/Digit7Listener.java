/*
 * Handles the 7 key: appends 7 to the shared currentInput, runs stripLeadingZeros and shows the
 * result, unsigned when negative.
 */
package com.valvovo.calculators.view;

import android.view.View;
import android.widget.TextView;

import com.valvovo.calculators.account.AccountUtils;

/**
 * 数字7监听器
 */
public class Digit7Listener implements View.OnClickListener {
    public final KeyBroadViewTwo keyboard;
    public final TextView display;

    public Digit7Listener(KeyBroadViewTwo keyboard, TextView display) {
        this.keyboard = keyboard;
        this.display = display;
    }

    @Override
    public void onClick(View v) {
        keyboard.currentInput += 7;
        keyboard.currentInput = AccountUtils.stripLeadingZeros(keyboard.currentInput);
        // After the minus key the input is "-7", which parses to -7.0, is negated to "7.0" and
        // passes through stripTrailingPointZero and removeMinusSign before display.
        if (Double.parseDouble(keyboard.currentInput) < 0) {
            display.setText(AccountUtils.removeMinusSign(AccountUtils.stripTrailingPointZero(String.valueOf(Double
                    .parseDouble(keyboard.currentInput) * -1))));
        } else {
            display.setText(keyboard.currentInput);
        }
    }
}
