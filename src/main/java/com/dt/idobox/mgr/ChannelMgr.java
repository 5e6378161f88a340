/*
 * Opens app-store pages and reads the app's channel; isBoxCloseByMtk checks that channel against
 * the list that GlobalConfigMgr stores.
 */
package com.dt.idobox.mgr;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.dotools.utils.ChannelUtils;
import com.dt.idobox.global.GlobalConfigMgr;

public class ChannelMgr {

	/** Opens the app's page in Google Play (the market app, else the web page). */
	public static void jump2GooglePlay(Context context, String packageName) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
		intent.setPackage("com.android.vending");
		// Needed because the context may not be an activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// Checked first because startActivity would throw when no app handles the store intent.
		if (intent.resolveActivity(context.getPackageManager()) == null) {
			intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName))
					.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	public static String getUmengChannel(Context context) {
		return ChannelUtils.getChannel(context);
	}

	/** Whether the promo server's switch config closes the toolbox for this app's channel. */
	public static boolean isBoxCloseByMtk(Context context) {
		String channel = getUmengChannel(context);
		for (String closed : GlobalConfigMgr.getBoxCloseChannels(context).split(",")) {
			// Empty pieces are skipped, so the default "" closes nothing; with "a, b" and channel
			// b, the space is trimmed and the result is true.
			if (!TextUtils.isEmpty(closed) && closed.trim().equals(channel)) {
				return true;
			}
		}
		return false;
	}

	/** Opens the app's page in the given market app; false when that fails. */
	public static boolean jumpMarket(String marketPackage, String searchViewName, String packageName, Context context) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
		intent.setPackage(marketPackage);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			context.startActivity(intent);
			return true;
		} catch (Exception e) {
			// startActivity throws when that market app is not installed, and the method then
			// returns false.
			return false;
		}
	}
}
