package com.valvovo.calculators;

import android.view.View;

/**
 * History toggle Listener class
 */
public class HistoryToggleListener implements View.OnClickListener {
    public final CalculatorActivity activity;

    public HistoryToggleListener(CalculatorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Records and views are dropped on every toggle, so opening history always reloads it
        // through loadHistory.
        activity.historyRecords.clear();
        activity.historyLayout.removeAllViews();
        System.gc();
        // If hidden, history replaces the main panel. Otherwise it is hidden, the main panel comes
        // back and the accounts are rebuilt from the current display text.
        if (activity.historyLayout.getVisibility() == View.GONE) {
            activity.historyLayout.setVisibility(View.VISIBLE);
            activity.mainPanel.setVisibility(View.GONE);
            activity.loadHistory();
            activity.showHistory();
        } else {
            activity.historyLayout.setVisibility(View.GONE);
            activity.mainPanel.setVisibility(View.VISIBLE);
            activity.historyLayout.removeAllViews();
            activity.loadAccounts(activity.getApplicationContext(),activity.titleText.getText().toString());
            activity.accountAdapter.items = activity.accountItems;
            activity.accountAdapter.notifyDataSetChanged();
        }
        // The display animation plays in both directions.
        activity.animator.setTarget(activity.titleText);
        activity.animator.start();
    }
}
