/*
 * Builds and runs an app-recommendation box view. initPlatform prepares shared helpers and starts
 * config requests. getBoxView inflates the view, wires the click listeners and attaches
 * BoxAdapter. load fills two tab lists, first from serialized caches and then from network
 * AsyncTasks, and passes both through resetList, which flags installed and updatable apps, filters
 * entries by channel and groups them three per list row. mCurTABMode (1, 2 or 3) decides which
 * list the tasks, receivers and refreshes touch, and mHandler carries redraws, toasts and banner
 * JSON back to the UI. The order of calls matters: initPlatform sets mInflater before getBoxView
 * uses it, and load does nothing until getBoxView has set mIListView.
 */
package com.dt.idobox;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.LayoutInflater;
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
import com.dt.idobox.beaMgr.BeaUMgr;
import com.dt.idobox.bean.ToolBoxListVO;
import com.dt.idobox.body.BnrAdapter;
import com.dt.idobox.body.BnrAdapter.OnBannerClickDownloadListener;
import com.dt.idobox.body.BoxAdapter;
import com.dt.idobox.body.BoxAdapter.ChangeTabCallBack;
import com.dt.idobox.body.IBoxManager;
import com.dt.idobox.body.IBoxView;
import com.dt.idobox.download.DownloadService;
import com.dt.idobox.global.Constants;
import com.dt.idobox.global.GlobalConfigMgr;
import com.dt.idobox.global.IUtils;
import com.dt.idobox.mgr.ChannelMgr;
import com.dt.idobox.noti.INotifiMgr;
import com.dt.idobox.task.CompareBoxData;
import com.dt.idobox.task.RqAppConfig;
import com.dt.idobox.task.RqBanr;
import com.dt.idobox.task.RqRateConfig;
import com.dt.idobox.task.RqSwitchConfig;
import com.dt.idobox.utils.DeviceUtil;
import com.dt.idobox.utils.LayoutResIDUtils;
import com.dt.idobox.utils.LogHelper;
import com.dt.idobox.utils.NetworkUtils;
import com.dt.idobox.utils.PackageUtils;
import com.dt.idobox.utils.SerializableUtils;
import com.dt.idobox.utils.TimeUtil;
import com.dt.idobox.view.AutoScrollViewPager;
import com.google.gson.Gson;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Handles banner download clicks itself through onBannerClickDownload; getInstance keeps one
 * shared instance.
 */
public class SSPelf implements OnBannerClickDownloadListener{

    /**
     * Intent actions for jump2BoxActivity; in this class only ACTION_TAB_ABOUT is passed, by the
     * settings button, the version row and jump2ToolAboutActivity.
     */
    public static final String ACTION_TAB_FIRST = "action_tab_first";
	public static final String ACTION_TAB_SECOND = "action_tab_second";
	public static final String ACTION_TAB_ABOUT = "action_tab_about";
	
	/**
	 * Used for resource lookups, toasts, receiver registration and activity starts, and handed to
	 * every helper and task this class creates.
	 */
	Context mContext;
	private IBoxView mIBoxView;
	private RelativeLayout mIListLayout;
	ListView mIListView;
	private RelativeLayout mBoxLayout;
	LinearLayout mLogoLayout;
	private RelativeLayout mTitleLayout;
	private Button mSettingBtn;
	private Button mRetryBtn;
	ProgressBar mBoxPro;
	/**
	 * Created in getBoxView. load, changeTabListData, changeAppsList and the task callbacks use it
	 * without a null check, so getBoxView must run first.
	 */
	BoxAdapter mBoxAdapter;

	private TextView aboutName,updataName,fbName;
	private TextView aboutInfo;
	private RelativeLayout updata_ry,version_ry,fb_ry,more_info_dlmgr_ry;
	private LinearLayout more_layout;
	private TextView more_name_text, more_info_dlmgr_name_txt;
	private ImageView more_app_icon;
	private LinearLayout more_info_ly;
	private LinearLayout feedback_layout;
	private ImageView feedback_icon_img;
	private LinearLayout tab_2_layout,tab_1_layout;
	private ImageView tab_2_icon_img, tab_1_icon_img;

	/**
	 * Tab callbacks handed to BoxAdapter. Switching to the second tab always starts a fresh
	 * RequestDiySearch, even when mBoxAdapter is null.
	 */
	ChangeTabCallBack mCallback = new ChangeTabCallBack() {
		@Override
		public void changeMustInstallList() {
			// Swaps the adapter to the second-tab rows and asks mHandler (message 1) to redraw;
			// the uv event passes an extra 1 to AnalysisMgr, the pv event does not.
			if (mBoxAdapter != null){
				mBoxAdapter.setmList(mTab2List);
				mHandler.sendEmptyMessage(1);
				new AnalysisMgr(mContext.getPackageName() +"_ibox_dotools_uv", mContext, 1).start();
				new AnalysisMgr(mContext.getPackageName()+"_ibox_dotools_pv", mContext).start();
			}
			new RequestDiySearch().execute();
		}

		@Override
		public void changeAppsList() {
			// Shows mTab1List and logs the first-tab uv and pv events; unlike the second tab it
			// starts no network request.
			mBoxAdapter.setmList(mTab1List);
			mHandler.sendEmptyMessage(1);
			new AnalysisMgr(mContext.getPackageName()+"_ibox_apps_uv", mContext, 1).start();
			new AnalysisMgr(mContext.getPackageName()+"_ibox_apps_pv", mContext).start();
		}
	};
	
	/**
	 * Values for the from argument of jump2BoxActivity, passed on to IBoxManager.getBoxIntent.
	 */
	public static final int JUMP_INNER_APP = 0;
	public static final int JUMP_FROM_NOTIFCATION = 1;
	/**
	 * Current tab: 1 first list, 2 second list, 3 the more panel, as set by changeTabBtnState. The
	 * tasks, the download receiver and adapterNotifyForInstall read it to pick which list to
	 * touch.
	 */
	public int mCurTABMode = 1;
	
	/**
	 * Each element is one list row whose data field holds up to three apps, as built by resetList.
	 */
	ArrayList<ToolBoxListVO> mTab1List = new ArrayList<ToolBoxListVO>();
	public ArrayList<ToolBoxListVO> mTab2List = new ArrayList<ToolBoxListVO>();
	public Gson mGson = new Gson();
	private int mBoxBg;
	private TextView mDownloadCount;
	private LayoutInflater mInflater;
	TextView tab_1_txt;
	TextView tab_2_txt;
	private AutoScrollViewPager mBnrView;
	RelativeLayout mBannerLayout;
	private LinearLayout mPagesPointLayout;
	ImageView[] mPointImg;
	private BnrAdapter mBnrAdapter;
	
	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler() {  
        // Overriding dispatchMessage routes every message to this switch. Code 1 redraws the list,
        // 2 shows the network error toast, 3 shows the banner from the JSON string in obj, and 4
        // hides the banner. Other codes are ignored.
        public void dispatchMessage(Message msg) {  
            switch (msg.what) {  
            case 1:
            	if (mBoxAdapter != null)
            		mBoxAdapter.notifyDataSetChanged();
            	break;
            case 2:
            	Toast.makeText(mContext, mContext.getString(LayoutResIDUtils.getStringResIDByName(mContext,"ido_network_unusual")),
				Toast.LENGTH_SHORT).show();
            	break;
            case 3:
				if (mBannerLayout != null){
					mBannerLayout.setVisibility(View.VISIBLE);
				}
            	
				// initBanrData hands this handler to RqBanr. obj must be a JSON array string; if
				// it does not parse, showToolBoxBanner only logs the JSONException, though the
				// layout was already made visible.
				String json = (String) msg.obj;
				showToolBoxBanner(json);
				
				if (mBoxAdapter != null){
					mBoxAdapter.notifyDataSetChanged();
				}
            	
            	break;
            case 4:
				if (mBannerLayout != null){
					mBannerLayout.setVisibility(View.GONE);
				}
			  break;
            }  
        }
	
        };

