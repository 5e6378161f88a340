/*
 * Holds the process-wide DownloadManager in a static field, created lazily from the application
 * context. Beyond that it acts only as a started service that removes one download by its database
 * id when asked.
 */
package com.vallelia.dlmgr.manager;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

/**
 * Owns the one DownloadManager. Started by the notification's delete button with the extras
 * "isDelDowningFile" and "id" (the download's database id), it removes that download.
 */
public class DownloadService extends Service {
    /**
     * Public and static, so every caller in the process shares one manager.
     */
    public static DownloadManager DOWNLOAD_MANAGER;

    public static DownloadManager getDownloadManager(Context appContext) {
        if (DOWNLOAD_MANAGER == null) {
            DOWNLOAD_MANAGER = new DownloadManager(appContext.getApplicationContext());
        }
        return DOWNLOAD_MANAGER;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && intent.getBooleanExtra("isDelDowningFile", false)) {
            // A missing id arrives as -1.
            getDownloadManager(this).removeDownloadByDbId(intent.getIntExtra("id", -1));
        }
        return super.onStartCommand(intent, flags, startId);
    }
}
