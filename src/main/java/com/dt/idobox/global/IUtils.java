/*
 * Static helpers shared by the toolbox screens: click throttling, APK file names, screen and
 * server setup, image loader setup, installed-version checks and fetching the two lists. Both list
 * requests go through requestForNet. Its null on any failure passes through Gson as a null list,
 * which RequestToolSearchTask handles.
 */
package com.dt.idobox.global;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import com.dt.idobox.bean.ToolBoxListVO;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import server.StubServer;

import java.math.BigInteger;
import java.security.MessageDigest;

public class IUtils {
	private static long lastClickTime;

	/** True for a click within half a second of the one before. */
	public static synchronized boolean isFastDoubleClick() {
		long now = System.currentTimeMillis();
		if (now - lastClickTime < 500) {
			return true;
		}
		// Only accepted clicks move the mark: clicks at 0, 300 and 600 ms give false, true and
		// false, because the third comes 600 ms after the last accepted one.
		lastClickTime = now;
		return false;
	}

	/** The file name of an app's APK: the MD5 of its package and version, with ".apk". */
	public static String getMD5APKName(String packageName, String versionCode) {
		try {
			byte[] md5 = MessageDigest.getInstance("MD5").digest((packageName + versionCode).getBytes("UTF-8"));
			// Signum 1 keeps the number positive, and %032x restores leading zeros, so a digest
			// that starts with a zero byte still gives a 32-digit name.
			return String.format("%032x", new BigInteger(1, md5)) + ".apk";
		} catch (Exception e) {
			// If hashing fails, the plain package and version are joined into a readable name.
			return packageName + versionCode + ".apk";
		}
	}

	public static void initScreenSize(Activity activity) {
		Constants.SCREEN_WIDTH = activity.getResources().getDisplayMetrics().widthPixels;
	}

	/** The lists of this app on the promo server are under its package name. */
	public static void initBoxServerUrlVersion(Context context) {
		// With package com.a.b the first list is then read from BOX_SERVER +
		// "com.a.b/toolsearch.json".
		Constants.BOX_URL = Constants.BOX_SERVER + context.getPackageName() + "/";
	}

	public static void initImageLoaderConfig(Context context) {
		if (!ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(context.getApplicationContext()));
		}
	}

	/** Whether the app is installed in a version older than versionCode. */
	public static boolean isNewUpdate(Context context, String packageName, String versionCode) {
		try {
			int installed = context.getPackageManager().getPackageInfo(packageName, 0).versionCode;
			// An installed version 5 with versionCode "7" gives true; a missing app, text that is
			// not a number, or null gives false.
			return installed < Integer.parseInt(versionCode);
		} catch (PackageManager.NameNotFoundException | NumberFormatException | NullPointerException e) {
			return false;
		}
	}

	/** The first tab's list from the promo server, or null when it can't be had. */
	public static ToolBoxListVO requestAppsForNet(Context context) {
		return new Gson().fromJson(requestForNet(Constants.BOX_URL + "toolsearch.json"), ToolBoxListVO.class);
	}

	/** The second tab's list from the promo server, or null when it can't be had. */
	public static ToolBoxListVO requestDiySearchFromNet(Context context) {
		return new Gson().fromJson(requestForNet(Constants.BOX_URL + "diysearch.json"), ToolBoxListVO.class);
	}

	/** The body of a GET answered 200, or null. */
	public static String requestForNet(String url) {
		try (Response response = new OkHttpClient().newCall(new Request.Builder().url(StubServer.rewrite(url)).build()).execute()) {
			// try-with-resources closes the response, and its body with it, on every path.
			return response.code() == 200 ? response.body().string() : null;
		} catch (Exception e) {
			return null;
		}
	}
}
