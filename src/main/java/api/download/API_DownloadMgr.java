/*
 * Gives other modules one lazily created entry to the download manager that DownloadService holds.
 * They can queue an APK download, open the download list screen or count unfinished downloads.
 * Each call looks the manager up again from the given context rather than keeping it.
 */
package api.download;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.lidroid.xutils.http.callback.RequestCallBack;
import com.vallelia.dlmgr.activity.DlActivity;
import com.vallelia.dlmgr.manager.DownloadService;

import java.io.File;

/**
 * The download manager's entry for the other modules.
 */
public class API_DownloadMgr {
    /** Where a download was started from (for the statistics). */
    public enum DL_TYPE {
        OTHER, BANNER, FRAME, NOTI_TAB1, NOTI_TAB2, APP_TAB1, APP_TAB2, FOLDER, EXIT_GLITTER, Flash, H5BOX
    }

    public static API_DownloadMgr sInstance;

    /**
     * Synchronized so that two threads calling at once still create only one instance.
     */
    public static synchronized API_DownloadMgr getInstance() {
        if (sInstance == null) {
            sInstance = new API_DownloadMgr();
        }
        return sInstance;
    }

    /**
     * Queues the APK at url into path. The activity, when given, is the one that shows the
     * installer once the file is complete.
     */
    public void addNewDownload(String url, String name, String path, String pkg, String icon, boolean resume,
                               RequestCallBack<File> callback, DL_TYPE type, Context context, Activity activity) {
        try {
            com.vallelia.dlmgr.manager.DownloadManager dm = DownloadService.getDownloadManager(context);
            // Set before queueing so the manager already holds the activity when this download
            // completes; each call overwrites it, and a null activity clears it.
            dm.mActivity = activity;
            dm.addNewDownload(url, name, path, pkg, icon, resume, callback, type);
        } catch (Exception e) {
            // Any failure, including the manager lookup throwing, is printed and dropped; the
            // caller gets no exception.
            e.printStackTrace();
        }
    }

    public void startDLActivity(Context context) {
        Intent intent = new Intent(context, DlActivity.class);
        // Android throws when an activity is started from a context that is not an activity unless
        // FLAG_ACTIVITY_NEW_TASK is set.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public int getDownloadNoFinishCount(Context context) {
        return DownloadService.getDownloadManager(context).getDownloadNoFinishCount();
    }
}
