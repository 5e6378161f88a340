/*
 * Shows an exit-time promo dialog for one GlitterVO item: a rounded image read from a cached file,
 * an exit button wired to the caller's listener, and a close button that only dismisses. Tapping
 * the image installs or queues an APK (buttonType 1) or opens the item's URL in IWebViewActivity
 * (buttonType 2). setGlittervo must be called before show(), because onCreate builds the view from
 * that item and logs its show events. Attaching to the window registers four broadcast receivers
 * on mContext, and detaching unregisters them.
 */
package com.dt.idobox.glitter;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.dt.idobox.analysis.AnalysisMgr;
import com.dt.idobox.bean.GlitterVO;
import com.dt.idobox.body.IWebViewActivity;
import com.dt.idobox.global.Constants;
import com.dt.idobox.global.IUtils;
import com.dt.idobox.mgr.ChannelMgr;
import com.dt.idobox.utils.ImageUtil;
import com.dt.idobox.utils.LayoutResIDUtils;
import com.dt.idobox.utils.PackageUtils;
import com.lidroid.xutils.exception.DbException;
import com.umeng.analytics.MobclickAgent;
import com.vallelia.dlmgr.manager.DownloadManager;
import com.vallelia.dlmgr.manager.DownloadService;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import api.download.API_DownloadMgr;

public class ExitDialog extends AlertDialog {

	private LayoutInflater mInflater;
	private ImageView mSplashImg;
	private Button mExitBtn;
	private Button mCloseBtn;
	/**
	 * Kept as decoded; the view displays a rounded copy made from it.
	 */
	private Bitmap mSplashBmp;
	private android.view.View.OnClickListener exitClick;

	/**
	 * Replaced through setGlittervo; initView and actionClick read its picture, packageName,
	 * buttonType and buttonUrl.
	 */
	GlitterVO mGlittervo = new GlitterVO();

	/**
	 * Used for resources, analytics, starting activities and registering receivers; the
	 * two-argument constructor stores the application context here.
	 */
	Context mContext;

	public ExitDialog(Context context, int themeResId,
			android.view.View.OnClickListener exitClick) {
		super(context, themeResId);
		mContext = context;
		this.exitClick = exitClick;
	}

	public ExitDialog(Context context, android.view.View.OnClickListener exitClick) {
		super(context);
		mContext = context.getApplicationContext();
		this.exitClick = exitClick;
	}

	public void setGlittervo(GlitterVO glittervo) {
		this.mGlittervo = glittervo;
	}

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// Fetched before initView, since the image's click handler can reach downAPKByUrl, which
		// uses this manager.
		downloadManager = DownloadService.getDownloadManager(mContext);
		
		initView(mContext);

