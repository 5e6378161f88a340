/*
 * Each instance is a one-shot thread: construct it and call start, and run posts the key through
 * UMPostUtils. Type 1 first checks the ibox_uv preferences, where each key stores the last day it
 * was sent.
 */
package com.dt.idobox.analysis;

import android.content.Context;
import android.content.SharedPreferences;

import com.dotools.umlibrary.UMPostUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Sends one statistics event (its key) off the calling thread; a unique-visitor event at most
 * once a day.
 */
public class AnalysisMgr extends Thread {
	private final String mKey;
	private final Context mContext;
	/** 1: a unique-visitor event, sent once a day. */
	private final int mType;

	public AnalysisMgr(String key, Context context) {
		this(key, context, 0);
	}

	public AnalysisMgr(String key, Context context, int type) {
		mKey = key;
		// Keeps the application context so that the thread holds no activity.
		mContext = context.getApplicationContext();
		mType = type;
	}

	@Override
	public void run() {
		if (mType == 1) {
			SharedPreferences sp = mContext.getSharedPreferences("ibox_uv", Context.MODE_PRIVATE);
			String today = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
			if (today.equals(sp.getString(mKey, null))) {
				return;
			}
			// The day is recorded before posting, so a second run on the same day stops at the
			// check above.
			sp.edit().putString(mKey, today).apply();
		}
		UMPostUtils.INSTANCE.onEvent(mContext, mKey);
	}
}
