/*
 * Handles the 2 key. It appends "2" to the keypad's shared currentInput, normalizes it, and writes
 * it to the amount view; negative values appear via their negated double.
 */
package com.valvovo.calculators.view;

import android.view.View;
import android.widget.TextView;

import com.valvovo.calculators.account.AccountUtils;

public class DigitTwoListener implements View.OnClickListener {
    public final KeyBroadViewTwo keyBroadView;
    public final TextView display;

    public DigitTwoListener(KeyBroadViewTwo keyBroadView, TextView display) {
        this.keyBroadView = keyBroadView;
        this.display = display;
    }

    @Override
    public void onClick(View v) {
        keyBroadView.currentInput += "2";
        keyBroadView.currentInput = AccountUtils.stripLeadingZeros(keyBroadView.currentInput);
        // Parsing assumes the normalized input is numeric; otherwise parseDouble throws
        // NumberFormatException.
        if (Double.parseDouble(keyBroadView.currentInput) < 0) {
            // No length check or toPlainString conversion happens here, so the helpers' output is
            // shown whatever its length.
            display.setText( AccountUtils.removeMinusSign(AccountUtils.stripTrailingPointZero(
                    "" + Double.parseDouble(keyBroadView.currentInput) * -1) ));
        } else {

            display.setText(keyBroadView.currentInput);
        }
    }
}
