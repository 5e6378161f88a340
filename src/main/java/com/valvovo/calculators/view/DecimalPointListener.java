package com.valvovo.calculators.view;

import android.view.View;
import android.widget.TextView;

import com.valvovo.calculators.account.AccountUtils;

/**
 * 小数点监听器
 */
public class DecimalPointListener implements View.OnClickListener {
    public final KeyBroadViewTwo keyboard;
    public final TextView display;

    public DecimalPointListener(KeyBroadViewTwo keyboard, TextView display) {
        this.keyboard = keyboard;
        this.display = display;
    }

    @Override
    public void onClick(View v) {
        // pointAllowed allows one "." per number. Operators and the clear keys set it back to true. On
        // the display the input has its minus sign removed.
        if (keyboard.pointAllowed) {
            keyboard.currentInput += ".";
            keyboard.pointAllowed = false;
        } else {
            keyboard.currentInput += "";
        }
        display.setText(AccountUtils.removeMinusSign(keyboard.currentInput));
    }
}
