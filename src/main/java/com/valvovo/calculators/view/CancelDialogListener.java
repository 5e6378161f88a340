/*
 * Dismisses the keyboard's shared dialog on click without touching the input, the total or any
 * flag.
 */
package com.valvovo.calculators.view;

import android.view.View;

public class CancelDialogListener implements View.OnClickListener {
    public final KeyBroadViewTwo keyboard;

    public CancelDialogListener(KeyBroadViewTwo keyboard) {
        this.keyboard = keyboard;
    }

    @Override
    public void onClick(View v) {
        keyboard.dialog.dismiss();
    }
}
