/*
 * Asks the user whether to download a lock-screen app and, on confirm, starts the download. On
 * creation it reads a JSON string saved in prefs under keyDownloadUrl and takes the URL stored in
 * its lockscreen object under the current language. On confirm, LanguageUtils.needsSystemDownload
 * decides whether the system DownloadManager queues the file or the URL goes to DownloadUtils. The
 * screen closes either way, and nothing is downloaded when no URL was found.
 */
package com.ralrotro.beautify.center.activity;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.sdk.prefs.PrefsUtils;
import com.sdk.utils.ToastUtils;
import com.ralrotro.beautify.center.BTCApplication;
import com.ralrotro.beautify.center.common.DownloadUtils;
import com.ralrotro.beautify.center.common.LanguageUtils;
import com.ralrotro.beautify.center.common.ResourceHolder;

import java.io.File;

import org.json.JSONObject;

public class BTCDialogDownloadActivity extends BTCBaseActivity {
	
	/**
	 * Id returned by the last DownloadManager enqueue, -1 until one is queued; being static, it
	 * outlives this activity.
	 */
	public static  long downloadId = -1;
	private Button btnCancel ,btnConfirm;
	private String downloadUrl;

	/** Opens this prompt for the item of type and name that needs the lock-screen app. */
	public static void startDownloadActivity(Context context, String type, String name) {
		// FLAG_ACTIVITY_NEW_TASK lets callers pass a non-activity context such as the application.
		Intent intent = new Intent(context, BTCDialogDownloadActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle b) {
		super.onCreate(b);
		setContentView(ResourceHolder.layout.activity_dialog_download);
        bindViews();
		bindListeners();
		loadDownloadUrl();
	}

	private void bindListeners() {
		btnConfirm.setOnClickListener(this);
		btnCancel.setOnClickListener(this);
	}
	
	 private void loadDownloadUrl(){
         try {
   			// The saved JSON is expected to hold a lockscreen object whose keys are the values
   			// LanguageUtils.getLanguage returns.
   			String json = PrefsUtils.getString("keyDownloadUrl", null);
   			if(!TextUtils.isEmpty(json)){
   			JSONObject object = new JSONObject(json);
   			if(object != null){
   			   JSONObject customConfig = object.getJSONObject("lockscreen");
   				downloadUrl = customConfig.getString(LanguageUtils.getLanguage());
   			   }
   			}
		   } catch (Exception e) {
			e.printStackTrace();
		   }
	 }

	private void bindViews() {
		btnConfirm = findViewById(ResourceHolder.id.btn_comfirm);
		btnCancel = findViewById(ResourceHolder.id.btn_cancel);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == ResourceHolder.id.btn_comfirm){
		  // An empty or null URL skips the download but still reaches finish below.
		  if(!TextUtils.isEmpty(downloadUrl)){
		    if(LanguageUtils.needsSystemDownload()){
		    	startDownload();
		    }else{
		    	DownloadUtils.download(downloadUrl, false);
		    }
		  }
		 finish();
		}else if (v.getId() == ResourceHolder.id.btn_cancel){
		  finish();
		}
	  }

	private void startDownload() {
		  DownloadManager dm = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);  
		    DownloadManager.Request request = new DownloadManager.Request(Uri.parse(downloadUrl));
		    // The download may run over either mobile data or Wi-Fi.
		    request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI);
		    request.setVisibleInDownloadsUi(true);
		    request.setShowRunningNotification(true);
            File file = new File("iDoLockscreen");
	        if (file == null || !file.exists()) {
	            file.mkdirs();
	        }
		    // The file lands as flashlockscreen.apk in "iDoLockscreen" of the public Download
		    // directory (only standard directories are allowed).
		    request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "iDoLockscreen" + File.separator + "flashlockscreen.apk");
		    // The notification shows while the download runs and stays after it completes.
		    request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
		     // enqueue returns at once while the system service does the download. The returned id
		     // goes into the static field.
		     downloadId =  dm.enqueue(request);  
		     ToastUtils.show(this.getResources().getString(ResourceHolder.string.string_downloading), Toast.LENGTH_SHORT);
		     BTCApplication.getInstance().getAnalytics().capture("theme_lockscreen_download"); 
		    }
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	

}