	private TextView fb_txt;

	/**
	 * Set just before a manual update check so the listener toasts only for that check; the first
	 * result clears it.
	 */
	boolean isCheckUpdata;
	
	/**
	 * volatile so that the double-checked locking in getInstance publishes a fully built instance.
	 */
	public static volatile SSPelf instance = null;
	
	/**
	 * Only the first call's context is kept; later calls return the same instance whatever context
	 * they pass.
	 */
	public static SSPelf getInstance(Context context){
		if (instance == null) {
			synchronized (SSPelf.class) {
				if (instance == null) {
					instance = new SSPelf(context);
				}
			}
		}
		return instance;
	}

	public SSPelf(Context context){
		mContext = context;
		IUtils.initBoxServerUrlVersion(context);
	}

	/**
	 * 设置美化中心标题颜色
	 */
	public void setBeautyCenterTitleColor(int color){
		// Writes a static field, so the color is shared by everything that reads
		// BeaUMgr.sTitleColor.
		BeaUMgr.sTitleColor =color;
	}
	
	/**
	 * Must run before getBoxView, because it sets mInflater, which getHeadView and BoxAdapter
	 * need. It also starts the config requests in initRq.
	 */
	public void initPlatform(){
		IUtils.initImageLoaderConfig(mContext);
		
		INotifiMgr.mkSurePosition(mContext);

		DownloadService.getDownloadManager(mContext);

		// Copies persisted cache limits and the channel into static Constants fields; resetList
		// later filters entries against Constants.UMENGCHANNEL.
		Constants.CACHEAPKSIZE = GlobalConfigMgr.getCacheAPKDirSize(mContext);

        Constants.CACHEAPKTIME = GlobalConfigMgr.getCacheAPKTime(mContext);
        
        Constants.UMENGCHANNEL = ChannelMgr.getUmengChannel(mContext);
        
        IUtils.initScreenSize(mContext);
        
        mInflater = LayoutInflater.from(mContext);
        
        IUtils.startAnalysisTimerAlarm(mContext);
        
        initRq();
        
	}

	/**
	 *  初始化网络请求信息
	 */
	private void initRq() {
		// Both config requests go to the thread pool executor, so they run in parallel instead of
		// queuing on AsyncTask's serial default.
		new RqAppConfig(mContext).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
		new RqSwitchConfig(mContext).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
		// rqRankForMarket may start a third request, only when its rank and same-day checks allow.
		rqRankForMarket();
	}
	
