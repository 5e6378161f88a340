/*
 * Handles the broadcast sent when a notification is clicked: it unwraps the "realIntent" extra and
 * acts on the "type" extra. The actions are launching the wrapped activity, installing a cached
 * APK or queuing its download, and opening a detail page only when the network is up. Each path
 * that starts an activity also collapses the status bar and starts an AnalysisMgr with a key built
 * as "<package>_<host package>_<event>". The download manager and file fields are reassigned on
 * every broadcast, so they carry nothing between clicks.
 */
package com.dt.idobox.noti;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import api.download.API_DownloadMgr;

import com.dt.idobox.analysis.AnalysisMgr;
import com.dt.idobox.global.IUtils;
import com.dt.idobox.utils.DeviceUtil;
import com.dt.idobox.utils.LayoutResIDUtils;
import com.dt.idobox.utils.LogUtils;
import com.dt.idobox.utils.NetworkUtils;
import com.dt.idobox.utils.PackageUtils;
import com.lidroid.xutils.http.HttpHandler;
import com.vallelia.dlmgr.bean.DownloadInfo;
import com.vallelia.dlmgr.manager.DownloadManager;
import com.vallelia.dlmgr.manager.DownloadService;

import java.io.File;

/**某个通知被点击之后接收到广播,
 * type
 * 0.直接执行intent
 * 1.直接安装已经缓存好的apk
 * 2.执行intent并收起通知栏
 * 3.发送应用详情页的统计
 * */

public class ClickReceiver  extends BroadcastReceiver {

	private DownloadManager mDlM;
	private File mFile;

	@Override
	public void onReceive(Context context, Intent intent) {
		// Without the wrapped intent, no branch has anything to start or read, so the broadcast is
		// ignored.
		Intent realIntent = intent.getParcelableExtra("realIntent");//通知被点击的那个intent
		if(realIntent==null){
			return;
		}
		mDlM = DownloadService.getDownloadManager(context);
		// A missing "type" extra defaults to 0, which launches the wrapped intent directly.
		int type = intent.getIntExtra("type",0);
		String packageName = intent.getStringExtra("packageName");
		String apkPath = realIntent.getStringExtra("path");

		LogUtils.d("点击通知栏接受广播,下载app的状态"+type);

		switch (type) {
		
		case 0: //直接执行intent即可
			// When "appIndex" is 4, the stats key uses "browser" in place of the package. For
			// example, packageName "com.x" in host "com.h" gives "com.x_com.h_notifcation_open"
			// unless appIndex is 4.
			String appPN = realIntent.getIntExtra("appIndex", 0)==4?"browser":packageName; 
			String keyStr = new StringBuilder().append(appPN).append("_").append(context.getPackageName()).append("_")
					.append("notifcation_open").toString();
			// The flag is set because a receiver's context has no activity task to start into.
			realIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(realIntent);
			DeviceUtil.collapseStatusBar(context);
			new AnalysisMgr(keyStr, context).start();
			break;

		case 1: //直接安装已经下载好的,并且跳转到应用
			//防止快速双击通知
			if (IUtils.isFastDoubleClick()){
				return;
			}
			//处理文件路径exists问题
			mFile = new File(apkPath);
			if (mFile.exists()) {
				PackageUtils.installAppAndRunAfterInstall(context, apkPath);
				DeviceUtil.collapseStatusBar(context);
				String keyStr1 = new StringBuilder().append(packageName).append("_")
						.append(context.getPackageName()).append("_").append("frame_install_PV").toString();
				new AnalysisMgr(keyStr1, context).start();
			} else {
				String path = realIntent.getStringExtra("path");
				String aPath = path + ".tmp";
				// An unfinished download is tracked under the APK path plus ".tmp". For example,
				// "/sd/a.apk" is looked up as "/sd/a.apk.tmp". Only a download in the LOADING
				// state suppresses a new one.
				DownloadInfo dl = mDlM.checkDownloadIng(aPath);
				if (dl != null
						&& dl.getState() == HttpHandler.State.LOADING) {
					LogUtils.d("已存在下载队列中");
				} else {
					//是否来自刷机
					realIntent.putExtra("isFrame", true);
					String url = realIntent.getStringExtra("url");
					String apkName = realIntent.getStringExtra("apkName");
					String pkg = realIntent.getStringExtra("pkg");
					String icon = realIntent.getStringExtra("icon");
					boolean isMustApp = realIntent.getBooleanExtra("isMustApp", false);
					boolean isFromNotifcation = realIntent.getBooleanExtra("isFromNotifcation", false);
					boolean isFromBannerClick = realIntent.getBooleanExtra("isFromBannerClick", false);
					//从刷机界面来
					boolean isFromFrame = realIntent.getBooleanExtra("isFrame", false);

					boolean isFromWebView = intent.getBooleanExtra("isFromWebView",false);
					try {
						API_DownloadMgr.DL_TYPE logicDlFromState = DownloadManager.logicDlFromState(isFromFrame,isFromBannerClick,isMustApp,isFromNotifcation,isFromWebView);
						LogUtils.d("开始下载");
						mDlM.addNewDownload(url, apkName, path, pkg, icon, true, null, logicDlFromState);
					} catch (Exception e) {
						e.printStackTrace();
						Toast.makeText(context, LayoutResIDUtils.getStringResIDByName(context, "ido_network_unusual"), Toast.LENGTH_SHORT).show();
					}
				}
			}
			break;

		case 2: //跳转到详情页跟更新和下载功能一致的行为
			
			// When offline, this type does nothing at all: no activity starts, the bar stays open
			// and no stats are sent.
			if(NetworkUtils.isNetworkAvaialble(context)){
				String keyStr3 = new StringBuilder().append(packageName).append("_").append(context.getPackageName()).append("_")
						.append("notifcation_detail").toString();
				realIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(realIntent);
				//简单的收起通知栏
				DeviceUtil.collapseStatusBar(context);
				new AnalysisMgr(keyStr3, context).start();
			}
			break;
		case 3:	//应用详情页的点击,发送统计
			String keyStr4 = new StringBuilder().append(packageName).append("_").append(context.getPackageName()).append("_")
					.append("frame_market_pv").toString();
			realIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(realIntent);
			//简单的收起通知栏
			DeviceUtil.collapseStatusBar(context);

			new AnalysisMgr(keyStr4, context).start();
		default:
			break;
		}
	}

}
