/*
 * Hosts the toolbox screen: a banner carousel above a list of recommended apps grouped three to a
 * row, with tabs for a first list, a second list and an info panel. onCreate reads the launch
 * extras and builds the views. It then fills mList and mTab2List from disk caches through
 * resetList, which flags installed and updatable apps, reorders them, filters them by channel and
 * groups them into rows, while background tasks fetch fresh data. mHandler and three broadcast
 * receivers bring results and download events back to refresh BoxAdapter. mCurTabMode decides
 * which list the adapter shows and is shared by the tab listeners, the adapter callback, onResume
 * and banner clicks. A banner click switches to the tab holding the app, scrolls to its row and
 * half a second later queues its download.
 */
package com.dt.idobox.body;

import static com.dt.idobox.utils.LayoutResIDUtils.getDrawableResIDByName;
import static com.dt.idobox.utils.LayoutResIDUtils.getIdResIDByName;
import static com.dt.idobox.utils.LayoutResIDUtils.getLayoutResIDByName;
import static com.dt.idobox.utils.LayoutResIDUtils.getStringResIDByName;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dt.idobox.AfinalHttp.AsyncTask;
import com.dt.idobox.analysis.AnalysisMgr;
import com.dt.idobox.bean.ToolBoxListVO;
import com.dt.idobox.body.BnrAdapter.OnBannerClickDownloadListener;
import com.dt.idobox.body.BoxAdapter.ChangeTabCallBack;
import com.dt.idobox.global.Constants;
import com.dt.idobox.global.GlobalConfigMgr;
import com.dt.idobox.global.IUtils;
import com.dt.idobox.mgr.ChannelMgr;
import com.dt.idobox.noti.INotification;
import com.dt.idobox.task.RqBaner;
import com.dt.idobox.task.RqSwitchConfig;
import com.dt.idobox.utils.DeviceUtil;
import com.dt.idobox.utils.LayoutResIDUtils;
import com.dt.idobox.utils.LogHelper;
import com.dt.idobox.utils.NetworkUtils;
import com.dt.idobox.utils.PackageUtils;
import com.dt.idobox.utils.SerializableUtils;
import com.dt.idobox.view.AutoScrollViewPager;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;
import com.vallelia.dlmgr.manager.DownloadService;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 
 * 界面主类
 *
 */
