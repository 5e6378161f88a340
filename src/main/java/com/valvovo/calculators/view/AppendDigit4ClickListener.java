/*
 * Handles a press of the 4 key. It appends "4" to the shared currentInput field on the keyboard,
 * strips leading zeros using AccountUtils, and shows the text in amountView. Negative input is
 * displayed without its sign, and text over 10 characters goes through toPlainString.
 */
package com.valvovo.calculators.view;

import android.view.View;
import android.widget.TextView;

import com.valvovo.calculators.account.AccountUtils;

public class AppendDigit4ClickListener implements View.OnClickListener {

    public final TextView amountView;
    public final KeyBroadViewTwo keyboard;

    public AppendDigit4ClickListener(KeyBroadViewTwo keyboard, TextView amountView) {
        super();
        this.keyboard=keyboard;
        this.amountView = amountView;
    }

    @Override
    public void onClick(View v) {

        // Concatenating the int appends the digit, e.g. "3" becomes "34".
        this.keyboard.currentInput += 4;
        keyboard.currentInput = AccountUtils.stripLeadingZeros(keyboard.currentInput);
        // The value is parsed only to check whether it is below zero.
        double amount = Double.parseDouble(keyboard.currentInput);
        if (amount < 0) {
            // A negative value is shown without its minus sign; text over 10 characters goes
            // through toPlainString.
            String value = "" + Double.parseDouble(keyboard.currentInput)
                    * -1.0;
            // The magnitude as Double text, e.g. "8.0" from -8.0, is passed through
            // stripTrailingPointZero before the sign is removed.
            value = AccountUtils.stripTrailingPointZero(value);
            value = AccountUtils.removeMinusSign(value);
            if (value.length() > 10) {
                amountView.setText(AccountUtils.toPlainString(value));
            } else {
                amountView.setText(value);
            }
        } else {
            if (keyboard.currentInput.length() > 10) {
                amountView.setText(AccountUtils.toPlainString(keyboard.currentInput));
            } else {
                amountView.setText(keyboard.currentInput);
            }
        }
    }

}
