/*
 * Handles the minus key in the keyboard's running calculation. The first number becomes the total.
 * Later presses fold the shown number in, added when a plus was pending and subtracted otherwise.
 * The input and display then become "-", so the next digit key builds a negative input that is
 * shown unsigned.
 */
package com.valvovo.calculators.view;

import android.view.View;
import android.widget.TextView;

/**
 * 减操作监听器
 */
public class SubtractOperatorListener implements View.OnClickListener {
    public final KeyBroadViewTwo keyboard;
    public final TextView display;

    public SubtractOperatorListener(KeyBroadViewTwo keyboard, TextView display) {
        this.keyboard = keyboard;
        this.display = display;
    }

    @Override
    public void onClick(View v) {
        // A pending plus adds the display to the total instead of taking it off.
        boolean add = keyboard.plusPending;
        keyboard.minusPending = true;
        keyboard.plusPending = false;
        keyboard.pointAllowed = true;
        // With an empty display firstNumber stays true and nothing is stored, so the next press
        // still takes a first number.
        if (keyboard.firstNumber) {
            if (!"".equals(display.getText().toString())) {
                if (display.getText().toString().equals("-") || display.getText().toString().equals("+")
                        || display.getText().toString().equals(".")) {
                    display.setText("0");
                }
                keyboard.total = display.getText().toString().equals("") ? 0 : Double.parseDouble(display.getText().toString());
                keyboard.hasTotal = true;
                keyboard.firstNumber = false;
            }
        } else {
            if (!"".equals(display.getText().toString())) {
                if (display.getText().toString().equals("-") || display.getText().toString().equals("+")
                        || display.getText().toString().equals(".")) {
                    display.setText("0");
                }
                double total = Double.parseDouble(display.getText().toString());
                // E.g. typing 10, minus, 4, minus: the display shows 4, so the total goes from 10
                // to 6.
                keyboard.total += add ? total : -total;
            } else {
                // When the display is empty here, the chain restarts and the next press takes the
                // display as a new first total.
                keyboard.firstNumber = true;
                keyboard.plusPending = false;
            }
        }
        keyboard.currentInput = "" + "-";
        display.setText(keyboard.currentInput);
    }
}
