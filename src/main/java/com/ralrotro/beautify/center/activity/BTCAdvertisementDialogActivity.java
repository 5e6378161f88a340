/*
 * Shows one cached native ad on a dialog-style screen with a confirm button. onCreate binds the
 * views, picks a random entry from BTCApplication.nativeAdList and displays it. If the list is
 * null or empty, a new load is requested instead and the dialog stays without an ad. Showing
 * reports an exposure and a view event. A tap on the image forwards a click to the ad and
 * analytics, and confirm records its own event and closes.
 */
package com.ralrotro.beautify.center.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.ralrotro.beautify.center.BTCApplication;
import com.ralrotro.beautify.center.common.ResourceHolder;
import com.qq.e.ads.nativ.NativeADDataRef;

import java.util.Random;

@SuppressLint("NewApi")
public class BTCAdvertisementDialogActivity extends BTCBaseActivity{
	public ImageView ivDialog;
	public Button btnConfirm;
	private NativeADDataRef adData;
    
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle b) {
		super.onCreate(b);
	    setContentView(ResourceHolder.layout.activity_advertisement_dialog);
        // Any exception during setup is printed and swallowed, leaving the screen with whatever
        // was bound so far.
        try {
			bindViews();
			bindClickListener();
		    pickAd();
		    showAd();
        } catch (Exception e) {
			e.printStackTrace();
		}
	}
	
    /**随机选取一条已缓存的广告，没有则重新加载广告**/
    private void pickAd() {   
        if (BTCApplication.nativeAdList == null || BTCApplication.nativeAdList.isEmpty()){
        	BTCApplication.getInstance().loadAd();
        	return;
        }
    	int index = 0;
    	// With one ad, index stays 0 and no Random is made; otherwise nextInt gives 0 to size-1,
    	// e.g. size 3 gives 0, 1 or 2.
    	if(BTCApplication.nativeAdList.size()!= 1){
    	 Random random = new Random();
    	 index = random.nextInt(BTCApplication.nativeAdList.size());
    	}
      // If the index is out of range, adData stays null, nothing is shown and a fresh load is
      // requested.
      if(index < BTCApplication.nativeAdList.size()){
    	   adData = BTCApplication.nativeAdList.get(index);
      }else{
    	  BTCApplication.getInstance().loadAd();
      }
    }
    
    
    public void showAd() {
        if (adData != null) {
        	/*使用外置图片*/
        	BTCApplication.imageLoader.id(ivDialog).image(adData.getImgUrl(), true, true);
        	// While getProgress reports below 100, the default drawable sits behind the image
        	// being loaded.
        	if(adData.getProgress() < 100){
        		ivDialog.setBackground(this.getResources().getDrawable(ResourceHolder.drawable.img_dialog_default_ralrotro));
        	}
        	adData.onExposured(ivDialog);
        	// Image taps go to this activity's onClick, which passes them on to adData.
        	BTCApplication.imageLoader.id(ivDialog).clicked(this);
        	
        	BTCApplication.getInstance().getAnalytics().capture("NativeAds_view");    
        }

    }
 

	private void bindClickListener() {
		btnConfirm.setOnClickListener(this);
	}

	private void bindViews() {
		ivDialog = findViewById(ResourceHolder.id.iv_custom_dialog);
		btnConfirm = findViewById(ResourceHolder.id.btn_comfirm);
	}

	@Override
	public void onClick(View v) {
		// Only these two view ids are handled; clicks from any other view do nothing.
		if (v.getId() == ResourceHolder.id.iv_custom_dialog){
		if (adData != null) {
			adData.onClicked(v);
			BTCApplication.getInstance().getAnalytics().capture("NativeAds_click");
		    }
		}else if (v.getId() == ResourceHolder.id.btn_comfirm){
         BTCApplication.getInstance().getAnalytics().capture("dialog_used_ok");
		 finish();
	    }
	}
	
	@Override
	protected void onDestroy() {
		// Drops the ad reference before the activity is torn down.
		if (adData != null) {
			adData = null;
		   }
		super.onDestroy();
       }
}
