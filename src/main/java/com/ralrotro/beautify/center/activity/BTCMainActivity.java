/*
 * Hosts a row of tabs over a content area. Tabs built from titles loaded through ModelManager all
 * drive one shared web view fragment, and a fixed local tab shows local wallpaper and lock-screen
 * pages. onCreate binds views, then initData registers a home-key receiver, reads the colors and
 * hands InitTask to a background thread. initTitleView builds the title views from titleBeanList,
 * wires clicks and shows the first tab. showFragment hides both fragments, shows or creates the
 * chosen one and moves a cursor under its tab. Back, share and a return from home load javascript:
 * URLs into the web view. Public methods let other code swap the tab bar for a detail bar and
 * change bar colors and status bar visibility.
 */
package com.ralrotro.beautify.center.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sdk.thread.ThreadUtils;
import com.sdk.utils.DisplayUtils;
import com.ralrotro.beautify.center.adapter.LockScreenThemeAdapter;
import com.ralrotro.beautify.center.adapter.WallpaperAdapter;
import com.ralrotro.beautify.center.model.ModelManager;
import com.ralrotro.beautify.center.bean.BTCTitleBeanResp;
import com.ralrotro.beautify.center.common.ResourceHolder;
import com.ralrotro.beautify.center.fragment.BTCLocalFragment;
import com.ralrotro.beautify.center.fragment.BTCLocalLockScreenFragment;
import com.ralrotro.beautify.center.fragment.BTCLocalWallPaperFragment;
import com.ralrotro.beautify.center.fragment.BTCWebViewFragment;
import com.ralrotro.beautify.center.manager.BTCJSInterface;

import java.util.ArrayList;
import java.util.List;

/**
 * 主界面：顶部标题栏切换网页页面与本地页面
 */
public class BTCMainActivity extends BTCBaseActivity {
	public static final int FLAG_WEBVIEW_FRAGMENT = 0;
	/**
	 * Both flags are the values showFragment compares its index against.
	 */
	public static final int FLAG_LOCAL_FRAGMENT = FLAG_WEBVIEW_FRAGMENT + 1;
	public boolean canGetSwitchPageAction = false;
	private int mOneTabWidth = 0;
	/**
	 * Makes the cursor width and mOneTabWidth get set only on the first initTitleView.
	 */
	private boolean mIsFirstMeasure = true;
	/**
	 * Set by the home-key receiver and consumed and cleared in onResume.
	 */
	public boolean fromHomeBack = false;
    /**
     * Tab text sizes in sp: new tabs start at 16, and clearTextColor then sets unselected tabs to
     * 14 and the chosen one to 16.
     */
    private int defaultSize = 14;
    private int selectedSize = 16;
    private int defaultColor ;
    private int selectedColor;
    public BTCWebViewFragment webViewFragment;
    private BTCLocalFragment localFragment;
	private FragmentManager mFragmentManager;

	ModelManager mModelManager;

	/**
	 * Null until assigned; initTitleView does nothing while it is null or empty.
	 */
	List<BTCTitleBeanResp> titleBeanList = null;
	ArrayList<TextView> textViewList;
	LinearLayout ll_title_layout;
	private HorizontalScrollView hs_horizon_scroll_title_layout;
	int currentPosition;
	private TextView tv_title_local;
	private ImageView mCursor;
	private int mScreenWidth;
	public LinearLayout ll_home_title;
	public ImageView iv_back;
	public ImageView iv_share;
	public ImageView btn_iv_toogle;
	public TextView tv_content_title;
	public View rl_second_title_layout;
	public String appName;

	private LinearLayout.LayoutParams mLayoutParams;
	private int mCursorMoveLength;// 滑动条移动时的左边距距离
	private int titleWidth;