@SuppressLint("NewApi")
public class IListActivity extends FragmentActivity implements OnClickListener
		, OnBannerClickDownloadListener{

	/**
	 * Stays -1 when the iconId extra is absent, which keeps the icon chosen by launch source in
	 * initView.
	 */
	private int mIconId;// 传递资源ID
	private String mAppName;// 传递APP名字
	private String appTitleName;
	private boolean mHideSetting; // 隐藏设置按钮
	private AutoScrollViewPager mBannerView;
	RelativeLayout mBannerLayout;
	private BnrAdapter mBannerAdapter;
    /**显示推荐/精灵/反馈切换按钮的layout*/
    private LinearLayout tab_layout;
    /**推荐切换layout*/
    private LinearLayout tab_1_layout;
    /**精灵切换layout*/
    private LinearLayout tab_2_layout;
    /**反馈切换layout*/
    private LinearLayout feedback_layout;
    /**推荐图标 */
    private ImageView tab_1_icon_img;
	/**推荐文字 */
    TextView tab_1_txt;
    /**精灵图标 */
    private ImageView tab_2_icon_img;
	/*** 精灵文字*/
    TextView tab_2_txt;
    /**反馈图标*/
    private ImageView feedback_icon_img;
    /**反馈文字*/
    private TextView fb_txt;
    
	/*** 上一页*/
	private Button mPreviousBtn;
	/*** 重试按钮*/
	private Button mRetryBtn;
	/**显示进度条*/
	ProgressBar mBoxPro;
	private Button mSettingBtn;
	boolean isCheckUpdata;// 是否点击检查APP更新
	private TextView mDownloadCount;// 点击管理的下载数量
	LinearLayout mLogoLayout;
	Context mContext;
	private LinearLayout more_layout;// more信息layout
	private RelativeLayout mIListLayout;
	private TextView more_name_text;// more APP名字
	private ImageView more_app_icon;// more APP icon
	private TextView aboutName;// APP名字
	private TextView aboutInfo;// APP版本
	private TextView toolbox_titile_txt;
	private ApplicationInfo mAppInfo;
	private PackageManager mPkgManager;
	private RelativeLayout updata_ry;// 市场更新布局 
	private RelativeLayout more_info_dlmgr_ry;// down mgr
	private RelativeLayout info_ry;// about
	private RelativeLayout fb_ry;// FB	
	private LinearLayout mPagesPointLayout;
    Gson mGson = new Gson();
    /**
     * Rows for the second tab, each a ToolBoxListVO whose data holds up to three apps;
     * initToolsBoxValues replaces this object, so a reference taken earlier goes stale.
     */
    public ArrayList<ToolBoxListVO> mTab2List = new ArrayList<ToolBoxListVO>();
	ListView mIListView;
	BoxAdapter mBoxAdapter;
	/**
	 * Launch source read from the jumpType extra, default 0; it picks the analytics event names,
	 * the info panel content and the update path.
	 */
	int mJumpType = 0;// 跳转方式
	/**
	 * Built from the configured URI in initSettingBtn and swapped for an explicit ISettingActivity
	 * intent on the first click if it names no component.
	 */
	Intent mSettingIntent = null;
	/**tab切换点击回调*/
	ChangeTabCallBack mCallback = new ChangeTabCallBack() {
        /**点击精灵*/
		@Override
		public void changeMustInstallList() {
			if (mBoxAdapter != null) {
				mBoxAdapter.setmList(mTab2List);
				// runOnUiThread runs the refresh at once when already on the UI thread and posts
				// it otherwise.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						mBoxAdapter.notifyDataSetChanged();
					}
				});
				switch (mJumpType) {
				case 0: // 桌面图标跳转
					new AnalysisMgr("ibox_dotools_uv", mContext, 1).start();
					new AnalysisMgr("ibox_dotools_pv", mContext).start();
					break;
				case 1: // 通知栏跳转
					new AnalysisMgr("notifcation_dotools_uv", mContext, 1).start();
					new AnalysisMgr("notifcation_dotools_pv", mContext).start();
					break;
				default:
					break;
				}
				
			}
			// A fresh fetch of the second list starts on every call, whether or not the adapter
			// exists.
			new RequestDiySearch(IListActivity.this).execute();
		}
        /**点击推荐*/
		@Override
		public void changeAppsList() {
			// Unlike changeMustInstallList this uses mBoxAdapter without a null check, so it needs
			// initView to have run first.
			mBoxAdapter.setmList(mList);
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					mBoxAdapter.notifyDataSetChanged();
				}
			});
			switch (mJumpType) {
			case 0: // 桌面图标跳转
				new AnalysisMgr("ibox_apps_uv", mContext, 1).start();
				new AnalysisMgr("ibox_apps_pv", mContext).start();
				break;
			case 1: // 通知栏跳转
				new AnalysisMgr("notifcation_apps_uv", mContext, 1).start();
				new AnalysisMgr("notifcation_apps_pv", mContext).start();
				break;
			default:
				break;
			}
		}
	};
	/**
	 * Rows for the first tab, grouped three apps per row by resetList.
	 */
	ArrayList<ToolBoxListVO> mList  = new ArrayList<ToolBoxListVO>();
	/**tab按钮选择项*/
	int mCurTabMode = 1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutResIDUtils.getLayoutResIDByName(this, "ido_toolbox_layout"));
		mContext = this;
		mPkgManager = mContext.getPackageManager();
		mAppInfo = getApplicationInfo();
		// Runs before initView, which sizes the tabs and banner from Constants.SCREEN_WIDTH.
		IUtils.initScreenSize(this);
		IUtils.initBoxServerUrlVersion(this);
		// Extras are read before initView because it uses mJumpType, mAppName, mIconId and
		// mHideSetting; a missing jumpType counts as 0 and a missing iconId as -1.
		if (getIntent() != null) {
			mJumpType = this.getIntent().getIntExtra("jumpType", 0);
			mAppName = this.getIntent().getStringExtra("appName");
			mIconId = this.getIntent().getIntExtra("iconId", -1);
			mHideSetting = this.getIntent().getBooleanExtra("hideSetting", false);
		}
		Constants.UMENGCHANNEL = ChannelMgr.getUmengChannel(mContext);
		Constants.isSettingSwitchInNotifcationToolBox = GlobalConfigMgr.getSettingSwitchForNTBox(mContext);
		// Set before initView and initToolsBoxValues, which read it to show the second tab and to
		// start that tab's fetch.
		Constants.isShowTabSecond = GlobalConfigMgr.getTab2Switch(this); 
		initView();
		new RqSwitchConfig(this).execute();
		// Needs the list view and adapter created in initView.
		initToolsBoxValues();
		IBoxManager.statisticFromNotifiForBoxActivity(getIntent(), this);
		switch (mJumpType) {
		case 0: // 桌面图标跳转
			new AnalysisMgr("apps_ibox_uv", this, 1).start();
			new AnalysisMgr("apps_ibox_pv", this).start();
			break;
		case 1: // 通知栏跳转
			MobclickAgent.onEvent(this, "n_toolbox");
			new AnalysisMgr("notifcation_ibox_uv", this, 1).start();
			new AnalysisMgr("notifcation_ibox_pv", this).start();
			break;
		}
		INotification.showINotification(mContext);
		initBannerData();
		// 跳转到关于页
		if ("action_tab_about".equals(this.getIntent().getAction())) {
			changeTabBtnState(3);
		}
	}	
	private void initView() {
		mBoxPro = findViewById(getIdResIDByName(this, "toolbox_progress"));
		mLogoLayout = findViewById(getIdResIDByName(this, "dotools_logo_layout"));
		mRetryBtn = findViewById(getIdResIDByName(this, "retry_btn"));
		mIListLayout = findViewById(getIdResIDByName(this, "toolbox_layout_list"));
		mIListView = findViewById(getIdResIDByName(this, "listview"));
		mSettingBtn = findViewById(getIdResIDByName(this, "setting_btn"));
		tab_layout = findViewById(getIdResIDByName(this, "tab_layout"));
		mDownloadCount = findViewById(getIdResIDByName(this, "more_info_dlmgr_info_text"));

        // The header is added before setAdapter, as older platform versions require, and it makes
        // every row's list position one higher than its index in mList or mTab2List.
        mIListView.addHeaderView(getHeadView());
		mBoxAdapter = new BoxAdapter(this,getLayoutInflater());
		// Notification launches (jumpType 1) put the adapter in its notification mode.
		mBoxAdapter.setFromNotifcation(mJumpType == 1);
		mBoxAdapter.setmCallback(mCallback);
		mBoxAdapter.setFeedbackTextColor(Color.parseColor("#D2D2D2"));
		mBoxAdapter.setTabTitleTextNormalColor(Color.parseColor("#D6D6D6"));
		mBoxAdapter.setTabTitleTextPressedColor(Color.parseColor("#ffffff"));
		mBoxAdapter.setItemBg(getDrawableResIDByName(mContext, "ido_corners"));
		mBoxAdapter.setFbClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				changeTabBtnState(3);
			}
		});
		// Runs before the mHideSetting check at the end of this method, which sets the button's
		// visibility again.
		initSettingBtn();
		mIListView.setAdapter(mBoxAdapter);
		mPreviousBtn = findViewById(getIdResIDByName(this, "previousBtn"));
		mPreviousBtn.setOnClickListener(this);
		mRetryBtn.setOnClickListener(this);

		more_layout = findViewById(getIdResIDByName(mContext, "ido_toolbox_info"));
		more_name_text = findViewById(getIdResIDByName(mContext, "more_name"));
		more_app_icon = findViewById(getIdResIDByName(mContext, "more_icon"));
		updata_ry = findViewById(getIdResIDByName(mContext, "more_info_updata_ry"));
		more_info_dlmgr_ry = findViewById(getIdResIDByName(mContext, "more_info_dlmgr_ry"));
		info_ry = findViewById(getIdResIDByName(mContext, "more_info_about_ry"));
		fb_ry = findViewById(getIdResIDByName(mContext, "more_info_fb_ry"));
		aboutName = findViewById(getIdResIDByName(mContext, "more_info_about_name"));
		aboutInfo = findViewById(getIdResIDByName(mContext, "more_info_about_info_text"));
        toolbox_titile_txt = findViewById(getIdResIDByName(mContext, "toolbox_title"));
		// Info panel content by launch source; any other jumpType leaves the layout defaults.
		switch (mJumpType) {
		case 0: // 桌面图标跳转
			more_name_text.setText(mPkgManager.getApplicationLabel(mAppInfo));
			aboutInfo.setText(PackageUtils.getVersionName(mContext, getPackageName()));
			more_app_icon.setBackgroundResource(mAppInfo.icon);
			aboutName.setText(getStringResIDByName(mContext, "ido_versionname")); 
			break;
		case 1: // 通知栏跳转
			more_name_text.setText(getStringResIDByName(mContext, "ido_name"));
			aboutInfo.setText("43");
			more_app_icon.setBackgroundResource(getDrawableResIDByName(mContext, "ido_luncher_icon"));
			aboutName.setText(getStringResIDByName(mContext, "ido_about_name"));
		}
		updata_ry.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				checkUpdate();
			}
		});
		// Opens the download manager screen through an implicit action; SINGLE_TOP reuses its
		// instance when it is already on top.
		more_info_dlmgr_ry.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent("notifcation.action.dlmgr");
				intent.addCategory(Intent.CATEGORY_DEFAULT);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(intent);
			}
		});
		info_ry.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent("notifcation.action.about");
				intent.addCategory(Intent.CATEGORY_DEFAULT);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(intent);
			}
		});
		fb_ry.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				changeTabBtnState(3);
			}
		});
		
		tab_1_txt = findViewById(getIdResIDByName(mContext, "app_txt"));
		tab_1_layout = findViewById(getIdResIDByName(mContext, "app_layout"));
        tab_1_icon_img = findViewById(getIdResIDByName(mContext, "app_icon"));
		
		tab_2_txt = findViewById(getIdResIDByName(mContext, "must_app_txt"));
		tab_2_layout = findViewById(getIdResIDByName(mContext, "must_app_layout"));
        tab_2_icon_img = findViewById(getIdResIDByName(mContext, "must_app_icon"));
        
        fb_txt = findViewById(getIdResIDByName(mContext, "fb_txt"));
        feedback_layout = findViewById(getIdResIDByName(mContext, "feedback_layout"));
        feedback_icon_img = findViewById(getIdResIDByName(mContext, "feedback_icon"));

		// Three equal tabs by integer division, e.g. a 1000 px screen gives 333 px each and leaves
		// 1 px unused.
		tab_1_layout.getLayoutParams().width = Constants.SCREEN_WIDTH / 3;
		tab_2_layout.getLayoutParams().width = Constants.SCREEN_WIDTH / 3;
		feedback_layout.getLayoutParams().width = Constants.SCREEN_WIDTH / 3;

		// Any locale whose language string contains zh gets the Chinese title.
		if (DeviceUtil.getLocalLanguage().contains("zh")) {
			tab_1_txt.setText(GlobalConfigMgr.getTab1TitleNameCN(mContext));
		} else {
			tab_1_txt.setText(GlobalConfigMgr.getTab1TitleNameEN(mContext));
		}

		if (!Constants.isShowFbBtn) {
			feedback_layout.setVisibility(View.GONE);
		} else{
			feedback_layout.setVisibility(View.VISIBLE);
		}
		feedback_layout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				changeTabBtnState(3);
			}
		});
		if (Constants.isShowTabSecond) {
			tab_2_layout.setVisibility(View.VISIBLE);
		} else{
			tab_2_layout.setVisibility(View.GONE);
		}
		// The list is shown before logicListViewVisible, which can only hide it, so an empty first
		// list ends hidden and a filled one shown.
		tab_1_layout.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						mCurTabMode = 1;
						changeTabBtnState(1);
						if (mList != null && mList.size()!= 0) {
							mIListView.setVisibility(View.VISIBLE);
						} 
						logicListViewVisible();
						if (mBoxAdapter != null) {
							mBoxAdapter.setmList(mList);
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									mBoxAdapter.notifyDataSetChanged();
								}
							});
							mBoxAdapter.changeTabAppsTitle(1);
							switch (mJumpType) {
							case 0: // 桌面图标跳转
								new AnalysisMgr("ibox_apps_uv", mContext, 1).start();
								new AnalysisMgr("ibox_apps_pv", mContext).start();
								break;
							case 1: // 通知栏跳转
								new AnalysisMgr("notifcation_apps_uv", mContext, 1).start();
								new AnalysisMgr("notifcation_apps_pv", mContext).start();
								break;
							}
						}
					}
				});
		
		// Same flow as tab 1 but for mTab2List, with the second set of analytics events.
		tab_2_layout.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						mCurTabMode = 2;
						changeTabBtnState(2);
						if (mTab2List != null && mTab2List.size()!= 0) {
							mIListView.setVisibility(View.VISIBLE);
						}
						logicListViewVisible();
						if (mBoxAdapter != null) {
							mBoxAdapter.setmList(mTab2List);
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									mBoxAdapter.notifyDataSetChanged();
								}
							});
							mBoxAdapter.changeTabAppsTitle(2);
							switch (mJumpType) {
							case 0: // 桌面图标跳转
								new AnalysisMgr("ibox_dotools_uv", mContext, 1).start();
								new AnalysisMgr("ibox_dotools_pv", mContext).start();
								break;
							case 1: // 通知栏跳转
								new AnalysisMgr("notifcation_dotools_uv", mContext, 1).start();
								new AnalysisMgr("notifcation_dotools_pv", mContext).start();
								break;
							}
						}
					}
				});

		// Extras override the launch-source defaults set above.
		if (mAppName != null) {
			more_name_text.setText(mAppName);
		}
		if (mIconId != -1) {
			more_app_icon.setBackgroundResource(mIconId);
		}
		// Runs after initSettingBtn, so this sets the button's final visibility: INVISIBLE when
		// hideSetting is true, otherwise VISIBLE.
		if (mHideSetting) {
			mSettingBtn.setVisibility(View.INVISIBLE);
		} else {
			mSettingBtn.setVisibility(View.VISIBLE);
		}
		// Runs last so that a closed box hides the tabs and list whatever was set above.
		initStatusSDKCloseForMarket();
	}
	/**
	 * When ChannelMgr reports the box closed, only the info panel with an About title is shown;
	 * otherwise the tabs and list show and the panel is hidden.
	 */
	private void initStatusSDKCloseForMarket(){
		if (ChannelMgr.isBoxCloseByMtk(mContext)) {
			tab_layout.setVisibility(View.GONE);
			mIListLayout.setVisibility(View.GONE);
			more_layout.setVisibility(View.VISIBLE);
			toolbox_titile_txt.setText(getStringResIDByName(mContext,"ido_about"));
		} else{
			tab_layout.setVisibility(View.VISIBLE);
			mIListLayout.setVisibility(View.VISIBLE);
			more_layout.setVisibility(View.GONE);
			toolbox_titile_txt.setText(getStringResIDByName(mContext,"ido_bottom_toolbox"));
		}
	}
	
	/**
	 * Offline, only a network error toast shows; online, desktop launches ask Umeng and
	 * notification launches report the latest version without any check.
	 */
	public void checkUpdate() {
	    if(!NetworkUtils.isNetworkAvaialble(mContext)){
            inflaterToast(mContext,mContext.getString(getStringResIDByName(mContext, "ido_netwrok_error")));
        } else{
        	switch (mJumpType) {
			case 0: // 桌面图标跳转
				checkUpdateByUmeng();
				break;
			case 1: // 通知栏跳转
				inflaterToast(mContext,mContext.getString(getStringResIDByName(mContext, "ido_last_version")));
				break;
			}
        }
	}
	
	/**
	 * isCheckUpdata marks the check as user-started so the shared listener toasts only for it; the
	 * flag is cleared after any result, and statuses other than 1 and 3 show nothing here.
	 */
	public void checkUpdateByUmeng() {
		isCheckUpdata = true;
		UmengUpdateAgent.forceUpdate(mContext);
		UmengUpdateAgent.setUpdateListener(new UmengUpdateListener(){
			@Override
			public void onUpdateReturned(int updateStatus, UpdateResponse updateInfo) {
				if (isCheckUpdata) {
		        	switch (updateStatus) {
					case 1: // 已是最新版本
						inflaterToast(mContext,mContext.getString(getStringResIDByName(mContext, "ido_last_version")));
						break;
					case 3: // 超时
						inflaterToast(mContext,mContext.getString(getStringResIDByName(mContext, "ido_netwrok_error")));
						break;
					}
				}
				isCheckUpdata = false;
			}
		});
	}
