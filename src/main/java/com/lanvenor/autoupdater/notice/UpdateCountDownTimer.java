/*
 * Runs for five seconds in one-second ticks, showing the seconds left after the button's text.
 */
package com.lanvenor.autoupdater.notice;

import android.os.CountDownTimer;
import android.widget.Button;

// Counts down on the update button, then presses it: a pre-downloaded package gets installed
class UpdateCountDownTimer extends CountDownTimer {
    private UpdateDialogActivity activity;
    private Button button;
    private String text;

    UpdateCountDownTimer(UpdateDialogActivity activity, Button button, String text) {
        super(5000, 1000);
        this.activity = activity;
        this.button = button;
        this.text = text;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Adding 999 rounds up, so 4990 ms left shows 5 and 10 ms left shows 1, never 0.
        button.setText(text + " (" + (millisUntilFinished + 999) / 1000 + ")");
    }

    @Override
    public void onFinish() {
        button.setText(text);
        // Skips the click when the dialog is already closing.
        if (!activity.isFinishing()) {
            button.performClick();
        }
    }
}
