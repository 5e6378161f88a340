/*
 * Switches the entry to income: gives the two labels the colors swapped from
 * ExpenseSelectListener, sets the keyboard's isIncome to "true" and reloads the tags.
 */
package com.valvovo.calculators.view;

import android.view.View;
import android.widget.TextView;

import com.valvovo.calculators.CalculatorActivity;

/**
 * 选择收入类型监听器
 */
public class IncomeSelectListener implements View.OnClickListener {
	public final KeyBroadViewTwo keyboard;
	public final TextView incomeView;
	public final CalculatorActivity activity;
	public final TextView expenseView;

	public IncomeSelectListener(KeyBroadViewTwo keyboard, TextView incomeView, CalculatorActivity activity,
								TextView expenseView) {
		this.keyboard = keyboard;
		this.incomeView = incomeView;
		this.activity = activity;
		this.expenseView = expenseView;
	}

	@Override public void onClick(View view) {
		incomeView.setTextColor(activity.getResources().getColor(2131034551));
		expenseView.setTextColor(activity.getResources().getColor(2131034552));
		// The string form matters. SaveAccountListener writes it to the "input" column and posts
		// bill_in only when it equals "true".
		keyboard.isIncome = "true";
		keyboard.loadTags(activity, true);
	}
}
