/*
 * Forwards one package's download callbacks to KWebvWebInterface, which passes them on to the
 * page. Start and success report only the package name. Progress and failure also send the
 * element's id and type, and the numeric flag set by the int constructor picks the int or the
 * String overload. A failure is reported as progress 0 through the same call that reports
 * progress.
 */
package com.dt.h5toolbox.download;

import android.content.Context;

import com.dt.h5toolbox.KWebvWebInterface;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;

/**
 * Reports an H5 box download's start, progress and end to the page's web view. The page gave the
 * element's id and type either as numbers or as strings; they go back the same way.
 */
public class DownloadCallBack extends RequestCallBack<File> {
    public String url;
    public String packName;
    public String downloadPath;
    public Context context;
    public String id;
    public String type;
    public int intId;
    public int intType;
    public boolean numeric;

    public DownloadCallBack(String url, String packName, String downloadPath, Context context, String id, String type) {
        this.url = url;
        this.packName = packName;
        this.downloadPath = downloadPath;
        this.context = context;
        this.id = id;
        this.type = type;
    }

    /**
     * The String fields are filled too, so both sets hold the values; numeric decides which set
     * the callbacks send.
     */
    public DownloadCallBack(String url, String packName, String downloadPath, Context context, int id, int type) {
        this(url, packName, downloadPath, context, String.valueOf(id), String.valueOf(type));
        this.intId = id;
        this.intType = type;
        this.numeric = true;
    }

    @Override
    public void onStart() {
        KWebvWebInterface.INSTANCE.webInterfaceDownloadStart(packName);
    }

    @Override
    public void onLoading(long total, long current, boolean isUploading) {
        // Multiplying in long keeps large files from overflowing int: total 2000 and current 500
        // give 25. A total of 0 or less gives 0 instead of dividing by zero.
        int progress = total > 0 ? (int) (current * 100 / total) : 0;
        if (numeric) {
            KWebvWebInterface.INSTANCE.webInterfaceDownloading(packName, progress, intId, intType);
        } else {
            KWebvWebInterface.INSTANCE.webInterfaceDownloading(packName, progress, id, type);
        }
    }

    @Override
    public void onSuccess(ResponseInfo<File> responseInfo) {
        KWebvWebInterface.INSTANCE.webInterfaceDownloadSuccess(packName);
    }

    @Override
    public void onFailure(HttpException error, String msg) {
        if (numeric) {
            KWebvWebInterface.INSTANCE.webInterfaceDownloading(packName, 0, intId, intType);
        } else {
            KWebvWebInterface.INSTANCE.webInterfaceDownloading(packName, 0, id, type);
        }
    }
}
