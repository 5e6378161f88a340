/*
 * Marks the entry as the "false" type when its label is tapped. It colors trueLabel with
 * dark_blue_bold and falseLabel with dark_blue, stores the string "false" in the keyboard's
 * isIncome field, and reloads the tag list through loadTags. SelectTrueTypeClickListener sets the
 * opposite colors and the value "true".
 */
package com.valvovo.calculators.view;

import android.view.View;
import android.widget.TextView;

import com.valvovo.calculators.CalculatorActivity;
import com.valvovo.calculators.R;

public class SelectFalseTypeClickListener implements View.OnClickListener {

    public final CalculatorActivity activity;
    public final KeyBroadViewTwo keyboard;
    public final TextView trueLabel;
    public final TextView falseLabel;

    public SelectFalseTypeClickListener(KeyBroadViewTwo keyboard, TextView trueLabel, TextView falseLabel,
            CalculatorActivity activity) {
        super();
        this.keyboard=keyboard;
        this.falseLabel = falseLabel;
        this.trueLabel = trueLabel;
        this.activity = activity;
    }

    @Override
    public void onClick(final View v) {

        // These colors are the reverse of those SelectTrueTypeClickListener applies, so tapping
        // either label swaps them.
        trueLabel.setTextColor(keyboard.getResources().getColor(R.color.dark_blue_bold));
        falseLabel.setTextColor(keyboard.getResources().getColor(R.color.dark_blue));
        // Stored as the string "false", which SaveAccountListener writes unchanged to the input
        // column; tags are then reloaded for this type.
        keyboard.isIncome = "false";
        keyboard.loadTags(this.activity, false);
    }
}
