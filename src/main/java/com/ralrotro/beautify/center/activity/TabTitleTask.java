/*
 * Swaps in a new tab list. The old tab views leave the title layout first, then the list is stored
 * and initTitleView rebuilds from the activity's fields.
 */
package com.ralrotro.beautify.center.activity;

import android.widget.TextView;

import com.ralrotro.beautify.center.bean.BTCTitleBeanResp;

import java.util.List;

/**
 * Replaces the web tabs of the title bar with list's (on the main thread).
 */
public class TabTitleTask implements Runnable {
    final BTCMainActivity activity;
    final List<BTCTitleBeanResp> list;

    public TabTitleTask(BTCMainActivity activity, List<BTCTitleBeanResp> list) {
        this.activity = activity;
        this.list = list;
    }

    @Override
    public void run() {
        // On the first build there are no old tabs, so a null textViewList is skipped.
        if (activity.textViewList != null) {
            for (TextView tv : activity.textViewList) {
                activity.ll_title_layout.removeView(tv);
            }
        }
        // Assigned before initTitleView, which rebuilds from the activity's state.
        activity.titleBeanList = list;
        activity.initTitleView();
    }
}
