/*
 * Marks the entry as the "true" type when its label is tapped. It colors trueLabel with dark_blue
 * and falseLabel with dark_blue_bold, stores the string "true" in isIncome on the keyboard, and
 * reloads tags through loadTags. SelectFalseTypeClickListener does the mirror image with "false".
 */
package com.valvovo.calculators.view;

import android.view.View;
import android.widget.TextView;

import com.valvovo.calculators.CalculatorActivity;
import com.valvovo.calculators.R;

public class SelectTrueTypeClickListener implements View.OnClickListener {

    public final CalculatorActivity activity;
    public final KeyBroadViewTwo keyboard;
    public final TextView trueLabel;
    public final TextView falseLabel;

    public SelectTrueTypeClickListener(KeyBroadViewTwo keyboard, TextView trueLabel, TextView falseLabel,
            CalculatorActivity activity) {
        super();
        this.keyboard=keyboard;
        this.trueLabel = trueLabel;
        this.falseLabel = falseLabel;
        this.activity = activity;
    }

    @Override
    public void onClick(final View v) {

        // The reverse of the colors set by SelectFalseTypeClickListener, so the two labels trade
        // styles on each tap.
        trueLabel.setTextColor(keyboard.getResources().getColor(R.color.dark_blue));
        falseLabel.setTextColor(keyboard.getResources().getColor(R.color.dark_blue_bold));
        // Stored as the string "true", which SaveAccountListener writes unchanged to the input
        // column; tags are then reloaded for this type.
        keyboard.isIncome = "true";
        keyboard.loadTags(this.activity, false);
    }
}
