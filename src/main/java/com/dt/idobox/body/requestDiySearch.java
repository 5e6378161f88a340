package com.dt.idobox.body;

import android.view.View;

import com.dt.idobox.AfinalHttp.AsyncTask;
import com.dt.idobox.bean.ToolBoxListVO;
import com.dt.idobox.global.IUtils;
import com.dt.idobox.utils.SerializableUtils;

/**
 * Fetches the second tab's list, caches it ("diySearch") and shows it; without an answer the
 * cached list stays and a network toast shows.
 */
final class requestDiySearch extends AsyncTask<Void, Void, ToolBoxListVO> {
	private final IListActivity mActivity;

	requestDiySearch(IListActivity activity) {
		mActivity = activity;
	}

	@Override
	protected void onPreExecute() {
		if (mActivity.mCurTabMode == 2) {
			mActivity.mBoxPro.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected ToolBoxListVO doInBackground(Void... params) {
		return IUtils.requestDiySearchFromNet(mActivity);
	}

	@Override
	protected void onPostExecute(ToolBoxListVO data) {
		mActivity.mBoxPro.setVisibility(View.GONE);
		if (data == null || data.data == null) {
			mActivity.mHandler.sendEmptyMessage(2);
			return;
		}
		SerializableUtils.writeSerializableFile(data, "diySearch", mActivity);
		mActivity.mTab2List.clear();
		mActivity.mTab2List.addAll(mActivity.resetList(data));
		if (mActivity.mCurTabMode == 2) {
			mActivity.mBoxAdapter.setmList(mActivity.mTab2List);
			mActivity.mBoxAdapter.changeTabAppsTitle(2);
			mActivity.mIListView.setVisibility(View.VISIBLE);
		}
		if (mActivity.mTab2List.size() > 0) {
			mActivity.mLogoLayout.setVisibility(View.GONE);
		}
		mActivity.mHandler.sendEmptyMessage(1);
	}
}
