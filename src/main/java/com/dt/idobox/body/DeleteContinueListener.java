/*
 * Reads the adapter and the row position from its DlMgrEventListener at click time, so it acts on
 * that listener's current values.
 */
package com.dt.idobox.body;

import android.view.View;

/** "Continue" in the delete dialog: removes the row's download with its file. */
class DeleteContinueListener implements View.OnClickListener {
	private final DlMgrEventListener mListener;

	DeleteContinueListener(DlMgrEventListener listener) {
		mListener = listener;
	}

	@Override
	public void onClick(View v) {
		DownloadManagerListAdapter adapter = mListener.adapter;
		adapter.mDownloadManager.removeDownloadSilent(adapter.mDownloadManager.getDownloadInfo(mListener.position));
		adapter.dismissCurrentDialog();
		// Runs after the removal so that the list redraws without the row.
		adapter.notifyDataSetChanged();
	}
}
