/*
 * Downloads switch.json in the background and stores its two switches through GlobalConfigMgr.
 * Nothing is returned to the caller, and any failure to fetch or parse leaves the stored values as
 * they were.
 */
package com.dt.idobox.task;

import android.content.Context;

import com.dt.idobox.AfinalHttp.AsyncTask;
import com.dt.idobox.global.Constants;
import com.dt.idobox.global.GlobalConfigMgr;
import com.dt.idobox.global.IUtils;

import org.json.JSONObject;

/**
 * Fetches the promo server's switch config ({"tab2": bool, "closeChannels": "a,b"}) into
 * GlobalConfigMgr; it applies from the toolbox's next start.
 */
public class RqSwitchConfig extends AsyncTask<Void, Void, Void> {
	private final Context mContext;

	public RqSwitchConfig(Context context) {
		// Keeps the application context, so a task started from an Activity does not hold on to
		// that Activity.
		mContext = context.getApplicationContext();
	}

	@Override
	protected Void doInBackground(Void... params) {
		try {
			JSONObject json = new JSONObject(IUtils.requestForNet(Constants.BOX_URL + "switch.json"));
			// A reply that parses but lacks a key still overwrites the stored value: {} stores
			// tab2 as false and an empty channel list.
			GlobalConfigMgr.setTab2Switch(mContext, json.optBoolean("tab2", false));
			GlobalConfigMgr.setBoxCloseChannels(mContext, json.optString("closeChannels", ""));
		} catch (Exception e) {
			// no config: the stored switches stay
		}
		return null;
	}
}
