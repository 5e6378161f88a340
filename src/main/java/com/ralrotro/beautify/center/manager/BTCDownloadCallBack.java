/*
 * Reports one file download's progress and outcome both to BTCDownloadManager's static maps and to
 * the page in the WebView. Progress is stored under the key type + "_" + elementId and pushed to
 * WebInterface.setDownloadProgress. Success, failure and cancel each remove the URL from
 * mDLManagerMap. On success, a lock screen theme file is copied in, WebInterface.setDownloadStatus
 * is called, and ACTION_THEME_CHANGE is broadcast.
 */
package com.ralrotro.beautify.center.manager;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.Toast;

import com.base.theme.ThemeUtils;
import com.base.thread.ThreadUtils;
import com.base.utils.ContextUtils;
import com.ralrotro.beautify.center.common.ResourceHolder;
import com.ralrotro.beautify.center.fragment.BTCWebViewFragment;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;

public class BTCDownloadCallBack extends RequestCallBack<File> {
    protected String url;
    protected String mApkPath;
    protected String elementId;
    protected int progress;
    protected String type;
    /**
     * May be null; every script call into the page checks it first.
     */
    protected WebView mCenterWebView;
    protected String sha1;

    public BTCDownloadCallBack(String url, String apkPath, String elementId, String type, String sha1, WebView centerWebView) {
        this.url = url;
        this.mApkPath = apkPath;
        this.elementId = elementId;
        this.type = type;
        this.sha1 = sha1;
        this.mCenterWebView = centerWebView;
    }

    @Override
    public void onFailure(HttpException exception, String message) {
        // Removes the finished download so mDLManagerMap holds only running handlers, and so
        // cancel(url) no longer finds this one.
        if (BTCDownloadManager.getInstance().mDLManagerMap.containsKey(url)) {
            BTCDownloadManager.getInstance().mDLManagerMap.remove(url);
        }
        if (BTCDownloadManager.mDLProgressMap.containsKey(this.type + "_" + this.elementId)) {
            BTCDownloadManager.mDLProgressMap.remove(this.type + "_" + this.elementId);
        } else if (BTCDownloadManager.mDLProgressMap.containsKey(this.type + "_" + this.elementId)) {
            BTCDownloadManager.mDLProgressMap.remove(this.type + "_" + this.elementId);
        }
        exception.printStackTrace();
        Toast.makeText(ContextUtils.getContext(), ContextUtils.getContext().getResources().getString(ResourceHolder.string.theme_dl_error), Toast.LENGTH_SHORT).show();
        // The page status update is posted to the UI thread, where WebView calls belong.
        ThreadUtils.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (mCenterWebView != null) {
                    mCenterWebView.loadUrl("javascript:WebInterface.setDownloadStatus('" + type + "','" + elementId + "',false)");
                }
            }
        });
    }

    @Override
    public void onLoading(long total, long current, boolean isUploading) {
        super.onLoading(total, current, isUploading);
        // For example, 3500000 of 7000000 bytes gives 350000000 / 7000000 = 50; the multiply
        // happens in long, so large sizes do not overflow before the divide.
        this.progress = (int) ((current * 100) / total);
        // The latest percentage stays in the static map under type + "_" + elementId, so other
        // code can read it by type and element.
        BTCDownloadManager.mDLProgressMap.put(this.type + "_" + this.elementId, this.progress);
        if (mCenterWebView != null) {
            mCenterWebView.loadUrl("javascript:WebInterface.setDownloadProgress('" + this.type + "','" + this.elementId + "'," + this.progress + ")");
        }
    }

    @Override
    public void onSuccess(ResponseInfo<File> responseInfo) {
        if (BTCDownloadManager.getInstance().mDLManagerMap.containsKey(url)) {
            BTCDownloadManager.getInstance().mDLManagerMap.remove(url);
        }

        if (BTCDownloadManager.mDLProgressMap.containsKey(this.type + "_" + this.elementId)) {
            BTCDownloadManager.mDLProgressMap.remove(this.type + "_" + this.elementId);
        } else if (BTCDownloadManager.mDLProgressMap.containsKey(this.type + "_" + this.elementId)) {
            BTCDownloadManager.mDLProgressMap.remove(this.type + "_" + this.elementId);
        }
        // The background task posts straight back to the UI thread, so the copy, the page call and
        // the broadcast all run there.
        ThreadUtils.runInBackground(new Runnable() {

            @Override
            public void run() {
                ThreadUtils.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        try {
                            // Only this type is copied; underscores in elementId become dots in
                            // the name passed on, so "a_b_c" becomes "a.b.c".
                            if ("ralrotro_lockscreenTheme".equals(type)) {
                                ThemeUtils.themeCenterDownLoadCopy(new File(mApkPath), elementId.replace("_", "."), "");
                            }
                            if (mCenterWebView != null) {
                                mCenterWebView.loadUrl("javascript:WebInterface.setDownloadStatus('" + type + "','" + elementId + "',true)");
                            }
                            Intent intent = new Intent();
                            intent.setAction(BTCWebViewFragment.ACTION_THEME_CHANGE);
                            ContextUtils.getContext().sendBroadcast(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                            if (mCenterWebView != null) {
                                mCenterWebView.loadUrl("javascript:WebInterface.setDownloadStatus('" + type + "','" + elementId + "',false)");
                            }
                        }
                    }

                });
            }
        });
    }

    @Override
    public void onCancelled() {
        super.onCancelled();
        if (BTCDownloadManager.getInstance().mDLManagerMap.containsKey(url)) {
            BTCDownloadManager.getInstance().mDLManagerMap.remove(url);
        }
    }

    @Override
    public void onStart() {
        setRate(50);
    }

}
