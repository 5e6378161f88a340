/*
 * Ignores what the intent holds: any broadcast the receiver is registered for just makes the
 * adapter redraw.
 */
package com.dt.idobox.body;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** Refreshes the download list on each of the download manager's broadcasts. */
class UpdateDownloadStatusReceiver extends BroadcastReceiver {
	private final DownloadManagerActivity mActivity;

	UpdateDownloadStatusReceiver(DownloadManagerActivity activity) {
		mActivity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		mActivity.mDownloadManagerListAdapter.notifyDataSetChanged();
	}
}