	public IBoxView getBoxView(){
		// Each call builds a new IBoxView and rebinds every view field and listener to it.
		mIBoxView = new IBoxView(mContext);
		
		mIListLayout = mIBoxView.getIListLayout();
		mIListView = mIBoxView.getIListView();
		
		mBoxLayout = mIBoxView.getBoxLayout();
		mBoxLayout.setBackgroundResource(mBoxBg);
		
		mLogoLayout = mIBoxView.getLogoLayout();
		mTitleLayout = mIBoxView.findViewById(LayoutResIDUtils.getIdResIDByName(mContext, "title_layout"));
		mSettingBtn = mIBoxView.findViewById(LayoutResIDUtils.getIdResIDByName(mContext, "setting_btn"));
		
		showTitle(mTitleLayout);
		
		mRetryBtn = mIBoxView.getmRetryBtn();
		mBoxPro = mIBoxView.getBoxPro();
		// The banner header is added before setAdapter and takes list position 0, which is why
		// Position adds 1 to the row index.
		mIListView.addHeaderView(getHeadView());
		mBoxAdapter = new BoxAdapter(mContext, mInflater);
		mBoxAdapter.setmCallback(mCallback);
		mIListView.setAdapter(mBoxAdapter);
		mDownloadCount = mIBoxView.findViewById(LayoutResIDUtils.getIdResIDByName(mContext, "more_info_dlmgr_info_text"));
		
		mRetryBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// With a network, retry hides itself and the logo, shows progress and refetches
				// the banner; without one it only toasts.
				if (NetworkUtils.isNetworkAvaialble(mContext)){
					if (mBoxPro != null){
						mBoxPro.setVisibility(View.VISIBLE);
					}
					mRetryBtn.setVisibility(View.GONE);
					if (mLogoLayout != null){
						mLogoLayout.setVisibility(View.GONE);
					}
					
					initBanrData();
					// The lists are asked for again too, as load does.
					new RequestToolSearchTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
					if (Constants.isShowTabSecond)
						new RequestDiySearch().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
				}else{
					IUtils.inflaterToast(mContext, mContext.getString(LayoutResIDUtils.getStringResIDByName(mContext,"ido_network_unusual"))); 	 
				}
			}
		});
		// In that build the settings button is hidden, but it still gets the click listener below.
		if (Constants.isGPVersion){
			mSettingBtn.setVisibility(View.GONE);
		}
		mSettingBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				jump2BoxActivity(JUMP_INNER_APP, ACTION_TAB_ABOUT);
			}
		});
		
		 more_layout = mIBoxView.findViewById(LayoutResIDUtils.getIdResIDByName(mContext, "ido_toolbox_info"));

		 more_name_text = mIBoxView.findViewById(LayoutResIDUtils.getIdResIDByName(mContext, "more_name"));
		 more_app_icon = mIBoxView.findViewById(LayoutResIDUtils.getIdResIDByName(mContext, "more_icon"));
		 LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) more_app_icon.getLayoutParams();
		 // The icon is square with a side of one eighth of SCREEN_HEIGHT; for example, 1920 gives
		 // 240.
		 params.width =params.height =Constants.SCREEN_HEIGHT / 8;
		 more_app_icon.setLayoutParams(params);
		 more_app_icon.postInvalidate();
		 more_info_ly = mIBoxView.findViewById(LayoutResIDUtils.getIdResIDByName(mContext, "more_info"));
		 more_info_ly.postInvalidate();
		 
		 updata_ry =mIBoxView.findViewById(LayoutResIDUtils.getIdResIDByName(mContext, "more_info_updata_ry"));
		 more_info_dlmgr_ry =mIBoxView.findViewById(LayoutResIDUtils.getIdResIDByName(mContext, "more_info_dlmgr_ry"));
		 version_ry =mIBoxView.findViewById(LayoutResIDUtils.getIdResIDByName(mContext, "more_info_about_ry"));
		 fb_ry =mIBoxView.findViewById(LayoutResIDUtils.getIdResIDByName(mContext, "more_info_fb_ry"));
		 
		 more_info_dlmgr_name_txt = mIBoxView.findViewById(LayoutResIDUtils.getIdResIDByName(mContext, "more_info_dlmgr_name"));
		 aboutName = mIBoxView.findViewById(LayoutResIDUtils.getIdResIDByName(mContext, "more_info_about_name"));
		 aboutInfo = mIBoxView.findViewById(LayoutResIDUtils.getIdResIDByName(mContext, "more_info_about_info_text"));
		 
		 
		 updataName = mIBoxView.findViewById(LayoutResIDUtils.getIdResIDByName(mContext, "more_info_updata_name"));
		 fbName = mIBoxView.findViewById(LayoutResIDUtils.getIdResIDByName(mContext, "more_info_fb_name"));

		 updata_ry.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!NetworkUtils.isNetworkAvaialble(mContext)) {
					IUtils.inflaterToast(mContext, mContext.getString(LayoutResIDUtils.getStringResIDByName(mContext, "ido_network_unusual")));
				} else {
					// The flag is set before forceUpdate, and the listener is registered right
					// after it. The listener reacts only while the flag is true and then clears
					// it.
					isCheckUpdata =true;
			        UmengUpdateAgent.forceUpdate(mContext);
					UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {

						@Override
						public void onUpdateReturned(int updateStatus, UpdateResponse updateInfo) {
							if(isCheckUpdata){
								// Only statuses 1 and 3 produce a toast, but any status clears the
								// flag.
								switch (updateStatus) {
								case 1:{
									IUtils.inflaterToast(mContext,mContext.getString(LayoutResIDUtils
											.getStringResIDByName(mContext,"ido_last_version")));
								}break;
								case 3:
									IUtils.inflaterToast(mContext,mContext.getString(LayoutResIDUtils
											.getStringResIDByName(mContext,"ido_netwrok_error")));
									break;
							} 
								isCheckUpdata =false;
							}
							
						}
					});
				}
			}
		});
		 
		 more_info_dlmgr_ry.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// IUtils.isFastClick filters rapid repeat taps, here and in the other row and tab
				// listeners.
				if(!IUtils.isFastClick()){
					// The SDK level changes only the number passed to
					// DeviceUtil.stratActivityOnTopOfTask.
					if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) {
						DeviceUtil.stratActivityOnTopOfTask(mContext,50000);
					} else {
						DeviceUtil.stratActivityOnTopOfTask(mContext,10000);
					}
				}
			}
		});
		 
		 version_ry.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(!IUtils.isFastClick()){
						jump2BoxActivity(JUMP_INNER_APP, ACTION_TAB_ABOUT);
					}
				}
			});


		  fb_ry.setOnClickListener(new OnClickListener() {

             @Override
             public void onClick(View v) {
                 if (!IUtils.isFastClick()) {
                     // Any exception from FeedBackMgr is printed and swallowed, so the tap cannot
                     // crash the view.
                     try {
                         FeedBackMgr.gotoInnerFeedbackViewOrMarket(mContext);
                     } catch (Exception e) {
                         e.printStackTrace();
                     }
                 }
             }
         });
		
		 fb_txt = mIBoxView.findViewById(LayoutResIDUtils.getIdResIDByName(mContext, "fb_txt"));
		 feedback_layout = mIBoxView.findViewById(LayoutResIDUtils.getIdResIDByName(mContext, "feedback_layout"));
		 feedback_icon_img = mIBoxView.findViewById(LayoutResIDUtils.getIdResIDByName(mContext, "feedback_icon"));
		 tab_1_txt = mIBoxView.findViewById(LayoutResIDUtils.getIdResIDByName(mContext, "app_txt"));
		 tab_1_layout = mIBoxView.findViewById(LayoutResIDUtils.getIdResIDByName(mContext, "app_layout"));
		 tab_1_icon_img = mIBoxView.findViewById(LayoutResIDUtils.getIdResIDByName(mContext, "app_icon"));
		 tab_2_txt = mIBoxView.findViewById(LayoutResIDUtils.getIdResIDByName(mContext, "must_app_txt"));
		 tab_2_layout = mIBoxView.findViewById(LayoutResIDUtils.getIdResIDByName(mContext, "must_app_layout"));
		 tab_2_icon_img = mIBoxView.findViewById(LayoutResIDUtils.getIdResIDByName(mContext, "must_app_icon"));
		 
		 // Each tab gets a fixed third of SCREEN_WIDTH, for example 1080 / 3 = 360. A tab hidden
		 // below leaves its third unused.
		 tab_1_layout.getLayoutParams().width = Constants.SCREEN_WIDTH / 3;
		 tab_2_layout.getLayoutParams().width = Constants.SCREEN_WIDTH / 3;
		 feedback_layout.getLayoutParams().width = Constants.SCREEN_WIDTH / 3;
		 
		 // Any locale whose language string contains zh gets the Chinese tab-1 title.
		 if (DeviceUtil.getLocalLanguage().contains("zh")) {
			 tab_1_txt.setText(GlobalConfigMgr.getTab1TitleNameCN(mContext));
		 } else {
			 tab_1_txt.setText(GlobalConfigMgr.getTab1TitleNameEN(mContext));
		 }

		 if(Constants.isShowFbBtn){
			 feedback_layout.setVisibility(View.VISIBLE);
		 }else{
			 feedback_layout.setVisibility(View.GONE);
		 }
		 feedback_layout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(!IUtils.isFastClick()){
					// Tab 3 only switches panels: changeTabListData has no case 3, so the list
					// data stays as it was.
					changeTabBtnState(3);
					changeTabListData(3);
				}
			}
		});
		if (Constants.isShowTabSecond) {
			tab_2_layout.setVisibility(View.VISIBLE);
		} else {
			tab_2_layout.setVisibility(View.GONE);
		}

			tab_1_layout.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (!IUtils.isFastClick()) {
						// changeTabBtnState runs first so that mCurTABMode is already updated when
						// the tasks that changeTabListData starts read it in onPreExecute and
						// onPostExecute.
						changeTabBtnState(1);
						changeTabListData(1);
					}
				}
			});

			tab_2_layout.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (!IUtils.isFastClick()) {
						changeTabBtnState(2);
						changeTabListData(2);
					}
				}
			});
		 
		return mIBoxView;
	}
	
	private void showTitle(View view){
		try {
			if (!INotifiMgr.getNotifiSwitch()){
				view.setVisibility(View.VISIBLE);
			}else{
				view.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void load(){
		// Cached lists are shown at once. The network tasks queued here may replace them when they
		// finish, each only for its own tab.
		if (mIListView != null){
			mIListView.setVisibility(View.VISIBLE);
			if(mIBoxView.getIsShowTabLayout()){
				// The tab bar shows only when IBoxView asks for it and ChannelMgr.isBoxCloseByMtk
				// returns false.
				boolean isMtk = ChannelMgr.isBoxCloseByMtk(mContext);
				if(isMtk){
					mIBoxView.getTabLayout().setVisibility(View.GONE);
				}else{
					mIBoxView.getTabLayout().setVisibility(View.VISIBLE);
				}
			}else{
				mIBoxView.getTabLayout().setVisibility(View.GONE);
			}
			// New list objects replace the old ones; the adapter keeps showing the old rows until
			// setmList below.
			mTab1List = new ArrayList<ToolBoxListVO>();
			mTab2List = new ArrayList<ToolBoxListVO>();
			
			ToolBoxListVO toolSearch = null;
			try {
				// Only this cache read is inside a try/catch.
				toolSearch = (ToolBoxListVO) SerializableUtils.readSerializableFile("toolSearch", mContext);
				if (toolSearch != null) {
					mTab1List.addAll(resetList(toolSearch));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			ToolBoxListVO diySearch = (ToolBoxListVO) SerializableUtils.readSerializableFile("diySearch", mContext);
			if (diySearch != null)
				mTab2List.addAll(resetList(diySearch));
			
			new RequestToolSearchTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
			if (Constants.isShowTabSecond) {
				// Both branches start RequestDiySearch. The version check only chooses between
				// execute and executeOnExecutor.
				if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.HONEYCOMB){
					new RequestDiySearch().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
				}else{
					new RequestDiySearch().execute();
				}
			}
			
			// If both caches are missing, both lists are empty, so the else branch below also
			// shows the retry button.
			if (toolSearch == null && diySearch == null){
				mLogoLayout.setVisibility(View.VISIBLE);
			}
			
			// With mCurTABMode 3 neither case matches, so the adapter keeps its current list, but
			// the logo is still hidden.
			if ((mTab1List != null && mTab1List.size() > 0) || (mTab2List != null && mTab2List.size() > 0)){
				switch (mCurTABMode) {
				case 1:
					mBoxAdapter.setmList(mTab1List);
					mBoxAdapter.changeTabAppsTitle(1);
					break;
				case 2:
					mBoxAdapter.setmList(mTab2List);
					mBoxAdapter.changeTabAppsTitle(2);
					break;
				}
				mLogoLayout.setVisibility(View.GONE);
			}else{
				mLogoLayout.setVisibility(View.VISIBLE);
				mRetryBtn.setVisibility(View.VISIBLE);
			}
			
			// Styling is applied again from the IBoxView getters on every load.
			mBoxAdapter.setItemBg(mIBoxView.getListItemBg());
			mBoxAdapter.setItemFontColor(mIBoxView.getListItemFontColor());
			mBoxAdapter.setTabTitleTextNormalColor(mIBoxView.getTabTitleTextNormalColor());
			mBoxAdapter.setTabTitleTextPressedColor(mIBoxView.getTabTitleTextPressedColor());
			mBoxAdapter.setFeedbackTextColor(mIBoxView.getFeedbackTextColor());
			mBoxAdapter.setFbClickListener(mIBoxView.getFeedbackOnClickListener());
			mBoxAdapter.setDefaultImgResId(mIBoxView.getDefaultImgResId());
			mBoxAdapter.setErrorImgResId(mIBoxView.getErrorImgResId());
			if (mBoxAdapter != null){
				mBoxAdapter.notifyDataSetChanged();
			}
			
			fb_txt.setTextColor(mIBoxView.getBoxTitleTextColor());
			tab_1_txt.setTextColor(mIBoxView.getBoxTitleTextColor());
			more_name_text.setText(mIBoxView.getAppName());
			more_name_text.setTextColor(mIBoxView.getAppNameTextColor());
			more_name_text.setTextSize(mIBoxView.getAppNameTextSize());
			more_app_icon.setImageResource(mIBoxView.getLogoImg());

			more_info_dlmgr_ry.setBackgroundColor(mIBoxView.getAboutItemBg());
			updata_ry.setBackgroundColor(mIBoxView.getAboutItemBg());
			version_ry.setBackgroundColor(mIBoxView.getAboutItemBg());
			fb_ry.setBackgroundColor(mIBoxView.getAboutItemBg());
			aboutName.setText(mContext.getString(LayoutResIDUtils.getStringResIDByName(mContext, "ido_versionname")));
			aboutInfo.setText(mIBoxView.getAboutInfo());
			
			more_info_dlmgr_name_txt.setTextColor(mIBoxView.getAboutItemTextColor());
			aboutName.setTextColor(mIBoxView.getAboutItemTextColor());
			updataName.setTextColor(mIBoxView.getAboutItemTextColor());
			fbName.setTextColor(mIBoxView.getAboutItemTextColor());
			aboutInfo.setTextColor(mIBoxView.getAboutItemTextColor());
			
			more_info_dlmgr_name_txt.setTextSize(mIBoxView.getInfoTextSize());
			aboutName.setTextSize(mIBoxView.getInfoTextSize());
			updataName.setTextSize(mIBoxView.getInfoTextSize());
			fbName.setTextSize(mIBoxView.getInfoTextSize());
			aboutInfo.setTextSize(mIBoxView.getInfoTextSize());
			
			// The banner request is queued after the list tasks.
			initBanrData();
		}
	}
	
	/**
	 * Only hides the list when the current tab's rows are empty; it never shows the list again,
	 * which load does.
	 */
	public void logicListViewVisible(){
		switch (mCurTABMode) {
		case 1:
			if (mTab1List == null || mTab1List.size() == 0){
				mIListView.setVisibility(View.GONE);
			}
			break;
		case 2:
			if (mTab2List == null || mTab2List.size() == 0){
				mIListView.setVisibility(View.GONE);
			}
			break;
		default:
			break;
		}
	}
	
	public void initBanrData(){
		// RqBanr runs on the thread pool and is given mHandler to report back.
		new RqBanr(mContext, mHandler).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
	}
	
	private void initPointView(int size) {
		// Removes the old dots and adds one per banner item; addPagePoints draws index 0 as
		// selected.
		clearPagesPoint();
		for (int i = 0; i < size; i++) {
			ImageView p = new ImageView(mContext);
			addPagePoints(i, p);
		}
	}
	
	private void addPagePoints(int location, ImageView imageView) {
		try {
			ImageView img = new ImageView(mContext);
			if (location == 0) {
				img.setBackgroundResource(LayoutResIDUtils.getDrawableResIDByName(mContext, "point_selected"));
			} else {
				img.setBackgroundResource(LayoutResIDUtils.getDrawableResIDByName(mContext, "point_normal"));
			}
			mPagesPointLayout.addView(img);
			// mPointImg needs at least size slots; showToolBoxBanner allocates it with exactly
			// that length just before.
			mPointImg[location] = img;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void clearPagesPoint() { // 释放page占用的资源
		if (mPagesPointLayout != null) {
			mPagesPointLayout.removeAllViews();
		}
	}

	/**
	 * Rebuilds the whole banner from a JSON array string: dots, adapter, show statistics, auto
	 * scroll and the page listener. Nothing happens before getBoxView has set mIBoxView.
	 */
	final void showToolBoxBanner(String json){
		if (mIBoxView != null){
			try {
				JSONArray jsonArray = new JSONArray(json);
				mPointImg = new ImageView[jsonArray.length()];
				initPointView(jsonArray.length());
				mBnrView.setVisibility(View.VISIBLE);
				mBnrAdapter = new BnrAdapter(jsonArray, mContext);
				// The show flags are sized anew for the new banner's items.
				resetStatisticBannerHelper();
				mBnrAdapter.setOnBannerClickListener(this);
				mBnrView.setAdapter(mBnrAdapter);
				mBnrView.startAutoScroll(5*1000);
				mBnrView.setCycle(true);
				mBnrView.setScrollDurationFactor(3);
				mBnrView.setInterval(3*1000);
				
				mBnrView.setOnPageChangeListener(new OnPageChangeListener() {
					
					@Override
					public void onPageSelected(int postion) {
						// Every dot is first set to selected and then all but postion are reset to
						// normal, so when postion is in range exactly one dot shows as selected.
						for (int i = 0; i < mPointImg.length; i++) {
							mPointImg[i].setBackgroundResource(LayoutResIDUtils.getDrawableResIDByName(mContext, "point_selected"));
							if (postion != i) {
								mPointImg[i].setBackgroundResource(LayoutResIDUtils.getDrawableResIDByName(mContext, "point_normal"));
							}
						}
					}
					
					@Override
					public void onPageScrolled(int position, float positionOffset,
							int positionOffsetPixels) {
						// onPageScrolled fires many times during one scroll; statisticHelper in
						// analysisBannerShow keeps this to one event per item.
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
	}
	/**
	 * One flag per banner item, set once that item's show event has been sent; cleared by
	 * rebuilding the array for each new banner.
	 */
	private boolean[] statisticHelper;
	/**
	 * 重置banner统计统计show次数的辅助数组。
	 */
	public void resetStatisticBannerHelper(){
		// With a missing or empty adapter the previous array is kept.
		if(mBnrAdapter!=null && mBnrAdapter.getDataCount()>0){
			statisticHelper = new boolean[mBnrAdapter.getDataCount()];
		}
	}
	/**
	 * 对展示的banner进行统计。
	 */
	public synchronized void analysisBannerShow(int position){
		if(statisticHelper == null){  //有可能上层没有调用resetStatisticHelper
			statisticHelper = new boolean[mBnrAdapter.getDataCount()];
		}
		// Each position sends its event once per reset. For example, scrolling 0, 1, 0 sends
		// events for items 0 and 1 only.
		if(!statisticHelper[position]){
			statisticHelper[position] = true;
			new AnalysisMgr( mContext.getPackageName()+"_ibox_scroll_banner_show_"+mBnrAdapter.getPackageNameByPosition(position)
					, mContext).start();
		}
	}

    /**
     * Fetches the tab-1 list. A result with data is always written to the "toolSearch" cache. The
     * visible list is replaced only while tab 1 is showing and either writeSerializableFile
     * returned true or nothing is listed yet.
     */
    final class RequestToolSearchTask extends AsyncTask<Void, Void, ToolBoxListVO> {

		/**
		 * Runs on the UI thread. It redraws and shows progress only while tab 1 is showing, so a
		 * fetch started from another tab shows no progress bar.
		 */
		protected void onPreExecute() {
    		if (mCurTABMode == 1){
				mHandler.sendEmptyMessage(1);
    			if (mBoxPro != null){
    				mBoxPro.setVisibility(View.VISIBLE);
    			}
            }
    	};
        protected ToolBoxListVO doInBackground(Void... parm) {
        	// Runs off the UI thread; onPostExecute treats a null result as a failed request.
        	return IUtils.requestAppsForNet(mContext);
        }

        protected void onPostExecute(ToolBoxListVO data) {
        	// The progress bar is hidden whichever tab is showing.
        	if (mBoxPro != null){
				mBoxPro.setVisibility(View.GONE);
			}
        	
    		ArrayList<ToolBoxListVO> list = null;
            boolean isFirst = false;
            if(data != null && data.data != null){
            	// isFirst is the boolean writeSerializableFile returns; it stays false when data
            	// or data.data is null.
            	isFirst = SerializableUtils.writeSerializableFile(data, "toolSearch", mContext);
            }
    		// For example, on tab 1 with rows already shown, a write that returns false leaves
    		// those rows in place even if data has entries.
    		if(mCurTABMode == 1  &&  (isFirst || (mTab1List == null || mTab1List.size() == 0))){
    			// resetList returns null for a null result, which leads to the else branch.
    			list  = resetList(data);
    			if (list != null && list.size() > 0){
    				mTab1List = new ArrayList<ToolBoxListVO>();
    				mTab1List.addAll(list);
        			mLogoLayout.setVisibility(View.GONE);
        			mBoxAdapter.setmList(mTab1List);
        			mHandler.sendEmptyMessage(1);
        		}else{
        			if(mTab1List == null || mTab1List.size() == 0)
        				mLogoLayout.setVisibility(View.VISIBLE);
					String company = mContext.getString(LayoutResIDUtils.getStringResIDByName(mContext, "company"));
					// The toast is skipped when the lowercased channel starts with the company
					// string resource.
					if (!ChannelMgr.getUmengChannel(mContext).toLowerCase().startsWith(company)) {
						IUtils.inflaterToast(mContext,
								 mContext.getString(LayoutResIDUtils.getStringResIDByName(mContext, "ido_network_unusual")));
					}
        		}
    			
    			// Runs only inside the tab-1 branch. If there are rows, or the result has data,
    			// mTab1List is rebuilt from list and the retry button and logo are hidden.
    			// Otherwise a toast is shown unless the channel contains the company string, and a
    			// null result brings the retry button back.
    			if (mTab1List != null && mTab1List.size() > 0 || (data != null && data.data != null)){ 
            		mTab1List = new ArrayList<ToolBoxListVO>();
            		mTab1List.addAll(list);
                	if (mRetryBtn != null)
                		mRetryBtn.setVisibility(View.GONE);
                	
                    if (mLogoLayout != null)
                    	mLogoLayout.setVisibility(View.GONE);
                    
                	if (Constants.isShowTabSecond){
                		mBoxAdapter.changeTabAppsTitle(1);
                	}
            	}else{
					String company = mContext.getString(LayoutResIDUtils.getStringResIDByName(mContext, "company"));
					if (!ChannelMgr.getUmengChannel(mContext).toLowerCase().contains(company)) {
						IUtils.inflaterToast(mContext,
								mContext.getString(LayoutResIDUtils.getStringResIDByName(mContext, "ido_network_unusual")));
					}
            		if(data == null){
            			mBoxPro.setVisibility(View.GONE);
            			mRetryBtn.setVisibility(View.VISIBLE);
            		}
            	}
        	}
        }
    }
    
    
    /**
     * Same flow as RequestToolSearchTask, but for the second tab and the "diySearch" cache, gated
     * on mCurTABMode 2.
     */
    final class RequestDiySearch extends AsyncTask<Void, Void, ToolBoxListVO> {

		protected void onPreExecute() {
    		// Silent unless tab 2 is showing, matching the tab-1 task's gate.
    		if (mCurTABMode == 2){
				mHandler.sendEmptyMessage(1);
    			if (mBoxPro != null){
    				mBoxPro.setVisibility(View.VISIBLE);
    			}
            }
    	};
        protected ToolBoxListVO doInBackground(Void... parm) {
        	return IUtils.requestDiySearchFromNet(mContext);
        }

        protected void onPostExecute(ToolBoxListVO result) {
        	boolean isFirst =false;
        	if (mBoxPro != null){
				mBoxPro.setVisibility(View.GONE);
			}
        	if(result != null && result.data != null){
            	// The diySearch cache is written for any result with data, whichever tab is
            	// showing.
            	isFirst = SerializableUtils.writeSerializableFile(result, "diySearch", mContext);
            }
            ArrayList<ToolBoxListVO> list = null; 
        	// For example, if the user moved to tab 1 before this finished, only the cache write
        	// above takes effect.
        	if(mCurTABMode == 2 && (isFirst ||(mTab2List == null || mTab2List.size() == 0))){
        		list = resetList(result);
        		
        		if (list != null && list.size() > 0){
        			mTab2List = new ArrayList<ToolBoxListVO>();
    				mTab2List.addAll(list);
        			mLogoLayout.setVisibility(View.GONE);
        			mBoxAdapter.setmList(mTab2List);
        			mHandler.sendEmptyMessage(1);
        		}else{
        			if(mTab2List == null || mTab2List.size() == 0)
        				mLogoLayout.setVisibility(View.VISIBLE);
        			String company = mContext.getString(LayoutResIDUtils.getStringResIDByName(mContext, "company"));
					if (!ChannelMgr.getUmengChannel(mContext).toLowerCase().startsWith(company)) {
						IUtils.inflaterToast(mContext,
								mContext.getString(LayoutResIDUtils.getStringResIDByName(mContext, "ido_network_unusual")));
					}
        		}
        		
        		if (mTab2List != null && mTab2List.size() > 0 || (result != null && result.data != null)){
        			mTab2List = new ArrayList<ToolBoxListVO>();
        			mTab2List.addAll(list);
                	if (mRetryBtn != null)
                		mRetryBtn.setVisibility(View.GONE);
                	
                    if (mLogoLayout != null)
                    	mLogoLayout.setVisibility(View.GONE);
                    
                	// The list title switches to tab 2 only when the second tab is enabled.
                	if (Constants.isShowTabSecond)
                		mBoxAdapter.changeTabAppsTitle(2);
            	}else {
					String company = mContext.getString(LayoutResIDUtils
							.getStringResIDByName(mContext, "company"));
					if (!ChannelMgr.getUmengChannel(mContext).toLowerCase()
							.contains(company)) {
						IUtils.inflaterToast(
								mContext,
								mContext.getString(LayoutResIDUtils
										.getStringResIDByName(mContext,
												"ido_network_unusual")));
					}
					if (result == null) {
						mBoxPro.setVisibility(View.GONE);
						mRetryBtn.setVisibility(View.VISIBLE);
					}
				}
        	}
        }
    }
    
    /**
     * Tabs 1 and 2 set the adapter title and swap lists through mCallback; tab 2 also starts a new
     * RequestDiySearch there. Any other value does nothing.
     */
    final void changeTabListData(int tab){
		switch (tab) {
		case 1:
			mBoxAdapter.changeTabAppsTitle(1);
			mCallback.changeAppsList();
			break;
		case 2:
			mBoxAdapter.changeTabAppsTitle(2);
			mCallback.changeMustInstallList();
			// These drawables repeat what changeTabBtnState(2) sets, since the tab-2 listener
			// calls that method first.
			tab_1_layout.setBackgroundResource(LayoutResIDUtils.getDrawableResIDByName(mContext, "ido_top_banner_normal"));
			tab_1_icon_img.setBackgroundResource(LayoutResIDUtils.getDrawableResIDByName(mContext, "ido_recommend_app_normal"));
			
			tab_2_layout.setBackgroundResource(LayoutResIDUtils.getDrawableResIDByName(mContext,"ido_top_banner_pressed"));
			tab_2_icon_img.setBackgroundResource(LayoutResIDUtils.getDrawableResIDByName(mContext,"ido_beautify_pressed"));
			break;
		}
	 }
   
  
    /**
     * Records the tab in mCurTABMode, switches between the list and the more panel, and marks the
     * chosen tab pressed and the others normal. Values other than 1 to 3 change nothing.
     */
    final void changeTabBtnState(int tab){
    	switch (tab) {
		case 1:  mCurTABMode = 1;
				mIListLayout.setVisibility(View.VISIBLE);
				more_layout.setVisibility(View.GONE);
				
				tab_1_layout.setBackgroundResource(LayoutResIDUtils.getDrawableResIDByName(mContext, "ido_top_banner_pressed"));
				tab_1_icon_img.setBackgroundResource(LayoutResIDUtils.getDrawableResIDByName(mContext, "ido_recommend_app_pressed"));
				
				tab_2_layout.setBackgroundResource(LayoutResIDUtils.getDrawableResIDByName(mContext,"ido_top_banner_normal"));
				tab_2_icon_img.setBackgroundResource(LayoutResIDUtils.getDrawableResIDByName(mContext,"ido_beautify_normal_black"));

				feedback_layout.setBackgroundResource(LayoutResIDUtils.getDrawableResIDByName(mContext,"ido_top_banner_normal"));
				feedback_icon_img.setBackgroundResource(LayoutResIDUtils.getDrawableResIDByName(mContext,"ido_feedback_normal"));
				break;
				
		case 2:  mCurTABMode = 2;
				mIListLayout.setVisibility(View.VISIBLE);
				more_layout.setVisibility(View.GONE);
				
				tab_1_layout.setBackgroundResource(LayoutResIDUtils.getDrawableResIDByName(mContext, "ido_top_banner_normal"));
				tab_1_icon_img.setBackgroundResource(LayoutResIDUtils.getDrawableResIDByName(mContext, "ido_recommend_app_normal"));
				
				tab_2_layout.setBackgroundResource(LayoutResIDUtils.getDrawableResIDByName(mContext,"ido_top_banner_pressed"));
				tab_2_icon_img.setBackgroundResource(LayoutResIDUtils.getDrawableResIDByName(mContext,"ido_beautify_pressed"));

				feedback_layout.setBackgroundResource(LayoutResIDUtils.getDrawableResIDByName(mContext,"ido_top_banner_normal"));
				feedback_icon_img.setBackgroundResource(LayoutResIDUtils.getDrawableResIDByName(mContext,"ido_feedback_normal"));
				break;
		case 3: mCurTABMode = 3;
				mIListLayout.setVisibility(View.GONE);
				more_layout.setVisibility(View.VISIBLE);
				// The download count is read again each time the panel opens.
				mDownloadCount.setText(String.valueOf(DownloadService.getDownloadManager(mContext).getDownloadInfoListCount()));
				
				feedback_layout.setBackgroundResource(LayoutResIDUtils.getDrawableResIDByName(mContext,"ido_top_banner_pressed"));
				feedback_icon_img.setBackgroundResource(LayoutResIDUtils.getDrawableResIDByName(mContext,"ido_feedback_pressed"));
		
				tab_1_layout.setBackgroundResource(LayoutResIDUtils.getDrawableResIDByName(mContext, "ido_top_banner_normal"));
				tab_1_icon_img.setBackgroundResource(LayoutResIDUtils.getDrawableResIDByName(mContext, "ido_recommend_app_normal"));
				
				tab_2_layout.setBackgroundResource(LayoutResIDUtils.getDrawableResIDByName(mContext,"ido_top_banner_normal"));
				tab_2_icon_img.setBackgroundResource(LayoutResIDUtils.getDrawableResIDByName(mContext,"ido_beautify_normal_black"));
				
				break;
		}
    }
    
    private View getHeadView() {
		 	// Also sets mBnrView, mBannerLayout and mPagesPointLayout, which showToolBoxBanner and
		 	// mHandler use later.
		 	View layout = mInflater.inflate(LayoutResIDUtils.getLayoutResIDByName(mContext, "ido_toolbox_banner"), null);
		 	mBnrView = layout.findViewById(LayoutResIDUtils.getIdResIDByName(mContext, "banner"));
			mBnrView.getLayoutParams().width = Constants.SCREEN_WIDTH;
			// The banner height is a fixed ratio of the width; for example, SCREEN_WIDTH 1080
			// gives (int)(1080 / 4.5f) = 240.
			mBnrView.getLayoutParams().height =(int) (Constants.SCREEN_WIDTH /4.5f);
		 	mBannerLayout = layout.findViewById(LayoutResIDUtils.getIdResIDByName(mContext, "banner_layout"));
		 	
			mPagesPointLayout = layout.findViewById(LayoutResIDUtils.getIdResIDByName(mContext, "pages_point_layout"));
			return layout;
	}


	/**
	 * Turns one fetched or cached result into list rows. It changes export: it sets each item's
	 * isInstall and isUpdate, reorders and filters export.data, then cuts it into ToolBoxListVO
	 * rows of three. It returns null when export or its data is null, and after an exception it
	 * returns the rows built so far.
	 */
	final ArrayList<ToolBoxListVO> resetList(ToolBoxListVO export){
    	ArrayList<ToolBoxListVO> result = null;
    	if (export != null && export.data != null){
	    	result = new ArrayList<ToolBoxListVO>();
	    	ToolBoxListVO tvo = new ToolBoxListVO();
	    	tvo.data = new ArrayList<>();
			try {
				for (int x = 0; x < export.data.size(); x++) {
					// The flags are worked out again on every call, which is how
					// adapterNotifyForInstall refreshes them from the cache.
					if (PackageUtils.isAppInstalled(mContext, export.data.get(x).packageName)) {
						export.data.get(x).isInstall = true;
					} else {
						export.data.get(x).isInstall = false;
					}
					if (IUtils.isNewUpdate(mContext, export.data.get(x).packageName,
							export.data.get(x).versionCode)) {
						export.data.get(x).isUpdate = true;
					} else {
						export.data.get(x).isUpdate = false;
					}
				}
				ArrayList upList = new ArrayList<>();
				ArrayList insList = new ArrayList<>();
				// Each inner pass takes installed items out of export.data and puts them into
				// upList when an update is available, or into insList otherwise. The outer loop
				// repeats passes while i is below the shrinking size.
				for (int i = 0; i < export.data.size(); i++) {
					if (i > export.data.size() - 1) {
						break;
					} else {
						for (int d = 0; d < export.data.size(); d++) {
							if (export.data.get(d).isInstall) {
								if (export.data.get(d).isUpdate) {
									upList.add(export.data.get(d));
								} else {
									insList.add(export.data.get(d));
								}
								export.data.remove(export.data.get(d));
							}
						}
					}
				}

				// Installed entries taken out above go after the rest, those with an update before
				// those without.
				if (upList != null && upList.size() > 0) {
					export.data.addAll(upList);
				}

				if (insList != null && insList.size() > 0) {
					export.data.addAll(insList);
				}
				ArrayList removeList = new ArrayList<>();
				// Channel filter, skipped when Constants.UMENGCHANNEL or the item's extInfo1 is
				// empty. An item whose extInfo3 has extInfo1_extField1 0 is kept only if extInfo1
				// contains the channel, and any other item is dropped if it does. For example,
				// with channel abc, an extInfo1 of abc,xyz is kept in the first case and dropped
				// in the second.
				for (int i = 0; i < export.data.size(); i++) {
					if (export.data.get(i).extInfo3 != null
							&& export.data.get(i).extInfo3.extInfo1_extField1 == 0) {
						if (!TextUtils.isEmpty(Constants.UMENGCHANNEL)
								&& !TextUtils.isEmpty(export.data.get(i).extInfo1)
								&& !export.data.get(i).extInfo1.contains(Constants.UMENGCHANNEL)) {
							removeList.add(export.data.get(i));
						}
					} else {
						if (!TextUtils.isEmpty(Constants.UMENGCHANNEL)
								&& !TextUtils.isEmpty(export.data.get(i).extInfo1)
								&& export.data.get(i).extInfo1.contains(Constants.UMENGCHANNEL)) {
							removeList.add(export.data.get(i));
						}
					}
				}
				export.data.removeAll(removeList);
				// A row closes after indices 2, 5, 8 and so on, and the last item closes the final
				// row. For example, 7 items give rows [0-2], [3-5] and [6].
				for (int i = 0; i < export.data.size(); i++) {
					tvo.data.add(export.data.get(i));
					if ((i + 1) % 3 == 0 && i != 0) {
						result.add(tvo);
						tvo = new ToolBoxListVO();
						tvo.data = new ArrayList<>();
					}
					if (i == export.data.size() - 1) {
						result.add(tvo);
					}
				}
				// With a multiple of three, for example 6 items, index 5 closes a full row and
				// then adds the fresh empty one as the last item; this drops that empty row.
				if (result.size() > 0
						&& result.get(result.size() - 1).data != null
						&& result.get(result.size() - 1).data.size() == 0) {
					result.remove(result.size() - 1);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
    	}
    	
		return result;
    }
    
    public void rqRankForMarket() {
		// Starts RqRateConfig only when not yet ranked and the last rank alert was not on the same
		// day as now; the current time is passed in seconds.
		if (!GlobalConfigMgr.getIsRank(mContext)
				&& !TimeUtil.checkSameDay(
						GlobalConfigMgr.getLastRankAlertTime(mContext),
				System.currentTimeMillis() / 1000)) {	
			new RqRateConfig(mContext).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
					new Void[0]);
		}
	}

	public void jump2BoxActivity(int from){
		Intent intent = IBoxManager.getBoxIntent(from, mContext);
		// Starting an activity from a context that is not an Activity needs
		// FLAG_ACTIVITY_NEW_TASK.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(intent);
	}
	/**
	 * appName is added only when it is not null; iconId and hideSetting are always added, and
	 * action becomes the intent action.
	 */
	public void jump2BoxActivity(int from, String action, String appName, int iconId, boolean hideSetting){
		Intent intent = IBoxManager.getBoxIntent(from, mContext);
		if (appName != null)
			intent.putExtra("appName", appName);
		intent.putExtra("iconId", iconId);
		intent.putExtra("hideSetting", hideSetting);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction(action);
		mContext.startActivity(intent);
	}

	public void jump2BoxActivity(int from, String action){
		// Defaults: no appName, iconId -1, settings not hidden.
		jump2BoxActivity(from, action, null, -1, false);
	}
	
	/** 进入关于页主Activity*/
	public void jump2ToolAboutActivity(){
		jump2BoxActivity(JUMP_INNER_APP, ACTION_TAB_ABOUT);
	}
	
	private String TAG = "DoToolsBox";
	@Override
	public void onBannerClickDownload(String packageName, int position) {
		// One banner click is handled at a time. The flag is cleared here and set again by
		// DownloadWhenAlreadyPositioned once the delayed download runs, or at once when the app is
		// in neither list.
		if (isBannerClickHandled){
			isBannerClickHandled = false;
			// tab stays 1 when the app is in the tab-1 rows and becomes 0 when it is only in the
			// tab-2 rows; tab 1 is searched first.
			int tab = 1;
			Position pos = getPositionByPackageName(mTab1List, packageName);
			if (pos == null){
				pos = getPositionByPackageName(mTab2List, packageName);
				tab = 0;
			}
			if (pos == null){
				LogHelper.e(TAG, "banner上的应用不存在于当前的推荐列表中或者必备列表中");
				isBannerClickHandled = true;
			}else{
				if(tab != 0){
					// performClick runs the tab's own listener, including its IUtils.isFastClick
					// check, to switch the tab and its list.
					tab_1_layout.performClick();
				}else{
					tab_2_layout.performClick();
				}
				
				Toast.makeText(mContext, mContext.getString(LayoutResIDUtils.getStringResIDByName(mContext, "ido_wait_for_init")), 
						Toast.LENGTH_SHORT).show();
				
				// pos.position already includes the banner header offset.
				mIListView.setSelection(pos.position);
				
				// The 500 ms delay lets the list settle on the new tab and row before the download
				// starts; the new Handler posts to the calling thread's looper.
				new Handler().postDelayed(new DownloadWhenAlreadyPositioned(pos, position), 500);
			}
		}
	}
	
	 /**
	  * Downloads the matched row item, logs a click event named after the banner item and accepts
	  * banner clicks again.
	  */
	 class DownloadWhenAlreadyPositioned implements Runnable{
		Position pos;
		int bannerPos;

		public DownloadWhenAlreadyPositioned(Position pos, int bannerPos) {
			this.pos = pos;
			this.bannerPos = bannerPos;
		}
		@Override
		public void run() {
			mBoxAdapter.downLoadApk(pos.tabPos, pos.itemPos, 0);
			new AnalysisMgr(mContext.getPackageName()+"_ibox_scroll_banner_click_"+mBnrAdapter.getPackageNameByPosition(bannerPos), mContext).start();
			isBannerClickHandled = true;
		}
	}
	
	/**
	 * Where an app sits: tabPos is the row index, itemPos the index within the row, and position
	 * the ListView position.
	 */
	static class Position{
		int tabPos;
		int itemPos;
		/**
		 * ListView 的实际Position
		 */
		int position;
		
		 public Position(int tabPos, int itemPos) {
			super();
			this.tabPos = tabPos;
			this.itemPos = itemPos;
			// Each list row holds three apps and the banner header is position 0, so row 2 gives 3.
			position = tabPos + 1;
		}

	}
	
	/**
	 * Scans rows, then the items in each row, and returns the first match, or null when there is
	 * none. list, each row's data and each item's packageName must be non-null.
	 */
	public Position getPositionByPackageName(ArrayList<ToolBoxListVO> list, String packageName){
		 for(int i=0; i<list.size(); i++){
			 ToolBoxListVO toolBoxListVO = list.get(i);
			 for(int j=0; j<toolBoxListVO.data.size(); j++){
				 if(toolBoxListVO.data.get(j).packageName.equals(packageName)){
					 return new Position(i, j);
				 }
			 }
		 }
		 return null;
	}
	
	/**
	 * Starts true so the first banner click is accepted.
	 */
	boolean isBannerClickHandled = true;
	
	
    public BroadcastReceiver downReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Download broadcasts redraw the list only on tab 3, but the count is always
            // refreshed, which needs the mDownloadCount view set by getBoxView.
            if (mCurTABMode == 3 && mBoxAdapter != null)
            	mHandler.sendEmptyMessage(1);
    		mDownloadCount.setText(String.valueOf(DownloadService.getDownloadManager(mContext).getDownloadInfoListCount()));
        }
    };
    
    /**
     * Each registration has its own try/catch, so one failure does not stop the other two. Pair it
     * with unRegisterDownLoadReceiver on the same context.
     */
    public void registerDownLoadReceiver(){
    	try {
			mContext.registerReceiver(downReceiver, new IntentFilter("com.notifcation.action.download"));
		} catch (Exception e) {
			e.printStackTrace();
		}
        
        try{
        	mContext.registerReceiver(stopdownReceiver, new IntentFilter("com.notifcation.action.cancel"));
        } catch (Exception e) {
			e.printStackTrace();
		}
        
        try{
        	mContext.registerReceiver(errordownReceiver, new IntentFilter("com.notifcation.action.error"));
        } catch (Exception e) {
			e.printStackTrace();
		}
    }
    
    /**
     * Unregistering a receiver that is not registered throws IllegalArgumentException; each call
     * catches its own.
     */
    public void unRegisterDownLoadReceiver(){
    	try {
			mContext.unregisterReceiver(downReceiver);
		} catch (Exception e) {
			e.printStackTrace();
		}
    	

    	try {
			mContext.unregisterReceiver(stopdownReceiver);
		} catch (Exception e) {
			e.printStackTrace();
		}
    	

    	try {
			mContext.unregisterReceiver(errordownReceiver);
		} catch (Exception e) {
			e.printStackTrace();
		}
    }
    
    public BroadcastReceiver errordownReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Error and cancel broadcasts redraw the list on any tab once an adapter exists.
            if (mBoxAdapter != null){
            	mHandler.sendEmptyMessage(1);
            }
        }
    };
    
    public BroadcastReceiver stopdownReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (mBoxAdapter != null){
            	mHandler.sendEmptyMessage(1);
            }
        }
    };
    
    /**
     * Re-reads the cache for the current tab so that resetList recomputes isInstall and isUpdate.
     * The result is stored in the showing tab's list, mTab1List or mTab2List.
     */
    public void adapterNotifyForInstall(){
    	// Tab 3 shows no list, so it is skipped.
    	if (mCurTABMode != 3 && mBoxAdapter != null){
        	ArrayList<ToolBoxListVO> tabList =  new ArrayList<ToolBoxListVO>();
			try {
				ToolBoxListVO toolBoxListVO = null;
				switch (mCurTABMode) {
				case 1:
					toolBoxListVO = (ToolBoxListVO) SerializableUtils.readSerializableFile("toolSearch", mContext);
					break;
				case 2:
					toolBoxListVO = (ToolBoxListVO) SerializableUtils.readSerializableFile("diySearch", mContext);
					break;
				}
				
			if (toolBoxListVO != null){
					ArrayList<ToolBoxListVO> list  = resetList(toolBoxListVO);
					tabList.addAll(list);
					if (mCurTABMode == 1) mTab1List = tabList; else mTab2List = tabList;
					mBoxAdapter.setmList(tabList);
					mHandler.sendEmptyMessage(1);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
    }
    
	public BoxMsgChangeListener msgChangeListener;
	
	public interface BoxMsgChangeListener {
		void onDiySearchMsgChanged();
	}
	/**
	 * Setting the listener also starts one CompareBoxData task at once and hands it this listener.
	 */
	public void setBoxMsgChangeListener(BoxMsgChangeListener msgChangeListener) {
		this.msgChangeListener = msgChangeListener;
		new CompareBoxData(mContext, this.msgChangeListener).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
	}
}
