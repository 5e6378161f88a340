package com.valvovo.calculators.view;

import android.view.View;
import android.widget.TextView;

/**
 * 全部清除监听器
 */
public class ClearAllListener implements View.OnClickListener {
    public final KeyBroadViewTwo keyboard;
    public final TextView display;

    public ClearAllListener(KeyBroadViewTwo keyboard, TextView display) {
        this.keyboard = keyboard;
        this.display = display;
    }

    @Override
    public void onClick(View v) {
        // Clears the input, the running total and the mode flags so the next operator starts over.
        // hasTotal is not reset here.
        keyboard.currentInput = "";
        keyboard.total = 0D;
        display.setText(keyboard.currentInput);
        keyboard.firstNumber = true;
        keyboard.minusPending = false;
        keyboard.plusPending = false;
        keyboard.pointAllowed = true;
    }
}
