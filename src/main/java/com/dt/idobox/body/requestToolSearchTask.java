package com.dt.idobox.body;

import android.view.View;

import com.dt.idobox.AfinalHttp.AsyncTask;
import com.dt.idobox.bean.ToolBoxListVO;
import com.dt.idobox.global.IUtils;
import com.dt.idobox.utils.SerializableUtils;

/**
 * Fetches the first tab's list, caches it ("toolSearch") and shows it; without an answer the
 * cached list stays and a network toast shows.
 */
final class requestToolSearchTask extends AsyncTask<Void, Void, ToolBoxListVO> {
	private final IListActivity mActivity;

	requestToolSearchTask(IListActivity activity) {
		mActivity = activity;
	}

	@Override
	protected void onPreExecute() {
		if (mActivity.mCurTabMode == 1) {
			mActivity.mBoxPro.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected ToolBoxListVO doInBackground(Void... params) {
		return IUtils.requestAppsForNet(mActivity);
	}

	@Override
	protected void onPostExecute(ToolBoxListVO data) {
		mActivity.mBoxPro.setVisibility(View.GONE);
		if (data == null || data.data == null) {
			mActivity.mHandler.sendEmptyMessage(2);
			return;
		}
		SerializableUtils.writeSerializableFile(data, "toolSearch", mActivity);
		mActivity.mList.clear();
		mActivity.mList.addAll(mActivity.resetList(data));
		if (mActivity.mCurTabMode == 1) {
			mActivity.mBoxAdapter.setmList(mActivity.mList);
			mActivity.mBoxAdapter.changeTabAppsTitle(1);
			mActivity.mIListView.setVisibility(View.VISIBLE);
		}
		if (mActivity.mList.size() > 0) {
			mActivity.mLogoLayout.setVisibility(View.GONE);
		}
		mActivity.mHandler.sendEmptyMessage(1);
	}
}
