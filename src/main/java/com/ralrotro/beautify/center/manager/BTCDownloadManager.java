/*
 * Keeps one shared HttpUtils and tracks running downloads by URL, so they can be cancelled one at
 * a time or all at once. A handler stays in mDLManagerMap from download until cancel, or until
 * BTCDownloadCallBack removes it when the download ends. mDLProgressMap holds the percentages
 * written by the callbacks.
 */
package com.ralrotro.beautify.center.manager;

import android.widget.Toast;

import com.base.utils.ContextUtils;
import com.base.utils.NetworkUtils;
import com.ralrotro.beautify.center.common.ResourceHolder;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class BTCDownloadManager {
    private static BTCDownloadManager mInstance;
    HttpUtils mHttpUtils;
    /**
     * Wrapped with Collections.synchronizedMap so that single get, put and remove calls on these
     * static maps are atomic.
     */
    public static Map<String, HttpHandler> mDLManagerMap = Collections.synchronizedMap(new HashMap<String, HttpHandler>());
    public static Map<String, Integer> mDLProgressMap = Collections.synchronizedMap(new HashMap<String, Integer>());
    public static boolean isAllCancel = false;


    public static BTCDownloadManager getInstance() {
        // Created lazily on first use, with no locking.
        if (mInstance == null) {
            mInstance = new BTCDownloadManager();
        }
        return mInstance;
    }

    public void download(String url, String target, boolean autoResume,
                         boolean autoRename, RequestCallBack<File> callback) {
        // Without a network, nothing is started or recorded and only a toast is shown; the
        // callback is never invoked.
        if (NetworkUtils.isNetworkAvailable(ContextUtils.getContext())) {
            if (mHttpUtils == null) {
                // The HttpUtils is built once with 10000 and reused for every later download.
                mHttpUtils = new HttpUtils(10000);
            }
            HttpHandler<File> httpHandler = mHttpUtils.download(url, target, autoResume, autoRename, callback);
            // A second download of the same URL replaces the stored handler, so cancel(url) then
            // reaches only the newest one.
            mDLManagerMap.put(url, httpHandler);
        } else {
            Toast.makeText(ContextUtils.getContext(), ContextUtils.getContext().getResources().getString(ResourceHolder.string.theme_dl_net_error), Toast.LENGTH_SHORT).show();
}
        // Any download attempt, even one with no network, clears the flag that cancelAll set.
        if(isAllCancel){
            isAllCancel = false;
        }
    }

    public void cancel(String url) {
        if (mDLManagerMap.containsKey(url)) {
            mDLManagerMap.get(url).cancel();
            mDLManagerMap.remove(url);
        }
    }

    public static void cancelAll() {
        // Cancels every handler but leaves the map entries in place; each callback's onCancelled
        // removes its own URL.
        for (Map.Entry<String, HttpHandler> me : mDLManagerMap.entrySet()) {
            me.getValue().cancel();
        }
        isAllCancel = true;
    }
}
