/*
 * Sets the given activity's clickCount back to zero each time it runs. It keeps no state of its
 * own.
 */
package com.valvovo.calculators;

/**
 * Reset clicking counter
 */
public class ResetCounterTask implements Runnable {
    public final CalculatorActivity activity;

    public ResetCounterTask(CalculatorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.clickCount = 0;
    }
}
