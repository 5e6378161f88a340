/*
 * Builds an about and settings panel by inflating one layout in the constructor, wiring each row's
 * click handler, and then adding the inflated tree as this LinearLayout's only child. Each toggle
 * reads its state from GlobalConfigMgr and writes it back there, then swaps the switch image so
 * the picture matches the stored flag. Sound and vibration rows exist only for three package
 * names. The other rows open activities, copy text to the clipboard or open the download manager.
 * A GET request keyed by the package name decides later whether the extra row is shown, and the
 * parsed response is kept in aboutApi for that row's click.
 */
package com.pelverix.body;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import api.download.API_DownloadMgr;
import api.global.X5WebViewActivity;

import com.dotools.privacy.AgreementActivity;
import com.dotools.privacy.PrivacyPolicyActivity;
import com.dotools.privacy.WebFeedBackActivity;
import com.dotools.umlibrary.UMPostUtils;
import com.dotools.utils.AppUtils;
import com.google.gson.Gson;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;

import java.util.Date;

/**
 * 关于更多
 * 
 */
public class IAboutView extends LinearLayout {
	public Context mContext;
	public LayoutInflater mInflater;
	public TextView aboutInfoTextview, more_name_text;
	/**
	 * Item rows use aboutItemBg and the outer container uses aboutlayout; initView reads both
	 * through their getters, only once.
	 */
	public int aboutItemBg = Color.parseColor("#ffffff"),
			aboutlayout = Color.parseColor("#eaeaf4"),
			aboutItemTextColor = Color.parseColor("#aaaaaa");
	public float appNameTextSize = 18;
	public int appNameTextColor = Color.parseColor("#333333");
	public RelativeLayout update_wifi_autodl;
	public TextView yhxi_text;
	public RelativeLayout more_info_dlmgr_ry, more_bianmin_layout,
			more_ailipay_lyt;
	public RelativeLayout info_ry, mSoundSwitchLayout, mShockSwitchLayout;
	public RelativeLayout feed_back;
	public RelativeLayout mAboutLayout;
	public PackageManager mPkgManager, manager;
	public ApplicationInfo mPkgInfo, info;
	public TextView aboutNameTextview, mDownloadCount, mPrivacyPolicyText;
	public String appName;
	public ImageView more_app_icon, mWiFiShock, mSoundImg, mShockImg;
	public LinearLayout mContactLayout;
	public ClipboardManager clipboard = null;
	public AboutApi aboutApi;
	/**
	 * URL prefix; getAbout appends the package name to this field itself, so the field no longer
	 * holds the bare prefix after the first call.
	 */
	public String ABOUT_GET_TONG = "http://api.example/url?apk=";
	public TextView more_bianmin_txt;
	public String mResultString;

	public IAboutView(Context context) {
		super(context);
		mInflater = LayoutInflater.from(context);
		mContext = context;
		// initView reads mInflater and mContext, so both must be assigned before it runs; the
		// other constructor keeps the same order.
		initView();
	}

