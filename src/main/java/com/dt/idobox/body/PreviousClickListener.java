/*
 * Keeps one activity and finishes whichever activity it was given when clicked.
 */
package com.dt.idobox.body;

import android.app.Activity;
import android.view.View;

/** The back button of a screen: closes it. */
class PreviousClickListener implements View.OnClickListener {
	private final Activity mActivity;

	PreviousClickListener(Activity activity) {
		mActivity = activity;
	}

	@Override
	public void onClick(View v) {
		mActivity.finish();
	}
}
