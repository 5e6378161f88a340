package com.valvovo.calculators.view;

import android.view.View;
import android.widget.TextView;

/**
 * 加法操作器监听器
 */
public class AddOperatorSimpleListener implements View.OnClickListener {
    public final KeyBroadViewTwo keyboard;
    public final TextView display;

    public AddOperatorSimpleListener(KeyBroadViewTwo keyboard, TextView display) {
        this.keyboard = keyboard;
        this.display = display;
    }

    @Override
    public void onClick(View v) {
        // A pending minus takes the display off the total instead of adding it.
        boolean subtract = keyboard.minusPending;
        // As in AddOperatorListener, the next number may take its own ".".
        keyboard.minusPending = false;
        keyboard.plusPending = true;
        keyboard.pointAllowed = true;
        // A lone operator or "." would make Double.parseDouble throw, so they count as 0.
        if (display.getText().toString().equals("-") || display.getText().toString().equals("+")
                || display.getText().toString().equals(".")) {
            display.setText("0");
        }
        double value = Double.parseDouble(display.getText().toString().equals("") ? "0" : display.getText().toString());
        if (subtract) {
            keyboard.total -= value;
        } else {
            KeyBroadViewTwo.addTotal(keyboard, value);
        }
        // The total now holds the first number, so a later minus subtracts from it.
        keyboard.firstNumber = false;
        keyboard.hasTotal = true;
        // Input restarts at "0", so the next digit gives e.g. "03" before stripLeadingZeros. The
        // "+" shown here is read as 0 by the next operator.
        keyboard.currentInput = "";
        if (keyboard.currentInput.equals("")) {
            keyboard.currentInput = "0";
        }
        display.setText("+");
    }
}
