/*
 * Switches MonthlyBillActivity to the income view: sets showIncome, swaps the tab colors relative
 * to ExpenseTabClickListener and redraws from the category totals already loaded. The flag must be
 * set before refreshView, which reads it to pick the map.
 */
package com.valvovo.calculators.activity;

import android.view.View;

import com.valvovo.calculators.R;

public class IncomeTabClickListener
implements View.OnClickListener {
    public final MonthlyBillActivity activity;

    public IncomeTabClickListener(MonthlyBillActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        this.activity.showIncome = true;
        this.activity.incomeTab.setTextColor(this.activity.getResources().getColor(R.color.income_btn_color));
        this.activity.expenseTab.setTextColor(this.activity.getResources().getColor(R.color.expense_btn_color));
        this.activity.refreshView();
    }
}
