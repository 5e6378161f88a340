/*
 * Handles the 9 key. It appends "9" to the keypad's shared currentInput, normalizes that text, and
 * shows it in the amount view. Negative input is displayed via its negated double, and any display
 * text over ten characters is first passed through AccountUtils.toPlainString.
 */
package com.valvovo.calculators.view;

import android.view.View;
import android.widget.TextView;

import com.valvovo.calculators.account.AccountUtils;

public class DigitNineListener implements View.OnClickListener {
    public final KeyBroadViewTwo keyBroadView;
    public final TextView display;

    public DigitNineListener(KeyBroadViewTwo keyBroadView, TextView display) {
        this.keyBroadView = keyBroadView;
        this.display = display;
    }

    @Override
    public void onClick(View v) {
        // The keypad owns currentInput, and all key listeners append to that same string.
        keyBroadView.currentInput += "9";
        keyBroadView.currentInput = AccountUtils.stripLeadingZeros(keyBroadView.currentInput);

        // The normalized text must parse as a double, or parseDouble throws NumberFormatException.
        if (Double.parseDouble(keyBroadView.currentInput) < 0) {
            // currentInput keeps its minus; only the shown text is built from the positive
            // product. For example, -9 becomes 9.0, whose text "9.0" goes to
            // stripTrailingPointZero.
            String s = AccountUtils.removeMinusSign(AccountUtils.stripTrailingPointZero(
                    "" + Double.parseDouble(keyBroadView.currentInput) * -1 ));

            // A double at or above 10^7 prints in E notation, such as "1.2345678E7" (11
            // characters), so it goes through toPlainString.
            if (s.length() > 10) {
                display.setText( AccountUtils.toPlainString(s) );
            } else {

                display.setText(s);
            }
        } else {
            // For non-negative input, the length test uses currentInput itself, so only entries of
            // eleven or more characters are converted.
            if (keyBroadView.currentInput.length() > 10) {
                display.setText( AccountUtils.toPlainString(keyBroadView.currentInput) );
            } else {

                display.setText(keyBroadView.currentInput);
            }
        }
    }
}
