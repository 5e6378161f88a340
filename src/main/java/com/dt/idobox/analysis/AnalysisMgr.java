package com.dt.idobox.analysis;

import android.content.Context;

import com.dotools.umlibrary.UMPostUtils;

/**
 * Sends one statistics event (its key) off the calling thread.
 */
public class AnalysisMgr extends Thread {
	private final String mKey;
	private final Context mContext;

	public AnalysisMgr(String key, Context context) {
		mKey = key;
		mContext = context.getApplicationContext();
	}

	@Override
	public void run() {
		UMPostUtils.INSTANCE.onEvent(mContext, mKey);
	}
}
