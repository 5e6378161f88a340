/*
 * Fetches the exit-promo list from the server, caches it in a serialized file and pre-downloads
 * images, then chooses one item to show in an ExitDialog. The constructor loads the cached list
 * first and starts a background refresh, so showExitDialog works from whatever mGlitterData holds
 * when it is called, which may still be the cache. The shown item rotates through a persisted
 * index in GlobalConfigMgr. A persisted daily count and last-show time limit how often the dialog
 * appears. mGlitterData is shared between the background task and showExitDialog.
 */
package com.dt.idobox.glitter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.c.a.b.g_2;
import com.dt.idobox.AfinalHttp.AsyncTask;
import com.dt.idobox.bean.GlitterDataVO;
import com.dt.idobox.bean.GlitterVO;
import com.dt.idobox.bean.ToolBoxListVO;
import com.dt.idobox.bean.ToolBoxVO;
import com.dt.idobox.global.Constants;
import com.dt.idobox.global.GlobalConfigMgr;
import com.dt.idobox.utils.FileHelper;
import com.dt.idobox.utils.HttpUtils;
import com.dt.idobox.utils.LayoutResIDUtils;
import com.dt.idobox.utils.NetworkUtils;
import com.dt.idobox.utils.PackageUtils;
import com.dt.idobox.utils.SerializableUtils;
import com.dt.idobox.utils.TimeUtil;
import com.google.gson.Gson;

import java.io.File;
import java.util.ArrayList;

public class SplashManager {

	public Context context;

	/**
	 * The constructor overwrites this with the cached file's contents, which may be null; later
	 * code null-checks each level.
	 */
	public GlitterDataVO mGlitterData = new GlitterDataVO();

	Gson mGson = new Gson();

	private ExitDialog exitDialog;

	private GlitterVO mGlitterVO = new GlitterVO();

	/**
	 * Per-instance flag, so one manager adds at most one show to the daily count however often the
	 * dialog opens.
	 */
	private boolean isExitDialogSave = false;

	public SplashManager(Context mContext) {
		context = mContext;
		initCacheData();
		requestNewGlitterList();
	}

	public void initCacheData() {
		mGlitterData = (GlitterDataVO) SerializableUtils.readSerializableFile(
				Constants.IBOXDIR, "ExitGlitterData", GlitterDataVO.class);

	}