	public void setTabFromJS(String tagName){
		/**JS强更*/
		mModelManager.updateSource(tagName);
		// Titles are read after updateSource for the same tag. A null or empty result leaves the
		// tabs untouched, and a non-empty one is applied on the UI thread.
		final List<BTCTitleBeanResp> list = mModelManager.getTitles(tagName);
		if (list != null && !list.isEmpty()) {
			ThreadUtils.runOnUiThread(new TabTitleTask(this,list));
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceHolder.layout.btc_activity_main);
		mFragmentManager = this.getSupportFragmentManager();
		// After recreation the fragment manager has restored the fragments under their tags, so
		// they are found here. showFragment then shows them instead of adding duplicates.
		if(savedInstanceState != null)
		{
			webViewFragment = (BTCWebViewFragment)mFragmentManager.findFragmentByTag("WebViewTab");
			localFragment = (BTCLocalFragment) mFragmentManager.findFragmentByTag("LocalTab");
		}
		initView();
		initData(getIntent().getStringExtra("appName"));
	}

	/**获取appName 加载内容（入口）,初始化侦听器和defaultColor，selectedColor*/
	public void initData(String appName) {

		this.appName = appName;

		IntentFilter homeKeyEventReceiverFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
		// A home press arrives as ACTION_CLOSE_SYSTEM_DIALOGS; the receiver is unregistered in
		// onDestroy.
		registerReceiver(mHomeKeyEventReceiver, homeKeyEventReceiverFilter);
		defaultColor = getResources().getColor(ResourceHolder.color.color_main_title_default_tv_color);
		selectedColor = getResources().getColor(ResourceHolder.color.color_white);
		// Must exist before InitTask runs and before showFragment or setTabFromJS use it.
		mModelManager =new ModelManager(getApplicationContext());
		ThreadUtils.execute(new InitTask(this));
	}
	
	
	final void initTitleView() {
		try {
			if (titleBeanList != null && !titleBeanList.isEmpty()) {
				// Each tab is a quarter of the screen, e.g. 1080 px gives 270 px per tab, so four
				// fit across and the rest scroll.
				titleWidth = DisplayUtils.getScreenWidth() / 4;

				 if (textViewList == null) {
					   textViewList = new ArrayList<TextView>();
				 } else {
					   textViewList.clear();
				   }
				 for (int i = 0; i < titleBeanList.size(); i++) {
					   TextView tv = new TextView(this);
					   BTCTitleBeanResp titleBean = titleBeanList.get(i);
					   // The id equals the list index, and showFragment passes it to tabMove as
					   // the tab's position.
					   tv.setId(i);
					   tv.setText(titleBean.titleKey);
					   tv.setTextSize(16);
					   tv.setTextColor(defaultColor);
					   tv.setGravity(Gravity.CENTER);
					   LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(titleWidth,android.view.ViewGroup.LayoutParams.MATCH_PARENT);
					   // Inserting at i keeps the layout's existing children after the titles, so
					   // the child at index titleBeanList.size() follows the last title.
					   ll_title_layout.addView(tv, i, params);
					   textViewList.add(tv);
				   }
				 LinearLayout.LayoutParams paramsLocal = (LinearLayout.LayoutParams) tv_title_local.getLayoutParams();
				 paramsLocal.width = titleWidth;
				 paramsLocal.height = android.view.ViewGroup.LayoutParams.MATCH_PARENT;
				 tv_title_local.setLayoutParams(paramsLocal);

				 mLayoutParams = (LinearLayout.LayoutParams) mCursor.getLayoutParams();
				 // The cursor is half a tab wide, and tabMove adds a quarter tab to center it;
				 // e.g. 270 px tabs give a 135 px cursor starting 67 px in.
				 if (mIsFirstMeasure) {
					 mIsFirstMeasure = false;
					 mOneTabWidth = titleWidth;
					 // 计算滑动条移动的宽度常量值(4:表示只显示四个Tab
					 mLayoutParams.width = titleWidth / 2;
					 mCursor.setLayoutParams(mLayoutParams);
				 }
			 // Listeners are wired only once titles exist, and initEvent ends by showing the first
			 // tab.
			 initEvent();
		}
		}catch (Exception e) 
		{
		 e.printStackTrace();	
		}
	}

