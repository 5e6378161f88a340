/*
 * Handles a press of the 0 key. It appends "0" to the keyboard's shared currentInput, strips
 * leading zeros with AccountUtils, and writes the result to amountView. Two extra steps run before
 * parsing: text starting with ".0" is reset to "0", and an empty result parses as 0. A negative
 * input is shown as its magnitude, and display text over 10 characters goes through toPlainString.
 */
package com.valvovo.calculators.view;

import android.view.View;
import android.widget.TextView;

import com.valvovo.calculators.account.AccountUtils;

public class AppendDigit0ClickListener implements View.OnClickListener {

    public final TextView amountView;
    public final KeyBroadViewTwo keyboard;

    public AppendDigit0ClickListener(KeyBroadViewTwo keyboard, TextView amountView) {
        super();
        this.keyboard=keyboard;
        this.amountView = amountView;
    }

    @Override
    public void onClick(View v) {

        // Adding the int 0 to the String appends the character "0", so "12" becomes "120".
        this.keyboard.currentInput += 0;
        keyboard.currentInput = AccountUtils.stripLeadingZeros(keyboard.currentInput);
        // Any stripped text that begins with ".0" collapses to a plain "0".
        if (keyboard.currentInput.startsWith(".0")) {
            keyboard.currentInput = "0";
        }
        // parseDouble throws on an empty string, so empty input counts as 0 and goes to the
        // non-negative branch.
        double amount = keyboard.currentInput.equals("") ? 0 : Double.parseDouble(keyboard.currentInput);
        if (amount < 0) {
            // Negating the parsed value gives the magnitude as Double text, e.g. "-12" parses to
            // -12.0 and becomes "12.0" before stripTrailingPointZero.
            String value = "" + Double.parseDouble(keyboard.currentInput)
                    * -1.0;
            value = AccountUtils.stripTrailingPointZero(value);
            // Input with a point is shown as typed, so "-1.50" keeps its last zero.
            value = AccountUtils.removeMinusSign(keyboard.currentInput.contains(".") ? keyboard.currentInput : value);
            if (value.length() > 10) {
                amountView.setText(AccountUtils.toPlainString(value));
            } else {
                amountView.setText(value);
            }
        } else {
            // Input longer than 10 characters is shown through toPlainString.
            if (keyboard.currentInput.length() > 10) {
                amountView.setText(AccountUtils.toPlainString(keyboard.currentInput));
            } else {

                amountView.setText(keyboard.currentInput);
            }
        }
    }

}
