/*
 * Holds one static helper that turns a launching intent into a statistics event.
 */
package com.dt.idobox.body;

import android.content.Context;
import android.content.Intent;

import com.dt.idobox.analysis.AnalysisMgr;

public class IBoxManager {

	/** Counts the toolbox screens opened from its notification (jumpType 1). */
	public static void statisticFromNotifiForBoxActivity(Intent intent, Context context) {
		if (intent != null && intent.getIntExtra("jumpType", 0) == 1) {
			// Type 0, so every such open is sent, keyed by the package name plus a fixed suffix.
			new AnalysisMgr(context.getPackageName() + "_notifcation_box_open", context).start();
		}
	}
}
