/*
 * Sets up process-wide state at start: an AQuery image loader, a native ad loader, the SDK
 * bootstrap, ad constants, language settings and an analytics handle, several kept in static
 * fields that activities read directly. loadAd creates the NativeAD once and reuses it, and each
 * call asks for adCount more ads. appId and posId from setAdConfig matter only before that first
 * creation, while adCount applies to every later load. getInstance returns null until onCreate has
 * issued the first ad request.
 */
package com.ralrotro.beautify.center;

import android.app.Application;

import com.androidquery.AQuery;
import com.sdk.core.SdkBootstrap;
import com.sdk.core.SdkConfig;
import com.lanvenor.analyticsone.AnalyticsOne;
import com.ralrotro.beautify.center.common.AdvertConstants;
import com.ralrotro.beautify.center.common.LanguageUtils;
import com.ralrotro.beautify.center.common.Config;
import com.qq.e.ads.nativ.NativeAD;
import com.qq.e.ads.nativ.NativeADDataRef;

import java.util.List;

public class BTCApplication extends Application {

	
	/**
	 * Set in onCreate, so getInstance returns null before then.
	 */
	private  static BTCApplication mInstance;
	public static AnalyticsOne analytics ;
	/*广点通广告相关变量*/
	public static AQuery imageLoader;
	/**
	 * Number of ads requested on each loadAD call.
	 */
	private int adCount = 3; 
	public NativeAD nativeAd;
    /**
     * Read by the advert dialog, which treats null or empty as nothing cached and asks for a new
     * load.
     */
    public static  List<NativeADDataRef> nativeAdList;
	private String appId,posId;

	
	public  static BTCApplication   getInstance(){
		return mInstance;
	}
	
	@Override
	public void onCreate() {
        super.onCreate();
    	imageLoader =new AQuery(this);
        // Runs before mInstance is set, so the first NativeAD is built with the Config.appId and
        // Config.posId defaults unless setAdConfig ran earlier.
        loadAd();
		mInstance = this;
		initSdkConfig();
		AdvertConstants.init();
		initReserved();
		/**初始化语言类*/
		LanguageUtils.init(mInstance);
		analytics = AnalyticsOne.getInstance(this);
	}
		
	
	 /**
     * 设置广告配置
     * @param appId
     * @param posId
     * @param adCount
     */
    public void setAdConfig(String appId, String posId, int adCount) {
        this.appId = appId;
        this.posId = posId;
        this.adCount = adCount;
    }
    
	 /**
     * 加载广告
     */
    public void loadAd() {
        // Built lazily: once nativeAd exists, later appId or posId values are ignored.
        if (nativeAd == null) {
            // A single missing id replaces both with the Config pair, e.g. appId set but posId
            // null ends with both from Config.
            if (this.appId == null || this.posId == null) {
                this.appId = Config.appId;
                this.posId = Config.posId;
            }
            nativeAd = new NativeAD(this, appId, posId, new NativeAdListener(this));
        }
        /**加载广告*/  
    	nativeAd.loadAD(adCount);
      }
    
    private void initReserved(){
    			
    }
    
	public  AnalyticsOne getAnalytics() {
		return analytics;
	}
	
	public void initSdkConfig() {
    	// Fixed settings for the bootstrap, with logs, cache, stats and crash reports all off;
    	// flags is passed through as is.
    	SdkConfig config = new SdkConfig();
    	config.context = this;
    	config.type = "App";
    	config.packageName = "com.dotools.flashlockscreen";
    	config.enableLogs = false;
    	config.enableCache = false;
    	config.enableStats = false;
    	config.channel = "beautifycenter";
    	config.enableCrashReport = false;
    	config.flags = 134217728;
    	// Any exception from init is caught and dropped, so onCreate carries on with the remaining
    	// setup.
    	try {
    		SdkBootstrap.init(config);
    	} catch (Exception e) {
		}
    }
	
	   @Override
	   public void onLowMemory() {
	       // A collection is requested before the call reaches the superclass.
	       System.gc();
	       super.onLowMemory();
	   }
	   
	 @Override
	public void onTrimMemory(int level) {
		super.onTrimMemory(level);
	}
	   
}
