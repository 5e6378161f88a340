package com.valvovo.calculators;

import android.os.Bundle;

/**
 * The main screen.
 */
public class CalculatorActivity extends BaseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_calculator);
    }
}
