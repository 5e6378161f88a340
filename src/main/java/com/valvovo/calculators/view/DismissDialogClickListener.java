/*
 * Closes the dialog held in the keyboard's dialog field when the view is tapped.
 */
package com.valvovo.calculators.view;

import android.view.View;

public class DismissDialogClickListener implements View.OnClickListener {

    public final KeyBroadViewTwo keyboard;

    public DismissDialogClickListener(KeyBroadViewTwo keyboard) {
        super();
        this.keyboard=keyboard;
    }

    @Override
    public void onClick(final View v) {

        this.keyboard.dialog.dismiss();
    }

}
