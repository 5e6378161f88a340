/*
 * Switches MonthlyBillActivity to the expense view: clears showIncome, gives the two tabs the
 * opposite colors to IncomeTabClickListener and redraws from the totals already loaded, with no
 * new database query.
 */
package com.valvovo.calculators.activity;

import android.view.View;

import com.valvovo.calculators.R;

public class ExpenseTabClickListener
implements View.OnClickListener {
    public final MonthlyBillActivity activity;

    public ExpenseTabClickListener(MonthlyBillActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        this.activity.showIncome = false;
        this.activity.incomeTab.setTextColor(this.activity.getResources().getColor(R.color.expense_btn_color));
        this.activity.expenseTab.setTextColor(this.activity.getResources().getColor(R.color.income_btn_color));
        this.activity.refreshView();
    }
}