		MobclickAgent.onEvent(mContext, "exit_sp_show");
		if (mGlittervo != null) {
			Map<String, String> packageNameData = new HashMap<String, String>();
			packageNameData.put("packageName", mGlittervo.packageName);
			MobclickAgent.onEvent(mContext, "exit_sp_show_packagename",
					packageNameData);
		}
	}

	private void initView(Context context) {

		mInflater = LayoutInflater.from(context);
		View view = mInflater.inflate(LayoutResIDUtils
				.getLayoutResIDByName(context, "ido_exit_splash_layout_new"),
				null);
		mSplashImg = view.findViewById(LayoutResIDUtils
				.getIdResIDByName(mContext, "ad_img"));

		// Only the text after the last slash names the file, so ".../img/a.png" is read as "a.png"
		// under Constants.ICONDIR. When decoding returns null the dialog dismisses itself rather
		// than show an empty image slot. An empty picture leaves the image view as the layout
		// defines it.
		if (!TextUtils.isEmpty(mGlittervo.picture)) {
			String picUrl = mGlittervo.picture;
			String picName = picUrl.substring(picUrl.lastIndexOf("/") + 1,
					picUrl.length());

			// The 293x143 dp target lets the decoder subsample a large file down to roughly the
			// displayed size.
			int img_width = ImageUtil.dip2px(mContext, 293);
			int img_height = ImageUtil.dip2px(mContext, 143);
			mSplashBmp = ImageUtil.decodeSampledBitmapFromFile(
					Constants.ICONDIR + "/" + picName, img_width, img_height);
			if (mSplashBmp != null) {
				mSplashImg.setImageBitmap(ImageUtil.toRoundCorner(mSplashBmp,
						10));
			} else {
				this.dismiss();
			}
		}

		mExitBtn = view.findViewById(LayoutResIDUtils
				.getIdResIDByName(mContext, "exit_btn"));
		mCloseBtn = view.findViewById(LayoutResIDUtils
				.getIdResIDByName(mContext, "latter_exit_btn"));

		// The exit button does not dismiss here; closing is left to the supplied listener.
		mExitBtn.setOnClickListener(exitClick);

		mCloseBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

		mSplashImg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				actionClick();
			}
		});
		this.setContentView(view);
		// The uv events pass 1 as a third argument and the pv events do not; the per-item events
		// are keyed by buttonUrl plus the host package name.
		new AnalysisMgr(mContext.getPackageName() + "_exit_splash_show_uv",
				mContext, 1).start();
		new AnalysisMgr(mContext.getPackageName() + "_exit_splash_show_pv",
				mContext).start();
		if (mGlittervo != null) {
			new AnalysisMgr(mGlittervo.buttonUrl + "_"
					+ mContext.getPackageName() + "_exit_splash_item_show_uv",
					mContext, 1).start();
			new AnalysisMgr(mGlittervo.buttonUrl + "_"
					+ mContext.getPackageName() + "_exit_splash_item_show_pv",
					mContext).start();
		}

	}

	/**
	 * Dispatches on buttonType; any other value only logs the click event.
	 */
	public void actionClick() {

		MobclickAgent.onEvent(mContext, "exit_sp_click_download");
		switch (mGlittervo.buttonType) {
		case 1:
			downAPKByUrl(mGlittervo);
			if (mGlittervo != null) {
				new AnalysisMgr(mGlittervo.buttonUrl + "_"
						+ mContext.getPackageName()
						+ "_exit_splash_download_click", mContext).start();
			}

			break;
		case 2:
			Intent intent = new Intent(mContext, IWebViewActivity.class);
			intent.putExtra("url", mGlittervo.buttonUrl);
			intent.putExtra("isFromExitSplash", true);
			// mContext may be the application context (two-argument constructor).
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			mContext.startActivity(intent);

			if (mGlittervo != null) {
				new AnalysisMgr(mGlittervo.buttonUrl + "_"
						+ mContext.getPackageName() + "_exit_splash_look_click",
						mContext).start();
			}
			break;
		default:
			break;

		}
	}

	private void installAPK(String filePath, Context context) {
		// Through the app's FileProvider with the read grant: a file:// URI throws on Android 7+.
		com.dotools.utils.d.d(context, filePath);
	}

	/**
	 * Seconds timestamp of the last accepted download click; starting at 0 lets the first click
	 * through.
	 */
	long downClickTime = 0;
	private DownloadManager downloadManager;
	/**
	 * Decision order: Play-store builds jump to the store; an installed app is launched; an APK
	 * already at DOWNDIR plus its MD5 name is installed; otherwise a download is queued and a
	 * loading toast shown.
	 */
	final void downAPKByUrl(GlitterVO urlInfo) {
		
		if (urlInfo == null) {
			return;
		}
		
		// ignore repeated clicks within 3 seconds
		if ((System.currentTimeMillis() / 1000 - downClickTime) <= 3 )
			return;
		
		// Example: a click at t=100 s stores 100; clicks at 101 to 103 return early because the
		// difference is at most 3, and a click at 104 passes.
		downClickTime = System.currentTimeMillis() / 1000;
		
		if(Constants.isGPVersion) {
			ChannelMgr.jump2GooglePlay(mContext,urlInfo.packageName);
			return;
		}

		if (PackageUtils.isAppInstalled(mContext, urlInfo.packageName)) {

			PackageUtils.startupApp(mContext, urlInfo.packageName);
		} else {
			String filePath = Constants.DOWNDIR
					+ IUtils.getMD5APKName(urlInfo.packageName,
							urlInfo.versionCode);
			File file = new File(filePath);
			if (file.exists()) {
				installAPK(filePath, mContext);

				new AnalysisMgr(urlInfo.packageName + "_"
						+ mContext.getPackageName() + "_exit_splash_install_click",
						mContext).start();
			} else {


					// If the download record cannot be added the method returns before the toast,
					// so the toast appears only after queueing succeeds.
					try {
						downloadManager.addNewDownload(urlInfo.buttonUrl, urlInfo.packageName,
								filePath, urlInfo.packageName,
								null, true, null, false, API_DownloadMgr.DL_TYPE.EXIT_GLITTER);
					} catch (DbException e1) {
						
						e1.printStackTrace();
						return;
					}
					
					

				Toast.makeText(mContext,
						LayoutResIDUtils.getStringResIDByName(mContext,
								"ido_loading"), Toast.LENGTH_SHORT).show();
			}
		}
	}

	public void stopDownloadService(Context context, String url,
			Intent downloadMgrServiceIntent) {
	}

	/**
	 * Set by the error broadcast; nothing in this class resets it.
	 */
	boolean isDownloadError = false;

	public BroadcastReceiver errordownReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			isDownloadError = true;
		}
	};
	
	public BroadcastReceiver stopdownReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {

		}
	};

	public BroadcastReceiver networkReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			

		}

	};

	public BroadcastReceiver downReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {

		}

	};

	/**
	 * All four registrations share one try block, so an exception on one skips those after it.
	 */
	public void registerDownLoadReceiver() {
		try {
			mContext.registerReceiver(networkReceiver, new IntentFilter(
					ConnectivityManager.CONNECTIVITY_ACTION));
			mContext.registerReceiver(downReceiver, new IntentFilter(
					"com.notifcation.action.download"));
			mContext.registerReceiver(stopdownReceiver, new IntentFilter(
					"com.notifcation.action.cancel"));
			mContext.registerReceiver(errordownReceiver, new IntentFilter(
					"com.notifcation.action.error"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}

	/**
	 * An exception on any unregister call, such as a receiver that was never registered, skips the
	 * calls after it.
	 */
	public void unRegisterDownLoadReceiver() {
		try {
			mContext.unregisterReceiver(downReceiver);
			mContext.unregisterReceiver(stopdownReceiver);
			mContext.unregisterReceiver(errordownReceiver);
			mContext.unregisterReceiver(networkReceiver);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	
	@Override
	public void onDetachedFromWindow() {

		// Receivers are removed before the superclass handles the detach.
		unRegisterDownLoadReceiver();

		super.onDetachedFromWindow();

	}

	@Override
	public void onAttachedToWindow() {

		registerDownLoadReceiver();
		super.onAttachedToWindow();
	}
	
	

}
