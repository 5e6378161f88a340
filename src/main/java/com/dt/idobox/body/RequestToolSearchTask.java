/*
 * Runs as the toolbox's AsyncTask. doInBackground fetches through IUtils. onPostExecute, on the UI
 * thread, writes the cache, refills the tab's list in IListActivity and tells its handler the
 * outcome. mTab picks the request, the cache name and the list, and only the tab on screen gets
 * its spinner and adapter changed.
 */
package com.dt.idobox.body;

import android.view.View;

import com.dt.idobox.AfinalHttp.AsyncTask;
import com.dt.idobox.bean.ToolBoxListVO;
import com.dt.idobox.global.IUtils;
import com.dt.idobox.utils.SerializableUtils;

import java.util.ArrayList;

/**
 * Fetches the first tab's list, caches it ("toolSearch") and shows it; without an answer the
 * cached list stays and a network toast shows. RequestDiySearch does the same for the second tab.
 */
class RequestToolSearchTask extends AsyncTask<Void, Void, ToolBoxListVO> {
	private final IListActivity mActivity;
	private final int mTab;

	RequestToolSearchTask(IListActivity activity) {
		this(activity, 1);
	}

	RequestToolSearchTask(IListActivity activity, int tab) {
		mActivity = activity;
		mTab = tab;
	}

	@Override
	protected void onPreExecute() {
		if (mActivity.mCurTabMode == mTab) {
			mActivity.mBoxPro.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected ToolBoxListVO doInBackground(Void... params) {
		return mTab == 1 ? IUtils.requestAppsForNet(mActivity) : IUtils.requestDiySearchFromNet(mActivity);
	}

	@Override
	protected void onPostExecute(ToolBoxListVO data) {
		// Hidden in every case, because the progress view is shared and may have been shown by
		// this task.
		mActivity.mBoxPro.setVisibility(View.GONE);
		if (data == null || data.data == null) {
			mActivity.mHandler.sendEmptyMessage(2);
			return;
		}
		SerializableUtils.writeSerializableFile(data, mTab == 1 ? "toolSearch" : "diySearch", mActivity);
		ArrayList<ToolBoxListVO> list = mTab == 1 ? mActivity.mList : mActivity.mTab2List;
		// Cleared and refilled in place, so an adapter that already holds this list object sees
		// the new rows.
		list.clear();
		list.addAll(mActivity.resetList(data));
		if (mActivity.mCurTabMode == mTab) {
			mActivity.mBoxAdapter.setmList(list);
			mActivity.mBoxAdapter.changeTabAppsTitle(mTab);
			mActivity.mIListView.setVisibility(View.VISIBLE);
		}
		// The logo hides once a list has rows; an empty answer leaves it as it was.
		if (list.size() > 0) {
			mActivity.mLogoLayout.setVisibility(View.GONE);
		}
		mActivity.mHandler.sendEmptyMessage(1);
	}
}