	private void initView() {
		mPkgManager = mContext.getPackageManager();
		mPkgInfo = mContext.getApplicationInfo();
		// Inflated with a null parent, so the tree is built standalone and attached later by
		// addView; layout params on the root element are therefore not applied.
		View view = mInflater.inflate(R.layout.ido_about_more, null);
		mDownloadCount = view
				.findViewById(R.id.more_info_dlmgr_info_text);
		// The download-manager singleton can be null; the count label then keeps the text from the
		// layout.
		if (null != API_DownloadMgr.getInstance()) {
			mDownloadCount.setText(String.valueOf(API_DownloadMgr.getInstance()
					.getDownloadNoFinishCount(mContext)));
		}
		update_wifi_autodl = view
				.findViewById(R.id.update_wifi_autodl);
		more_bianmin_layout = view
				.findViewById(R.id.more_bianmin_layout);
		more_ailipay_lyt = view
				.findViewById(R.id.more_ailipay_lyt);

		more_bianmin_txt = view.findViewById(R.id.more_bianmin_txt);

		mPrivacyPolicyText = view
				.findViewById(R.id.privacy_policy_text);
		more_name_text = view.findViewById(R.id.more_name);
		more_app_icon = view.findViewById(R.id.more_icon);
		feed_back = view
				.findViewById(R.id.more_info_feed_back_ry);
		more_info_dlmgr_ry = view
				.findViewById(R.id.more_info_dlmgr_ry);
		info_ry = view.findViewById(R.id.more_info_about_ry);
		aboutNameTextview = view
				.findViewById(R.id.more_info_about_name);
		aboutInfoTextview = view
				.findViewById(R.id.more_info_about_info_text);

		yhxi_text = view.findViewById(R.id.yhxi_text);
		mContactLayout = view.findViewById(R.id.contact_Layout);
		// Starts the request during construction; the answer arrives later in the callback, which
		// assigns aboutApi itself.
		aboutApi = getAbout(mContext);
		yhxi_text.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); // 下划线
		yhxi_text.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mContext.startActivity(new Intent(mContext,
						AgreementActivity.class));

			}
		});

		mAboutLayout = view.findViewById(R.id.about_layout);
		mWiFiShock = view.findViewById(R.id.update_shock_img);
		// The switch shows the layout's image by default and is changed to the open image only
		// when the stored flag is on.
		if (GlobalConfigMgr.getWifiShock(mContext)) {
			mWiFiShock.setImageDrawable(mContext.getResources().getDrawable(
					R.drawable.switchopen_bg));
		}
		mWiFiShock.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Reads the stored flag on every click instead of caching it, so the toggle stays
				// correct even if the setting changed elsewhere.
				if (GlobalConfigMgr.getWifiShock(mContext)) {
					GlobalConfigMgr.setWiFiShock(mContext, false);
					mWiFiShock.setImageDrawable(mContext.getResources()
							.getDrawable(R.drawable.switchclose_bg));
				} else {
					GlobalConfigMgr.setWiFiShock(mContext, true);
					mWiFiShock.setImageDrawable(mContext.getResources()
							.getDrawable(R.drawable.switchopen_bg));
				}
			}
		});

		mSoundSwitchLayout = view
				.findViewById(R.id.sound_switch_layout);
		mSoundImg = view.findViewById(R.id.sound_img);
		mShockSwitchLayout = view
				.findViewById(R.id.shock_switch_layout);
		mShockImg = view.findViewById(R.id.shock_img);

		mContactLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				clipboard = (ClipboardManager) mContext
						.getSystemService(Context.CLIPBOARD_SERVICE);
				// Copies a fixed contact string as plain text labelled val, then confirms with a
				// toast.
				ClipData clipData = ClipData.newPlainText("val",
						"feedback@contact.example");

				clipboard.setPrimaryClip(clipData);
				Toast.makeText(mContext, "已复制到剪切板", Toast.LENGTH_SHORT).show();

			}
		});

	// 显示启用关闭顺动效按钮
        if (mContext.getPackageName().equals("com.valvovo.calculators")|| mContext.getPackageName().equals("com.readily.calculators")|| mContext.getPackageName().equals("com.pocket.calculators")) {
        	// Only these three package names get the sound and vibration toggles; for every other
        	// package both rows are set to GONE.
        	mSoundSwitchLayout.setVisibility(View.VISIBLE);
        	mShockSwitchLayout.setVisibility(View.VISIBLE);
    		if (GlobalConfigMgr.getShock(mContext)) {
    			mShockImg.setImageDrawable(mContext.getResources().getDrawable(
    					R.drawable.switchopen_bg));
    		}
    		
    		if (GlobalConfigMgr.getSound(mContext)) {
    			mSoundImg.setImageDrawable(mContext.getResources().getDrawable(
    					R.drawable.switchopen_bg));
    		}
    		
    		mShockImg.setOnClickListener(new OnClickListener() {

    			@Override
    			public void onClick(View v) {
    				if (GlobalConfigMgr.getShock(mContext)) {
    					// The analytics event is sent before the flag flips, and its name
    					// describes the new state.
    					UMPostUtils.INSTANCE.onEvent(mContext.getApplicationContext(),"Vibration_close");
    					GlobalConfigMgr.setShock(mContext, false);
    					mShockImg.setImageDrawable(mContext.getResources()
    							.getDrawable(R.drawable.switchclose_bg));
    				} else {
    					UMPostUtils.INSTANCE.onEvent(mContext.getApplicationContext(),"vibration_open");
    					GlobalConfigMgr.setShock(mContext, true);
    					mShockImg.setImageDrawable(mContext.getResources()
    							.getDrawable(R.drawable.switchopen_bg));
    				}
    			}
    		});
    		
    		mSoundImg.setOnClickListener(new OnClickListener() {

    			@Override
    			public void onClick(View v) {
    				if (GlobalConfigMgr.getSound(mContext)) {
    					UMPostUtils.INSTANCE.onEvent(mContext.getApplicationContext(),"sounds_close");
    					GlobalConfigMgr.setSound(mContext, false);
    					mSoundImg.setImageDrawable(mContext.getResources()
    							.getDrawable(R.drawable.switchclose_bg));
    				} else {
    					// Turning sound on also broadcasts a CalculatorAction intent; turning it
    					// off sends no broadcast.
    					Intent intent = new Intent();
    					intent.setAction("CalculatorAction");
    					mContext.sendBroadcast(intent);
    					UMPostUtils.INSTANCE.onEvent(mContext.getApplicationContext(),"sounds_open");
    					GlobalConfigMgr.setSound(mContext, true);
    					mSoundImg.setImageDrawable(mContext.getResources()
    							.getDrawable(R.drawable.switchopen_bg));
    				}
    			}
    		});
        }else {
        	mSoundSwitchLayout.setVisibility(View.GONE);
        	mShockSwitchLayout.setVisibility(View.GONE);
		}
		feed_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mContext.startActivity(new Intent(mContext,
						WebFeedBackActivity.class));
			}
		});
		mPrivacyPolicyText.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mContext.startActivity(new Intent(mContext,
						PrivacyPolicyActivity.class));
			}
		});
		more_info_dlmgr_ry.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Checks the singleton again at click time; if it is null, the click does nothing.
				if (null != API_DownloadMgr.getInstance()) {
					API_DownloadMgr.getInstance().startDLActivity(mContext);
				}
			}
		});

		// Applied to all rows, including hidden ones, so a row that is shown later already has the
		// item colour.
		more_info_dlmgr_ry.setBackgroundColor(getLayoutColor());
		feed_back.setBackgroundColor(getLayoutColor());
		info_ry.setBackgroundColor(getLayoutColor());
		mShockSwitchLayout.setBackgroundColor(getLayoutColor());
		mSoundSwitchLayout.setBackgroundColor(getLayoutColor());
		update_wifi_autodl.setBackgroundColor(getLayoutColor());
		mContactLayout.setBackgroundColor(getLayoutColor());
		mAboutLayout.setBackgroundColor(getAboutlayout()); // EAEAF4

		more_name_text.setText(mPkgManager.getApplicationLabel(mPkgInfo)); // 应用程序程序名称
		more_name_text.setTextColor(getAppNameTextColor());
		more_name_text.setTextSize(getAppNameTextSize());

		// The version line is the version name, then two spaces, then the string returned by d.c.
		aboutInfoTextview.setText(AppUtils.getVersionName(mContext,
				mContext.getPackageName())
				+ "  " + android.support.graphics.drawable.d.c(mContext));
		more_app_icon.setBackgroundResource(mPkgInfo.icon);
		aboutNameTextview.setText(R.string.ido_versionname);
		// Only here is the inflated tree attached as this view's child.
		addView(view);

		// When that same string equals googleplay, ignoring case, the auto-download and
		// download-manager rows are hidden.
		if (android.support.graphics.drawable.d.c(mContext).equalsIgnoreCase(
				"googleplay")) {
			update_wifi_autodl.setVisibility(GONE);
			more_info_dlmgr_ry.setVisibility(GONE);
		}

	}

	/**
	 * Only the exact package com.valvovo.calculators gets the calculator constant. Every other
	 * package, including the two other calculator names, gets the flash constant. A null argument
	 * throws NullPointerException.
	 */
	public String appId(String packageName) {
		if (packageName.equals("com.valvovo.calculators")) {
			return Constant.APP_ID_CALCULATORS;
		} else {
			return Constant.APP_ID_FLASH;
		}
	}

	/**
	 * Uses the same package test as appId and returns the matching key constant.
	 */
	public String appKey(String packageName) {
		if (packageName.equals("com.valvovo.calculators")) {
			return Constant.APP_KEY_CALCULATORS;
		} else {
			return Constant.APP_KEY_FLASH;
		}
	}

	/**
	 * Sends an uncached GET to the prefix plus the package name and returns at once. The callback
	 * runs later, parses the body with Gson into aboutApi, and shows or hides the extra row. The
	 * returned value is whatever aboutApi held when the request was sent.
	 */
	public AboutApi getAbout(Context context) {
		String packageName = context.getApplicationInfo().packageName;
		ABOUT_GET_TONG = ABOUT_GET_TONG + packageName;
		GetRequest<String> request = new GetRequest<>(ABOUT_GET_TONG);
		request.cacheMode(CacheMode.NO_CACHE)
				.execute(new StringCallback() {

					@Override
					public void onError(Response<String> response) {

						super.onError(response);

					}

					@Override
					public void onSuccess(Response<String> response) {
						try {
							Gson gson = new Gson();
							// A body that is not valid JSON, or any other exception, is caught
							// below and only printed; the row then keeps the state set by the
							// layout.
							String dataStr = response.body().toString();
							aboutApi = gson
									.fromJson(dataStr, AboutApi.class);

							if (aboutApi != null) {

								// parseBoolean is true only for the text true in any case. For
								// example, "TRUE" shows the row, while "1" or null hides it.
								if (Boolean.parseBoolean(aboutApi.getOpen())) {
									UMPostUtils.INSTANCE.onEvent(mContext.getApplicationContext(),"setting_ad_show");
									more_bianmin_txt.setText(aboutApi.getText());
									more_bianmin_layout
											.setOnClickListener(new OnClickListener() {

												@Override
												public void onClick(View v) {
													// Passes the outer field, read at click time, so the
													// most recently parsed response supplies the URL.
													startAboutX5(aboutApi,
															mContext);

												}
											});

									more_bianmin_layout.setVisibility(View.VISIBLE);
								}else {
									more_bianmin_layout.setVisibility(View.GONE);

								}
							}
						} catch (Exception e) {

							e.printStackTrace();

						}
					}

				});
		return aboutApi;
	}

	public int getAboutlayout() {
		return aboutlayout;
	}

	public int getAppNameTextColor() {
		return appNameTextColor;
	}

	public float getAppNameTextSize() {
		return appNameTextSize;
	}

	/**
	 * getLayoutColor and setLayoutColor read and write aboutItemBg.
	 */
	public int getLayoutColor() {
		return aboutItemBg;
	}

	/**
	 * The setters change only the fields; views already coloured in initView keep their colours.
	 */
	public void setAboutlayout(int aboutlayout) {
		this.aboutlayout = aboutlayout;
	}

	public void setAppNameTextColor(int appNameTextColor) {
		this.appNameTextColor = appNameTextColor;
	}

	public void setLayoutColor(int aboutItemBg) {
		this.aboutItemBg = aboutItemBg;
	}

	public IAboutView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mInflater = LayoutInflater.from(context);
		mContext = context;
		initView();
	}

	/**
	 * Whole hours between two millisecond timestamps, truncated toward zero by long division. For
	 * example, begin 0 and end 5,400,000 give 1, not 1.5. An end earlier than begin gives zero or
	 * a negative count.
	 */
	public long getTimeDifferenceHour(long beginTime, long endTime) {

		Date begin = new Date(beginTime);
		Date end = new Date(endTime);
		return (end.getTime() - begin.getTime()) / (60 * 60 * 1000);

	}

	/**
	 * Returns early for a null aboutApi. Otherwise it casts context to Activity, so a non-Activity
	 * context throws ClassCastException, opens the response URL, and then logs the click event.
	 */
	public void startAboutX5(AboutApi aboutApi, Context context) {

		if (aboutApi == null) {
			return;
		}

		X5WebViewActivity.startX5WebViewActivity((Activity) context,
				aboutApi.getUrl());
		UMPostUtils.INSTANCE.onEvent(context.getApplicationContext(),"setting_ad_click");

	}

}
