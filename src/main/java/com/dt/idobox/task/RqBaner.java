/*
 * Fetches banner.json from the box server in the background and reports the result on the given
 * Handler. Only a reply whose trimmed text begins with a JSON array bracket counts as a banner.
 */
package com.dt.idobox.task;

import android.content.Context;
import android.os.Handler;

import com.dt.idobox.AfinalHttp.AsyncTask;
import com.dt.idobox.global.Constants;
import com.dt.idobox.global.IUtils;

/**
 * Fetches the banner (a JSON array of {"packageName", "picture"}) and hands it to the handler:
 * message 3 with the JSON, or 4 when there is none.
 */
public class RqBaner extends AsyncTask<Void, Void, String> {
	private final Context mContext;
	private final Handler mHandler;

	public RqBaner(Context context, Handler handler) {
		mContext = context;
		mHandler = handler;
	}

	@Override
	protected String doInBackground(Void... params) {
		return IUtils.requestForNet(Constants.BOX_URL + "banner.json");
	}

	@Override
	protected void onPostExecute(String banner) {
		// A null reply, or text that does not start with '[' after trimming (such as an object or
		// an error page), sends message 4. Leading whitespace is allowed, so " [ ... ]" still
		// passes.
		if (banner != null && banner.trim().startsWith("[")) {
			mHandler.obtainMessage(3, banner).sendToTarget();
		} else {
			mHandler.sendEmptyMessage(4);
		}
	}
}
