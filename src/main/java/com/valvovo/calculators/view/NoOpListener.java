/*
 * A click listener that does nothing. The keyboard passed in is ignored.
 */
package com.valvovo.calculators.view;

import android.view.View;

public class NoOpListener implements View.OnClickListener {
    public NoOpListener(KeyBroadViewTwo keyboard) {
    }

    @Override
    public void onClick(View v) {
    }
}
