/*
 * Holds the calculator screen in a field so that the account list's ActionListener callbacks can
 * reach it.
 */
package com.valvovo.calculators;

import com.valvovo.calculators.adapter.ActionListener;

/**
 * The account list's link back to the screen that shows it.
 */
public class CalculatorCallback implements ActionListener {
    public final CalculatorActivity activity;

    public CalculatorCallback(CalculatorActivity activity) {
        this.activity = activity;
    }
}
