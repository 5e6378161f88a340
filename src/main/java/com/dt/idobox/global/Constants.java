/*
 * Mutable statics shared across the toolbox, which other classes overwrite at start-up; for
 * example, IUtils sets SCREEN_WIDTH and BOX_URL.
 */
package com.dt.idobox.global;

import android.os.Environment;

import java.io.File;

/**
 * The toolbox's folders and the switches read when its screens start.
 */
public class Constants {
	public static String ICONDIR = Environment.getExternalStorageDirectory() + File.separator + "IBOX/";
	/**
	 * Built once when the class loads; ClearCacheApkFiles scans this folder.
	 */
	public static String DOWNDIR = Environment.getExternalStorageDirectory() + File.separator + "IBOX/download/";
	/** Google Play builds send the user to the store instead of downloading. */
	public static boolean isGPVersion = false;
	/** The promo server (a placeholder host; the "stubs.server" setting points it at this machine). */
	public static String BOX_SERVER = "http://ibox.example/";
	/** The folder of this app's lists on the promo server, set by IUtils.initBoxServerUrlVersion. */
	public static String BOX_URL = BOX_SERVER;
	public static String UMENGCHANNEL = "";
	/**
	 * Holds 480 only until IUtils.initScreenSize stores the screen's real width in pixels.
	 */
	public static int SCREEN_WIDTH = 480;
	public static boolean isSettingSwitchInNotifcationToolBox = false;
	public static boolean isShowTabSecond = false;
	public static boolean isShowFbBtn = true;
	public static boolean isHaveNotification = true;
}