/**
 * 初始化设置按钮
 */
	private void initSettingBtn() {
		// The button is visible only when this is not the GP build, notifications are enabled,
		// ChannelMgr does not report the box closed and the setting switch is on. A malformed
		// settings URI throws from parseUri and is caught, leaving the button with no click
		// listener.
		try {
			if (Constants.isGPVersion || !Constants.isHaveNotification) {
				mSettingBtn.setVisibility(View.GONE);
			} else {
				if (ChannelMgr.isBoxCloseByMtk(mContext)) {
					mSettingBtn.setVisibility(View.GONE);
				} else{
					if (GlobalConfigMgr.getSettingSwitchForNTBox(mContext)) {
						mSettingBtn.setVisibility(View.VISIBLE);
					} else {
						mSettingBtn.setVisibility(View.GONE);
					}
					mSettingIntent = Intent.parseUri(GlobalConfigMgr.getSettingIntentUri(mContext), 0);
					mSettingBtn.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							// An intent without an explicit component is replaced by
							// ISettingActivity, and the replacement is kept for later clicks.
							if (mSettingIntent.getComponent() == null) {
								mSettingIntent = new Intent(mContext, ISettingActivity.class);
							}
							startActivity(mSettingIntent);
						}
					});
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Only hides the list when the current tab's rows are empty; showing it is left to the
	 * callers, and mode 3 changes nothing.
	 */
	public void logicListViewVisible() {
		switch (mCurTabMode) {
		case 1:
			if (mList == null || mList.size() == 0) {
				mIListView.setVisibility(View.GONE);
			}
			break;
		case 2:
			if (mTab2List == null || mTab2List.size() == 0) {
				mIListView.setVisibility(View.GONE);
			}
			break;

		default:
			break;
		}
	}
	/**
	 * Turns a cached or fetched ToolBoxListVO into rows of three for BoxAdapter, changing
	 * listVO.data in place. Returns null when listVO or its data is null, and on an exception
	 * returns whatever rows were added before it.
	 */
	final ArrayList<ToolBoxListVO> resetList(ToolBoxListVO listVO) {
		ArrayList<ToolBoxListVO> list = null;
		if (listVO != null && listVO.data != null) {
			list = new ArrayList<ToolBoxListVO>();
			ToolBoxListVO row = new ToolBoxListVO();
			row.data = new ArrayList<>();
			try {
				// Sets isInstall from PackageUtils and isUpdate from IUtils.isNewUpdate with the
				// item's versionCode, overwriting any flags read from the cache.
				for (int i = 0; i < listVO.data.size(); i++) {
					if (PackageUtils.isAppInstalled(mContext, listVO.data.get(i).packageName)) {
						listVO.data.get(i).isInstall = true;
					}else{
						listVO.data.get(i).isInstall = false;
					}
					if (IUtils.isNewUpdate(mContext, listVO.data.get(i).packageName, listVO.data.get(i).versionCode)) {
						listVO.data.get(i).isUpdate = true;
					} else {
						listVO.data.get(i).isUpdate = false;	
					}
				}
				// 已安装的应用移到列表末尾，可更新的排在前面
				ArrayList updatable = new ArrayList();
				ArrayList installed = new ArrayList();
				// Each inner scan removes the installed items it meets from data into updatable or
				// installed; the outer loop repeats the scan while i is below data's size, which
				// shrinks as items are removed.
				for (int i = 0; i < listVO.data.size(); i++) {
					if (i <= listVO.data.size() - 1) {
						for (int j = 0; j < listVO.data.size(); j++) {
							if (listVO.data.get(j).isInstall) {
								if (listVO.data.get(j).isUpdate) {
									updatable.add(listVO.data.get(j));
								} else {
									installed.add(listVO.data.get(j));
								}
								listVO.data.remove(listVO.data.get(j));
							}
						}
					}
				}
				// Updatable installed apps follow the uninstalled ones, then the other installed
				// apps: [A installed, B new, C installed and updatable] ends as [B, C, A].
				if (updatable != null && updatable.size() > 0) {
					listVO.data.addAll(updatable);
				}
				if (installed != null && installed.size() > 0) {
					listVO.data.addAll(installed);
				}
				// 按渠道过滤
				ArrayList noMatch = new ArrayList();
				for (int a = 0; a < listVO.data.size(); a++) {
					if (listVO.data.get(a).extInfo3 != null
							&& listVO.data.get(a).extInfo3.extInfo1_extField1 == 0) {
						if (!TextUtils.isEmpty(Constants.UMENGCHANNEL) 
								&& !TextUtils.isEmpty(listVO.data.get(a).extInfo1) 
								&& !listVO.data.get(a).extInfo1.contains(Constants.UMENGCHANNEL)) {
							noMatch.add(listVO.data.get(a));
						}
					} else {
						if (!TextUtils.isEmpty(Constants.UMENGCHANNEL)
								&& !TextUtils.isEmpty(listVO.data.get(a).extInfo1)
								&& listVO.data.get(a).extInfo1.contains(Constants.UMENGCHANNEL)) {
							noMatch.add(listVO.data.get(a));
						}
					}
				}
				listVO.data.removeAll(noMatch);
				
				// 每三个应用分为一行
				for (int i = 0; i < listVO.data.size(); i++) {
					row.data.add(listVO.data.get(i));
					if ((i + 1) % 3 == 0 && i != 0) {
						list.add(row);
						row = new ToolBoxListVO();
						row.data = new ArrayList<>();
					}
					if (i == listVO.data.size() - 1) {
						list.add(row);
					}
				}
				if (list.size() > 0) {
					if (list.get(list.size() - 1).data != null
							&& list.get(list.size() - 1).data.size() == 0) {
						list.remove(list.size() -1);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return list;
	}
	/**
	 * 添加头部布局Banner
	 */
	private View getHeadView() {
		View bannerLayout = getLayoutInflater().inflate(getLayoutResIDByName(mContext, "ido_toolbox_banner"), null);
		mBannerView = bannerLayout.findViewById(getIdResIDByName(mContext, "banner"));
		mBannerView.getLayoutParams().width = Constants.SCREEN_WIDTH;
		// The banner keeps a 4.5:1 ratio to the screen width, e.g. 1080 px wide gives 240 px high.
		mBannerView.getLayoutParams().height = (int) (Constants.SCREEN_WIDTH / 4.5f);
		mBannerLayout = bannerLayout.findViewById(getIdResIDByName(mContext, "banner_layout"));
		mPagesPointLayout = bannerLayout.findViewById(getIdResIDByName(mContext, "pages_point_layout"));
		return bannerLayout;
	}

	/**
	 * Switches the shown panel and highlights the chosen tab; 1 and 2 show the list area, 3 shows
	 * the info panel, and other values do nothing. The adapter's list is not touched, so callers
	 * that need a different list set it themselves.
	 */
	final void changeTabBtnState(int type) {
		switch (type) {
		case 1:
			mCurTabMode = 1;
			mIListLayout.setVisibility(View.VISIBLE);
			more_layout.setVisibility(View.GONE);

			tab_1_layout.setBackgroundResource(getDrawableResIDByName(mContext, "ido_top_banner_pressed"));
			tab_1_icon_img.setBackgroundResource(getDrawableResIDByName(mContext, "ido_recommend_app_pressed"));

			tab_2_layout.setBackgroundResource(getDrawableResIDByName(mContext, "ido_top_banner_normal"));
			tab_2_icon_img.setBackgroundResource(getDrawableResIDByName(mContext, "ido_beautify_normal_black"));

			feedback_layout.setBackgroundResource(getDrawableResIDByName(mContext, "ido_top_banner_normal"));
			feedback_icon_img.setBackgroundResource(getDrawableResIDByName(mContext, "ido_feedback_normal"));
			break;
		case 2:
			mCurTabMode = 2;
			mIListLayout.setVisibility(View.VISIBLE);
			more_layout.setVisibility(View.GONE);

			tab_1_layout.setBackgroundResource(getDrawableResIDByName(mContext, "ido_top_banner_normal"));
			tab_1_icon_img.setBackgroundResource(getDrawableResIDByName(mContext, "ido_recommend_app_normal"));

			tab_2_layout.setBackgroundResource(getDrawableResIDByName(mContext, "ido_top_banner_pressed"));
			tab_2_icon_img.setBackgroundResource(getDrawableResIDByName(mContext, "ido_beautify_pressed"));

			feedback_layout.setBackgroundResource(getDrawableResIDByName(mContext, "ido_top_banner_normal"));
			feedback_icon_img.setBackgroundResource(getDrawableResIDByName(mContext, "ido_feedback_normal"));
			break;
		case 3:
			mCurTabMode = 3;
			mIListLayout.setVisibility(View.GONE);
			more_layout.setVisibility(View.VISIBLE);

			// Refreshes the count on the download manager row each time the info panel opens.
			mDownloadCount.setText(String.valueOf(DownloadService.getDownloadManager(mContext).getDownloadInfoListCount()));

			feedback_layout.setBackgroundResource(getDrawableResIDByName(mContext, "ido_top_banner_pressed"));
			feedback_icon_img.setBackgroundResource(getDrawableResIDByName(mContext, "ido_feedback_pressed"));

			tab_1_layout.setBackgroundResource(getDrawableResIDByName(mContext, "ido_top_banner_normal"));
			tab_1_icon_img.setBackgroundResource(getDrawableResIDByName(mContext, "ido_recommend_app_normal"));

			tab_2_layout.setBackgroundResource(getDrawableResIDByName(mContext, "ido_top_banner_normal"));
			tab_2_icon_img.setBackgroundResource(getDrawableResIDByName(mContext, "ido_beautify_normal_black"));
			break;
		}
	}
   /**
    * One flag per banner page, true once that page's show event has been sent.
    */
   private boolean []statisticHelper;
	/**
	 * Recreates the flags so every page is reported again; with no adapter or no pages the old
	 * flags stay.
	 */
	public void resetStatisticBannerHelper(){
	   if (mBannerAdapter!=null&&mBannerAdapter.getDataCount()>0) {
		  statisticHelper=new boolean[mBannerAdapter.getDataCount()];
	   }
   }
   /**
    * Sends a page's show event at most once per flag array, though onPageScrolled calls it many
    * times per swipe. The array is created lazily from the adapter's count, and an out-of-range
    * position or a missing adapter ends in the caught exception.
    */
   public synchronized void analysisBannerShow(int position){
	   try {
		 if (statisticHelper==null) {
			statisticHelper=new boolean[mBannerAdapter.getDataCount()];
		}
		 if (!statisticHelper[position]) {
			 statisticHelper[position]=true;
			 new AnalysisMgr(mContext.getPackageName()+"_ibox_scroll_banner_show_"
							   + mBannerAdapter.getPackageNameByPosition(position)  , mContext).start();
		}
	   } catch (Exception e) {
		   e.printStackTrace();
	   }
   }
	/**
	 * Parses banner as a JSON array first, so if parsing fails nothing of the banner is changed;
	 * otherwise it makes one page point per entry and wires the adapter and auto scroll.
	 */
	final void showToolBoxBanner(String banner) {
		try {
			final JSONArray array = new JSONArray(banner);
			// Allocated before initPointView, which fills it.
			mPointImg = new ImageView[array.length()];
			initPointView(array.length());
			mBannerView.setVisibility(View.VISIBLE);
			mBannerAdapter=new BnrAdapter(array, mContext);
			// Banner clicks come back to onBannerClickDownload.
			mBannerAdapter.setOnBannerClickListener(this);
			mBannerView.setAdapter(mBannerAdapter);
			mBannerView.startAutoScroll(5000);
			mBannerView.setCycle(true);
			mBannerView.setScrollDurationFactor(3);
			mBannerView.setInterval(3000);
			mBannerView.setOnPageChangeListener(new OnPageChangeListener() {
				@Override
				public void onPageSelected(int position) {
					// Every point is first set to selected, then all except position are reset to
					// normal, so only the current page's point ends up selected.
					for (int i = 0; i < mPointImg.length; i++) {
						mPointImg[i].setBackgroundResource(getDrawableResIDByName(mContext, "point_selected"));
						if (position != i) {
							mPointImg[i].setBackgroundResource(getDrawableResIDByName(mContext, "point_normal"));
						}
					}
				}

				@Override
				public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels){
					analysisBannerShow(position);
				}

				@Override
				public void onPageScrollStateChanged(int state) {
				}
			});
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	ImageView[] mPointImg;

	private void initPointView(int length) {
		// Old points are removed first so repeated banner loads don't stack them.
		clearPagesPoint();
		for (int i = 0; i < length; i++) {
			addPagePoints(i, mPointImg[i] = new ImageView(mContext));
		}
	}

	private void clearPagesPoint() {
		if (mPagesPointLayout != null)
			mPagesPointLayout.removeAllViews();
	}

	/**
	 * The view passed in is replaced: a new ImageView is added to the layout and stored at
	 * mPointImg[index]. The first point starts selected to match page 0.
	 */
	private void addPagePoints(int index, ImageView view) {
		ImageView point = new ImageView(mContext);
		if (index == 0) {
			point.setBackgroundResource(getDrawableResIDByName(mContext, "point_selected"));
		} else {
			point.setBackgroundResource(getDrawableResIDByName(mContext, "point_normal"));
		}
		mPagesPointLayout.addView(point);
		mPointImg[index] = point;
	}
	
	public void appRank(Context context){
		// With no app able to handle the market URI, startActivity throws and the toast shows
		// instead.
		Uri uri = Uri.parse("market://details?id=" + context.getPackageName());   
		Intent goGoogleMarket = new Intent(Intent.ACTION_VIEW, uri);
		try {
			context.startActivity(goGoogleMarket);
		} catch (Exception e) {
			Toast.makeText(context, "Couldn't launch the market !", Toast.LENGTH_SHORT).show();
		}	
	}
	
	/**
	 * Fills both lists from the disk caches named toolSearch and diySearch, then starts the
	 * network fetches; the second list is fetched only when the second tab is enabled. Both lists
	 * are new objects on each call, including retries from mRetryBtn.
	 */
	private void initToolsBoxValues(){
		mIListView.setVisibility(View.VISIBLE);
		mList = new ArrayList<ToolBoxListVO>();
		mTab2List = new ArrayList<ToolBoxListVO>();
		//获取磁盘上的数据
		ToolBoxListVO toolSearch = (ToolBoxListVO)SerializableUtils.readSerializableFile("toolSearch", this);
		if(toolSearch != null){
			mList.addAll(resetList(toolSearch));
		}
		ToolBoxListVO diySearch = (ToolBoxListVO)SerializableUtils.readSerializableFile("diySearch", this);
		if(diySearch != null){
			mTab2List.addAll(resetList(diySearch));
		}
		
		new RequestToolSearchTask(this).execute();
		if (Constants.isShowTabSecond) {
			new RequestDiySearch(IListActivity.this).execute();
		}
		// The logo and retry button show only when both cached lists are empty; in mode 3 the
		// adapter keeps its list but the logo is still hidden.
		if ((mList != null && mList.size() > 0) || (mTab2List != null && mTab2List.size() > 0)) {
			switch (mCurTabMode) {
			case 1:
				mBoxAdapter.setmList(mList);
				mBoxAdapter.changeTabAppsTitle(1);
				break;
			case 2:
				mBoxAdapter.setmList(mTab2List);
				mBoxAdapter.changeTabAppsTitle(2);
				break;
			default:
				break;
			}
			mLogoLayout.setVisibility(View.GONE);
		} else {
			mLogoLayout.setVisibility(View.VISIBLE);
			mRetryBtn.setVisibility(View.VISIBLE);
		}
		if (mBoxAdapter != null) {
			mBoxAdapter.notifyDataSetChanged();
		}
		GlobalConfigMgr.changeToolBox(this, false);
	}

	@Override
	public void onClick(View v) {
		// Identity comparison: only the back and retry buttons use this activity as their
		// listener.
		if (v == mPreviousBtn) {
			backActivity();
		} else if (v == mRetryBtn) {
			initToolsBoxValues();
		}
	}

	private void backActivity() {
		finish();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Binds this activity as the download manager's UI context again, as onStart does.
		DownloadService.getDownloadManager(this).bindUIContext(this);
		try {
			// The shown tab's list is rebuilt from the disk cache so install and update flags reflect
			// apps installed while the activity was away.
			if (mBoxAdapter != null && mList != null) {
				adapterNotifyForInstall();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}
    public void adapterNotifyForInstall() {
		// The shown tab's list is rebuilt in place from its cache; without a cache it stays as it is.
		ArrayList<ToolBoxListVO> list = mCurTabMode == 2 ? mTab2List : mList;
		// Mode 3 falls back to the first list and the toolSearch cache, since only mode 2 selects
		// diySearch.
		ToolBoxListVO toolSearch = (ToolBoxListVO)SerializableUtils.readSerializableFile(mCurTabMode == 2 ? "diySearch" : "toolSearch", mContext);
		ArrayList<ToolBoxListVO> rows = resetList(toolSearch);
		if (rows != null) {
			list.clear();
			list.addAll(rows);
		}
		mBoxAdapter.setmList(list);
		mBoxAdapter.notifyDataSetChanged();
	}

	final void inflaterToast(Context context, String tips) {
		Toast.makeText(context, tips, Toast.LENGTH_LONG).show();
	}
	
	public void initBannerData(){
		// Below Honeycomb no banner request is made, so the banner keeps its layout defaults.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			new RqBaner(mContext, mHandler).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// These receivers are unregistered in onDestroy. The download count is refreshed each time
		// the activity becomes visible.
		registerReceiver(downReceiver, new IntentFilter("com.notifcation.action.download"));
		registerReceiver(stopdownReceiver, new IntentFilter("com.notifcation.action.cancel"));
		registerReceiver(errordownReceiver, new IntentFilter("com.notifcation.action.error"));
		DownloadService.getDownloadManager(this).bindUIContext(this);
		mDownloadCount.setText(String.valueOf(DownloadService.getDownloadManager(mContext).getDownloadInfoListCount()));
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		try {
			unregisterReceiver(downReceiver);
			unregisterReceiver(stopdownReceiver);
			unregisterReceiver(errordownReceiver);
			new ClearCacheApkFiles(this).start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Created on the UI thread, so its messages run there and can touch views; message 3 carries
	 * the banner JSON string in obj.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 3: // banner数据请求成功
				if (mBannerLayout != null) {
					mBannerLayout.setVisibility(View.VISIBLE);
				}
				showToolBoxBanner((String) msg.obj);
				if (mBoxAdapter != null) {
					mBoxAdapter.notifyDataSetChanged();
				}	
				break;
			case 4: // banner数据请求失败
				if (mBannerLayout != null) {
					mBannerLayout.setVisibility(View.GONE);
				}				
				break;
			case 1: // 推荐和精灵的数据请求回来在刷新界面
				if (mBoxAdapter != null) {
					mBoxAdapter.notifyDataSetChanged();
				}	
				break;
			case 2:
				Toast.makeText(mContext,
						getStringResIDByName(mContext, "ido_netwrok_error"),
						Toast.LENGTH_SHORT).show();
				break;

			default:
				break;
			}
		}
	};
	/**
	 * Download and error broadcasts refresh through mHandler message 1, while the cancel receiver
	 * refreshes through runOnUiThread; all three only redraw the adapter.
	 */
	public BroadcastReceiver downReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (mBoxAdapter != null) {
				mHandler.sendEmptyMessage(1);
			}
		}
	};
	public BroadcastReceiver stopdownReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (mBoxAdapter != null) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						mBoxAdapter.notifyDataSetChanged();
					}
				});
			}
		}
	};
	public BroadcastReceiver errordownReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (mBoxAdapter != null) {
				mHandler.sendEmptyMessage(1);
			}
		}
	};
	
	/**
	 * Gate that lets one banner click at a time start its lookup and download.
	 */
	boolean isBnrClickHandled=true;
	private String TAG="DoToolsBox";
	@Override
	public void onBannerClickDownload(final String packageName,int pos) {
		if (isBnrClickHandled) {
			// Further banner clicks are ignored from here on. The flag is set back to true at the end
			// of DownloadWhenAlreadyPositioned.run, or at once when the package is in neither list.
			isBnrClickHandled=false;
			
			// mList is searched first, so a package in both lists opens tab 1.
			Position found=getPositionByPackageName(mList, packageName);
			boolean inMainList=true;
			if (found==null) {
				found=getPositionByPackageName(mTab2List, packageName);
				inMainList=false;
			}
			if ( found==null) {
				LogHelper.e(TAG, "banner上的应用不存在于当前的推荐列表中或者必备列表中");
				isBnrClickHandled=true;
			}else {
				if (inMainList) {
					// performClick runs the tab listener, which sets mCurTabMode and the adapter
					// list that DownloadWhenAlreadyPositioned reads later.
					tab_1_layout.performClick();
				}else {
					tab_2_layout.performClick();
				}
				Toast.makeText(mContext, getStringResIDByName(mContext, "ido_wait_for_exec"), Toast.LENGTH_SHORT).show();
				// The row's list position: the banner header is position 0.
				mIListView.setSelection(found.row+1);
				// new Handler() binds to the UI thread here, so the runnable runs there 500 ms
				// later, after setSelection has been applied.
				new Handler().postDelayed(new DownloadWhenAlreadyPositioned(found,pos),500);
			}
		}
		
	}
	
	/**
	 * Where an app sits in a row list: row is the index in mList or mTab2List, position the index
	 * inside that row's data.
	 */
	public static class Position{
		int row;
		int position;
		public Position (int row,int pos) {
			this.row=row;
			position=pos;
		}
	}
	/**
	 * Returns the first match as (row index, index within the row), stored in row and position
	 * respectively, or null when no row holds the package. Every row's data and every item's
	 * packageName must be non-null.
	 */
	public Position getPositionByPackageName(ArrayList<ToolBoxListVO> list,String packageName){
		for (int i=0;i<list.size();i++) {
			ToolBoxListVO toolBoxListVO=list.get(i);
			for (int j=0;j<toolBoxListVO.data.size();j++) {
				if (toolBoxListVO.data.get(j).packageName.equals(packageName)) {
					return new Position(i, j);
				}
			}
		}
		return null;
	}
	/**
	 * Queues the download for a located banner app and then reopens the banner gate.
	 */
	class DownloadWhenAlreadyPositioned implements Runnable{
		Position mPos=null;
		int pos;
		DownloadWhenAlreadyPositioned(Position pos,int position){
			mPos=pos;
			this.pos=position;
		}
		@Override
		public void run() {
			ToolBoxListVO toolBoxListVO=null;
			// mCurTabMode was set by the performClick in onBannerClickDownload, so this picks the
			// list that held the package.
			if (mCurTabMode==1) {
				toolBoxListVO=mList.get(mPos.row);
			}else {
				toolBoxListVO=mTab2List.get(mPos.row);
			}
			BoxItemView itemView=null;
			if (mCurTabMode==1) {
				// The +1 skips the banner header added in initView, which is list position 0; a
				// child index counts from the first visible position.
				itemView=(BoxItemView) mIListView.getChildAt(mPos.row+1-mIListView.getFirstVisiblePosition());
			}else {
				// E.g. row 4 with first visible position 3 gives child index 4 + 1 - 3 = 2.
				// getChildAt returns null when the row is off screen, and that null is what
				// addDownloadTask then receives.
				itemView=(BoxItemView) mIListView.getChildAt(mPos.row+1-mIListView.getFirstVisiblePosition());
			}			
			// The app's own item of the row (row is its index, position the item within it).
			DownloadService.getDownloadManager(IListActivity.this).addDownloadTask(toolBoxListVO, toolBoxListVO.data.get(mPos.position) , itemView);
			isBnrClickHandled=true;
		}
	}
	
}