	public void requestNewGlitterList() {
		try {
			new AsyncTask<Void, Void, Void>() {
				protected Void doInBackground(Void... paramArrayOfParams) {
					try {
						String urlStr = HttpUtils.commonGet(context,Constants.SERVER + "service/game/outGlitter.do");
						if (!TextUtils.isEmpty(urlStr)) {
							GlitterDataVO reply = mGson
									.fromJson(urlStr, GlitterDataVO.class);
							// A reply without glitter data, such as an error object, keeps the cached data.
							if (reply != null && reply.data != null && reply.data.glitter != null) {
								mGlitterData = reply;
							}
						}

						// Runs even when the fetch failed, so the cached data is written back and
						// its images downloaded again.
						if (mGlitterData != null && mGlitterData.data != null
								&& mGlitterData.data.glitter != null) {
							SerializableUtils.inputSerializableFile(
									Constants.IBOXDIR, mGlitterData,
									"ExitGlitterData");
							ArrayList<GlitterVO> licenceList = new ArrayList<GlitterVO>();

							// Only items accepted by isLicenceSplash get their image fetched,
							// saved under the URL text after its last slash.
							for (GlitterVO glitterVO : mGlitterData.data.glitter) {
								if (isLicenceSplash(glitterVO)) {
									String picUrl = glitterVO.picture;
									if (!TextUtils.isEmpty(picUrl)) {
										String picName = picUrl.substring(
												picUrl.lastIndexOf("/") + 1,
												picUrl.length());

										FileHelper
												.downFile(
														picUrl,
														Constants.ICONDIR,
														picName);

									}
									licenceList.add(glitterVO);
								}
							}
						}

					} catch (Exception e) {
						e.printStackTrace();
					}
					return null;
				}
			}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns true only when a dialog was shown. This requires an available network, an intent
	 * without the exitsplash_hide extra, the daily gate passing, and glitterLogic finding an item.
	 */
	public boolean showExitDialog(Intent intent, android.view.View.OnClickListener oc) {
		boolean isShow = false;
		try {

			if (NetworkUtils.isNetworkAvaialble(context)
					&& !checkActionIsExitSplash(intent)) {
				// on a new day always show; otherwise limit how often per day
				if (!checkLastSplashSameTime()
						|| (getTodaySplashRunCount(context) <= 2)
						|| (getTodaySplashRunCount(context) == 3 && isExitDialogSave)) {

					// Example of the daily gate: with the count at 2 the dialog shows and saving
					// raises the count to 3. Later calls on the same manager still pass through
					// the count==3 && isExitDialogSave branch, while a new manager that reads 3 is
					// refused.
					if (mGlitterData != null && mGlitterData.data != null
							&& mGlitterData.data.glitter != null) {
						
						exitDialog = new ExitDialog(
								context,
								LayoutResIDUtils
										.getStyleResIDByName(context,
												"ido_splash_DialogStyle"),
								oc);
						// Not cancelable, so the back key does not close it; only the buttons or
						// dismissExitDialog do.
						exitDialog.setCancelable(false);
						
						// The dialog is built before an item is chosen; if none qualifies it is
						// never shown.
						mGlitterVO = glitterLogic(mGlitterData.data.glitter);

						if (mGlitterVO != null) {
							exitDialog.setGlittervo(mGlitterVO);
							exitDialog.show();

							if (!isExitDialogSave) {
								saveTodaySplashRunCount(context);
								isExitDialogSave = true;
							}
							isShow = true;
						}

					} 
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return isShow;
	}

	private boolean checkLastSplashSameTime() {

		long currentTime = System.currentTimeMillis() / 1000;
		long lastSplashTime = getLastSplashRunTime(context);
		return TimeUtil.checkSameDay(currentTime, lastSplashTime);

	}

	private File picFile = null;

	public void dismissExitDialog() {

		if (exitDialog != null) {
			exitDialog.dismiss();
		}
	}

	/**
	 * Static, so callers can test the intent without an instance.
	 */
	public static boolean checkActionIsExitSplash(Intent intent) {
		if (intent != null) {
			return intent.getBooleanExtra("com.dt.idobox.exitsplash_hide",
					false);
		}

		return false;
	}

	@SuppressWarnings("finally")
	private GlitterVO glitterLogic(ArrayList<GlitterVO> glitterList) {
		GlitterVO mGlitterVO = null;

		if (glitterList == null) {
			return mGlitterVO;
		}

		try {
			int getExitSplashShowIndex = GlobalConfigMgr.getExitSplashShowIndex(context);

			for (int j = 0; j <= 1; j++) {
				if (getExitSplashShowIndex >= (glitterList.size()-1)) {
					// wrap around to the first item
					getExitSplashShowIndex =  -1;
				}

				for (int i = getExitSplashShowIndex + 1; i < glitterList
						.size(); i++) {
					GlitterVO glitterVO = glitterList.get(i);
					if (!PackageUtils.isAppInstalled(context, glitterVO.packageName)) {

						if ((System.currentTimeMillis() / 1000) >= glitterVO.startTime
								&& System.currentTimeMillis() / 1000 < TimeUtil
										.getNextDate(glitterVO.endTime)) {

							boolean isLoad = checkImageFileDownloaded(glitterVO.picture);

							if (isLoad) {

								mGlitterVO = glitterVO;
								getExitSplashShowIndex = i;
								GlobalConfigMgr.setExitSplashShowIndex(context, getExitSplashShowIndex);
								return mGlitterVO;

							}

						}

					}
				}
				getExitSplashShowIndex = glitterList.size();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			return mGlitterVO;
		}

	}

	public boolean isLicenceSplash(GlitterVO glitterVO) {
		boolean isLicence = false;

		String url = glitterVO.buttonUrl;

		if (!TextUtils.isEmpty(url)) {

			if (url.indexOf("http") == 0) {

				isLicence = true;
			} else if (url.contains("download://")) {

				url = url.replaceAll("download://", "");

				if (!PackageUtils.isAppInstalled(context, url)
						&& (System.currentTimeMillis() / 1000) >= glitterVO.startTime
						&& System.currentTimeMillis() / 1000 < TimeUtil
								.getNextDate(glitterVO.endTime)) {

					isLicence = true;
				}

			}
		}
		return isLicence;
	}

	public boolean checkImageFileDownloaded(String imgUrl) {
		boolean isLoaded = false;
		if (!TextUtils.isEmpty(imgUrl)) {
			String picName = imgUrl.substring(imgUrl.lastIndexOf("/") + 1,
					imgUrl.length());
			// Kept in the picFile field; only the file's existence decides the result.
			picFile = new File(Constants.ICONDIR + picName);
			if (picFile.exists()) {
				isLoaded = true;
			}
		}

		return isLoaded;
	}

	public ArrayList<ToolBoxVO> getToolBoxItemDataList(
			ArrayList<GlitterVO> glitterList) {
		if (glitterList == null) {
			return null;
		}

		ArrayList<ToolBoxVO> toolboxList = new ArrayList<ToolBoxVO>();

		try {
			ToolBoxListVO toolBoxListVO = (ToolBoxListVO) SerializableUtils
					.readSerializableFile("toolSearch", context);
			if (toolBoxListVO != null && toolBoxListVO.data != null) {
				for (ToolBoxVO toolBoxVO : toolBoxListVO.data) {
					for (GlitterVO glitterVO : glitterList) {
						if (toolBoxVO.packageName
								.equals(getDownlaodPkg(glitterVO.buttonUrl))) {
							toolboxList.add(toolBoxVO);
						}

					}

				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return toolboxList;
	}

	public String getDownlaodPkg(String buttonUrl) {
		String pkgName = "";

		try {
			// A null buttonUrl throws here, and the caught exception leaves the empty default.
			pkgName = buttonUrl.replaceAll("download://", "");
		} catch (Exception e) {
		}

		return pkgName;
	}

	/**
	 * If the last show fell on another day the count restarts at 0 before the increment, so the
	 * first show of a day stores 1; the timestamp is updated afterwards.
	 */
	public static void saveTodaySplashRunCount(Context context) {

		int todaySplashRunCount = 0;
		long lastSplashRunTime = getLastSplashRunTime(context);
		if (TimeUtil.checkSameDay(System.currentTimeMillis() / 1000,
				lastSplashRunTime)) {
			todaySplashRunCount = getTodaySplashRunCount(context);
		}

		todaySplashRunCount++;

		GlobalConfigMgr.setTodaySplashRunCount(context, todaySplashRunCount);

		setLastSplashRunTime(context);
	}

	public static void setLastSplashRunTime(Context context) {

		GlobalConfigMgr.setLastSplashRunTime(context, System.currentTimeMillis()/1000);
	}

	public static long getLastSplashRunTime(Context context) {

		return GlobalConfigMgr.getLastSplashRunTime(context);
	}

	public static int getTodaySplashRunCount(Context context) {

		return GlobalConfigMgr.getTodaySplashRunCount(context);
	}

	public void downloadPicture() {
		// Uses the item most recently chosen by showExitDialog.
		g_2.a().a(mGlitterVO.picture);
	}
}
