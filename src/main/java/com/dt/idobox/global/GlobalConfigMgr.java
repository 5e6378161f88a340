/*
 * Keeps every setting in the private preferences file ibox_config, which sp opens afresh on each
 * call. The setters use apply, so a new value can be read at once while the disk write finishes
 * later. Until a setter runs, the defaults hold: notification off, second tab off, no closed
 * channels and no setting URI.
 */
package com.dt.idobox.global;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The toolbox's own settings, partly set by the promo server's switch config (RqSwitchConfig).
 */
public class GlobalConfigMgr {
	private static SharedPreferences sp(Context context) {
		return context.getSharedPreferences("ibox_config", Context.MODE_PRIVATE);
	}

	/** Whether the toolbox shows its notification (and so the setting button). */
	public static boolean getSettingSwitchForNTBox(Context context) {
		return sp(context).getBoolean("nt_box", false);
	}

	public static void setSettingSwitchForNTBox(Context context, boolean on) {
		sp(context).edit().putBoolean("nt_box", on).apply();
	}

	/** Whether the second tab is shown. */
	public static boolean getTab2Switch(Context context) {
		return sp(context).getBoolean("tab2", false);
	}

	public static void setTab2Switch(Context context, boolean on) {
		sp(context).edit().putBoolean("tab2", on).apply();
	}

	/** Channels for which the toolbox shows only its about panel, separated by commas. */
	public static String getBoxCloseChannels(Context context) {
		return sp(context).getString("close_channels", "");
	}

	/**
	 * ChannelMgr.isBoxCloseByMtk splits this on commas and trims each entry, so "a, b" closes
	 * channels a and b.
	 */
	public static void setBoxCloseChannels(Context context, String channels) {
		sp(context).edit().putString("close_channels", channels).apply();
	}

	public static String getTab1TitleNameCN(Context context) {
		// Each language has its own key, so the Chinese and English titles fall back to their
		// defaults separately.
		return sp(context).getString("tab1_cn", "推荐");
	}

	public static String getTab1TitleNameEN(Context context) {
		return sp(context).getString("tab1_en", "Apps");
	}

	/** The setting button's target as an intent URI; without a component ISettingActivity opens. */
	public static String getSettingIntentUri(Context context) {
		return sp(context).getString("setting_uri", "");
	}

	/** Records whether the toolbox's lists changed since it was last shown. */
	public static void changeToolBox(Context context, boolean changed) {
		sp(context).edit().putBoolean("box_changed", changed).apply();
	}
}