	/** 自定义tab事件加载 */
	private void initEvent() {
		try {
			tv_title_local.setOnClickListener(this);
			iv_back.setOnClickListener(this);
			iv_share.setOnClickListener(this);

			if (textViewList != null && !textViewList.isEmpty()) {
			 for (int i = 0; i < textViewList.size(); i++) {
				textViewList.get(i).setOnClickListener(new TabClickListener(this));
			}
			showFirstTitle();
		 }
	   } catch (Exception e) 
	   {
		   e.printStackTrace();	
	   }
	}

	/** 默认显示第一个标题 */
	public void showFirstTitle() {
		try {
			currentPosition = 0;
			// Always starts on the first web tab; an empty textViewList makes get throw, which is
			// caught here.
			showFragment(textViewList.get(currentPosition), FLAG_WEBVIEW_FRAGMENT);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	 public void initView() {

		ll_home_title = findViewById(ResourceHolder.id.ll_home_title);
		hs_horizon_scroll_title_layout = findViewById(ResourceHolder.id.id_horizon_scroll_title);
		ll_title_layout = findViewById(ResourceHolder.id.id_ll_title);
		rl_second_title_layout = findViewById(ResourceHolder.id.rl_second_title_layout);
		iv_back = findViewById(ResourceHolder.id.iv_back);
		tv_content_title = findViewById(ResourceHolder.id.tv_content_title);
		iv_share = findViewById(ResourceHolder.id.iv_share);
		tv_title_local = findViewById(ResourceHolder.id.tv_title_local);
		mCursor = findViewById(ResourceHolder.id.iv_cursor);
		btn_iv_toogle  = findViewById(ResourceHolder.id.iv_toogle);
	
		// Cached for slideTab, which centers the chosen tab against this width.
		mScreenWidth = DisplayUtils.getScreenWidth();
		 
		/**防止title过少不能占满一屏*/
		ll_title_layout.setMinimumWidth(mScreenWidth);
	
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == ResourceHolder.id.iv_back) {
			 // Back is handed to the page's own script rather than closing anything here.
			 if (webViewFragment != null && webViewFragment.getWebView() != null) {
			     webViewFragment.getWebView().loadUrl("javascript:WebInterface.back()");
			 }

	}else if(v.getId() == ResourceHolder.id.iv_share){
		shareMsg();
		}else if(v.getId() == ResourceHolder.id.tv_title_local ){
			/**加载本地事件*/
			showFragment(tv_title_local, FLAG_LOCAL_FRAGMENT);
			// slideTab scrolls to the child at index titleBeanList.size(), the one after the last
			// title.
			slideTab(titleBeanList.size());
		  }
    }
	
	public  String shareUrl ;

	public void shareMsg(){
	   Intent intent = new Intent();
	   intent.setAction(Intent.ACTION_SEND);
	   // shareUrl is the web view's URL captured by switch2DetailBar and is null if that never
	   // ran.
	   intent.putExtra(Intent.EXTRA_TEXT, shareUrl);
	   intent.setType("text/plain");
	   startActivity(intent);	   
	   if (webViewFragment != null && webViewFragment.getWebView() != null) {
	       // After the share chooser is launched, the page is told the share button was used.
	       webViewFragment.getWebView().loadUrl("javascript:WebInterface.statShareButtonClick()");
	   }
	}

	/**网页自动滑屏事件*/
	private void tabMove(int position) {
		 // Left margin is the tab offset plus centering. If the tabs don't fill the screen, half
		 // the spare width is added, then a quarter tab; e.g. screen 1080, titleWidth 270, 3
		 // children, position 1 gives 270 + (1080-810)/2 + 67 = 472.
		 mCursorMoveLength = mOneTabWidth * position;
		 if(DisplayUtils.getScreenWidth() > titleWidth * ll_title_layout.getChildCount()){
		    mCursorMoveLength = mCursorMoveLength + (DisplayUtils.getScreenWidth()  - (titleWidth * ll_title_layout.getChildCount()))/2 +  titleWidth/4;   
		   }else{
		    mCursorMoveLength = mCursorMoveLength +  titleWidth/4;   
		   }
		 mLayoutParams.leftMargin = mCursorMoveLength;
		 mCursor.setLayoutParams(mLayoutParams);  
         }

	/**切换时滑屏事件*/
	protected void slideTab(int currentPosition) {
		View tab = ll_title_layout.getChildAt(currentPosition);
		// Centers the tab on screen, e.g. left 810, width 270, screen 1080 gives 810 + 135 - 540 =
		// 405. The measured width is only known after layout.
		int halfWidth = tab.getMeasuredWidth()/2;
		int scrollX = tab.getLeft()+halfWidth-mScreenWidth/2;
		hs_horizon_scroll_title_layout.smoothScrollTo(scrollX, 0);
	}

	/**加载选定界面*/
	final void showFragment(TextView tab, int index) {
		if (tab != null) {
			clearTextColor();
			tab.setTextColor(selectedColor);
            tab.setTextSize(selectedSize);
            if(mFragmentManager == null){
               mFragmentManager = this.getSupportFragmentManager();
            }
      FragmentTransaction fragmentTransaction = mFragmentManager.beginTransaction();
			// Both are hidden first, so only the chosen fragment is visible after the commit.
			hideAllFragment(fragmentTransaction);
			if (index == FLAG_WEBVIEW_FRAGMENT) {
				/**加载自带浏览器首页*/
				 if (webViewFragment != null) {
						fragmentTransaction.show(webViewFragment);
				} else {
					// Created once with ModelManager's default URL and tagged WebViewTab so
					// onCreate can find it after recreation.
					this.webViewFragment = new BTCWebViewFragment(mModelManager.getDefaultUrl(), appName);
					fragmentTransaction.add(ResourceHolder.id.id_fl_content, webViewFragment, "WebViewTab");
					webViewFragment.setOnWebviewPageFinishedListener(new WebPageFinishedListener(this));
				}
				// Web tabs pass their id, which is their list index, as the cursor position.
				tabMove(tab.getId());
							} else {
				/**加载本地默认 wallpapers and lockscreens*/
				 if (localFragment != null) {
							fragmentTransaction.show(localFragment);
				  } else {
					localFragment =	new BTCLocalFragment();
					fragmentTransaction.add(ResourceHolder.id.id_fl_content, localFragment, "LocalTab");
				}
			 // The local tab's cursor position is one past the last title.
			 tabMove(textViewList.size());
			}
			// Lets a switch go through even after state is saved, though that switch is lost if
			// the activity is then recreated.
			fragmentTransaction.commitAllowingStateLoss();
		}
	}
	
	/**加载指定地址link*/
	final void loadUrl(int i) {
		try {
			if (webViewFragment != null && webViewFragment.getWebView() != null) {
				// i indexes titleBeanList; an out-of-range index or a null list throws and is
				// caught below.
				webViewFragment.getWebView().loadUrl(titleBeanList.get(i).loadUrl);
			}
		} catch (Exception e) {
		e.printStackTrace();	
		}
	}

	/**隐藏所有界面*/
	private void hideAllFragment(FragmentTransaction fragmentTransaction) {
	  if (webViewFragment != null && !webViewFragment.isHidden()) {
		fragmentTransaction.hide(webViewFragment);
	  }
	  if (localFragment != null && !localFragment.isHidden()) {
		fragmentTransaction.hide(localFragment);
	}	
  }

	/**页面改变背景和状态*/
	private void clearTextColor() {
		// Every title and the local tab go back to the default color and 14 sp before showFragment
		// highlights one.
		for (TextView tv : textViewList) {
			tv.setTextColor(defaultColor);
            tv.setTextSize(defaultSize);
		}
		if(tv_title_local != null){
		    tv_title_local.setTextColor(defaultColor);
	        tv_title_local.setTextSize(defaultSize);
		}
	 }

	/**监听Home返回*/
	   BroadcastReceiver mHomeKeyEventReceiver = new BroadcastReceiver() {
	   private static final String SYSTEM_DIALOG_REASON_KEY = "reason";
	   private static final String SYSTEM_DIALOG_REASON_HOME_KEY = "homekey";
		
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			 if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(action)) {
				String reason = intent.getStringExtra(SYSTEM_DIALOG_REASON_KEY);
				 if (!TextUtils.isEmpty(reason)) {
					// Only the home-key reason sets the flag; any other reason leaves it
					// unchanged.
					if (reason.equals(SYSTEM_DIALOG_REASON_HOME_KEY)) {
                      fromHomeBack = true;
                         }
				    }
			      }
		     }
	         };

	@Override
	protected void onResume() {
	  // Tells the page it is back after a home press, then clears the flag so a normal resume
	  // doesn't repeat the call.
	  if(fromHomeBack){
		if(webViewFragment != null && webViewFragment.getWebView() != null){
		 webViewFragment.getWebView().loadUrl("javascript:WebInterface.iAmBack()");
		}
		fromHomeBack = false;
	  } 
	   super.onResume();
	}

	public void setTitleLayoutBackgroundColor(final int color)
	{
		ll_home_title.setBackgroundColor(color);
		rl_second_title_layout.setBackgroundColor(color);
	}
	
	/** The page shows a detail: the title bar gives way to back, its title and share. */
	public void switch2DetailBar(String type, String id, String title) {
		ll_home_title.setVisibility(View.GONE);
		rl_second_title_layout.setVisibility(View.VISIBLE);
		tv_content_title.setText(title);
		if (webViewFragment != null && webViewFragment.getWebView() != null) {
			// The URL of the detail page now shown becomes what the share button sends.
			shareUrl = webViewFragment.getWebView().getUrl();
		}
	}

	public void switch2NavigationBar() {
		rl_second_title_layout.setVisibility(View.GONE);
		ll_home_title.setVisibility(View.VISIBLE);
	}

	public void setStatusBarVisibility(boolean visibility) {
		if (visibility) {
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		} else {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
	}

	/** Shows or hides the bar that holds the tabs and the detail bar. */
	public void setTopBarVisibility(boolean visibility) {
		((View) ll_home_title.getParent()).setVisibility(visibility ? View.VISIBLE : View.GONE);
	}

	@Override
	protected void onDestroy() {
		try {
		   // unregisterReceiver throws if the receiver isn't registered, e.g. when initData never
		   // ran, and that exception is ignored.
		   unregisterReceiver(mHomeKeyEventReceiver);
		} catch (Exception e) {
		}
		super.onDestroy();
    }

    @Override  
	public boolean onKeyDown (int keyCode, KeyEvent event)  
	{  
	  if(keyCode == KeyEvent.KEYCODE_BACK)  
	  {
		 // While the web tab is visible, back goes to the page. The key is consumed only if
		 // BTCJSInterface.isSecondView is set; otherwise it falls through to the default handling.
		 if(webViewFragment != null && webViewFragment.getWebView() != null  && !webViewFragment.isHidden())
		 {
		    webViewFragment.getWebView().loadUrl("javascript:WebInterface.back()"); /**父页面退出*/
		    // The web fragment's root background is made transparent on every back handled by the
		    // page.
		    webViewFragment.theme_root.setBackgroundColor(Color.TRANSPARENT);
		    if(BTCJSInterface.isSecondView){
		    	return true;
		    } 
		 }
		 else if(WallpaperAdapter.active)
		 {
			 ((BTCLocalWallPaperFragment)localFragment.fragmentList.get(0)).doBack();
			 // With an active wallpaper adapter, back goes to the local wallpaper page, which the
			 // cast requires at fragmentList index 0.
			 return true;
		 }
		 else if(LockScreenThemeAdapter.active)
		 {
			 ((BTCLocalLockScreenFragment)localFragment.fragmentList.get(1)).doBack();
			 // Likewise an active lock-screen adapter gets back, and the cast requires the
			 // lock-screen page at index 1.
			 return true;
		 }
	   }
	  // Any other key, or back not taken above, gets the activity's default handling.
	  return super.onKeyDown(keyCode, event);  
	 }  
}
