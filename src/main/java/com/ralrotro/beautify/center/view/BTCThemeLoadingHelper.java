/*
 * Shows a full-screen overlay window with a spinning image while slow work runs, and removes it on
 * request. setLoadingPage adds the view through the WindowManager only when it is not already
 * attached, so repeated calls show one overlay. cancel detaches the view and drops it, so the next
 * show inflates a fresh one. setLoadingPageDuring pairs the two with a delayed cancel. The single
 * shared instance keeps the view and the last context between these calls.
 */
package com.ralrotro.beautify.center.view;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;

import com.common.core.AppContext;
import com.common.debug.DebugLog;
import com.ralrotro.beautify.center.util.SystemUiHelper;
import com.ralrotro.beautify.center.common.ResourceHolder;

public class BTCThemeLoadingHelper {
	private static BTCThemeLoadingHelper instance;
	private View mLoadingView;
	private View mLoadingImg;
	private Context mContext;
	
	private BTCThemeLoadingHelper(){}
	public static synchronized BTCThemeLoadingHelper getInstance(){
		if(null == instance){
			instance = new BTCThemeLoadingHelper();
		}
		return instance;
	}
	
	/**
	 * Proceeds only when there is no view yet or the view has been detached. Otherwise the overlay
	 * is already showing and the call does nothing.
	 */
	public void setLoadingPage(final Context cxt){
		if (mLoadingView == null || mLoadingView.getParent() == null) {
			mContext = cxt;
			if (mLoadingView == null) {
				// The view is inflated from the application context, while the window manager
				// below comes from cxt.
				mLoadingView = View.inflate(AppContext.get(), ResourceHolder.layout.setting_theme_loading, null);
				mLoadingImg = mLoadingView.findViewById(ResourceHolder.id.theme_loading_img);
			}
			WindowManager wm = (WindowManager) cxt.getSystemService(Context.WINDOW_SERVICE);
			// On KitKat and later, when SystemUiHelper asks for hidden navigation, the layout
			// extends under the navigation bar. Otherwise only the status bar is hidden, on Ice
			// Cream Sandwich and later.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && SystemUiHelper.shouldHideNavigation(cxt)) {
				mLoadingView.setSystemUiVisibility(
						View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
								View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
								View.SYSTEM_UI_FLAG_FULLSCREEN);
			} else {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
					mLoadingView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
				}
			}
			// Uses an overlay window type: TYPE_APPLICATION_OVERLAY on O and later,
			// TYPE_SYSTEM_ALERT before that. Both need the system overlay permission.
			WindowManager.LayoutParams params = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT,
					WindowManager.LayoutParams.MATCH_PARENT,
					Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_SYSTEM_ALERT, WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN,
					PixelFormat.RGBA_8888);
			params.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
            params.flags |= WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD;
			params.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            params.flags |= WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED;
			// The window takes no key focus, and touches outside its bounds pass to the windows
			// behind.
			params.flags |= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
            params.flags |= WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
			params.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN;
			params.gravity = Gravity.TOP|Gravity.LEFT;
            params.flags |= WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED;
			// Rotates the image about its own centre, one full turn per 1000 ms, repeating until
			// cancel clears the animation.
			RotateAnimation anim = new RotateAnimation(.0f, 360f,  Animation.RELATIVE_TO_SELF, .5f, Animation.RELATIVE_TO_SELF, .5f );
			anim.setInterpolator(new LinearInterpolator());
			anim.setDuration(1000);
			anim.setRepeatCount(Animation.INFINITE);
	    	mLoadingImg.startAnimation(anim);
			wm.addView(mLoadingView, params);
		}
	}

	/**
	 * The delay is in milliseconds. The Handler binds to the calling thread's Looper, so that
	 * thread must have one.
	 */
	public void setLoadingPageDuring(final Context cxt, int during) {
		setLoadingPage(cxt);
		new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				BTCThemeLoadingHelper.this.cancel(cxt);
			}
		}.sendEmptyMessageDelayed(0, during);
	}
	
	public void cancel(Context cxt) {
		Context context = cxt;
		// A null argument falls back to the context saved by the last setLoadingPage.
		if (context == null) {
			context = mContext;
		}
		try {
			if (mLoadingView != null && mLoadingView.getParent() != null) {
	    		mLoadingImg.clearAnimation();
	    		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
	    		wm.removeViewImmediate(mLoadingView);
	    		// Clearing both views makes the next setLoadingPage inflate a new layout.
	    		mLoadingView = null;
	    		mLoadingImg = null;
	    	}
		} catch(Exception e){
			DebugLog.error("", e);
		}
	}
	
	

}
