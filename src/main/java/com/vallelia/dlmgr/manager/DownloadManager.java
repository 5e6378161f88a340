/*
 * Runs the app's file downloads and keeps each one's record in step across memory, the xUtils
 * database, notifications and broadcasts. The constructor opens the database, loads the saved
 * records, checks finished files on disk, registers the preference and connectivity receivers,
 * drops records whose package is already installed, and builds the first notification. Every
 * transfer started through HttpUtils gets a ManagerCallBack wrapper: it copies the handler's state
 * into the DownloadInfo, saves it, calls the caller's callback, and posts a message to handler to
 * redraw that download's notification. The network receiver and resumeAllDownload both check
 * isDownloadNoWifi, which only the no-Wi-Fi dialog sets.
 */
package com.vallelia.dlmgr.manager;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.FileProvider;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.net.ConnectivityManagerCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.Toast;

import api.download.API_DownloadMgr;

import com.dotools.umlibrary.UMPostUtils;
import com.dotools.utils.c;
import com.dotools.utils.d;
import com.dt.idobox.bean.ToolBoxListVO;
import com.dt.idobox.bean.ToolBoxVO;
import com.dt.idobox.body.BoxItemView;
import com.dt.idobox.global.IUtils;
import com.vallelia.dlmgr.R;
import com.vallelia.dlmgr.activity.DlActivity;
import com.vallelia.dlmgr.bean.DownloadInfo;
import com.vallelia.dlmgr.common.LogHelper;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.db.converter.ColumnConverter;
import com.lidroid.xutils.db.converter.ColumnConverterFactory;
import com.lidroid.xutils.db.sqlite.ColumnDbType;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * downloadInfoList is the in-memory record set that every lookup, index method and bulk operation
 * works on; the database copy is only written back through the saveOrUpdate calls.
 */
public class DownloadManager {
    public Context mContext;
    public HttpUtils mHttpUtils;
    public DbUtils db;
    /**
     * New downloads go in at index 0, while records loaded at construction come in ordered by
     * their stored state value, so an index taken from this list is valid only until the next add
     * or remove.
     */
    public List<DownloadInfo> downloadInfoList;
    /**
     * Refilled from the database on each getDownloadNoFinishCount call; nothing else in this class
     * reads it.
     */
    public List<DownloadInfo> downloadNoFinishList;
    /**
     * Used as the HTTP pool size only while the multi-task preference is on; otherwise the pool is
     * sized 1.
     */
    public int maxDownloadThread = 3;

    public static HashMap<String, HttpHandler<File>> mHttpHandlers = new HashMap<>();
    public static HttpHandler<File> mHttpHandler;
    public Activity mActivity;
    public SoftReference<Activity> mUIContextRef = new SoftReference<Activity>(null);

    public static String TAG = DownloadManager.class.getSimpleName();
    public static final int DOWNLOAD_LOADING = 1;
    public static final int DOWNLOAD_FINISH = 2;
    public static final int DOWNLOAD_ERROR = 3;
    public static final int DOWNLOAD_CANCEL = 4;

    /**
     * Broadcast actions sent through mContext.sendBroadcast; receivers match on these exact
     * strings.
     */
    public static final String DOWNLOAD_NOTIFCATION_RECEVIER = "com.notifcation.action.download";
    public static final String DOWNLOAD_FINISH_NOTIFCATION_RECEVIER = "com.notifcation.action.finish";
    public static final String DOWNLOAD_DELETE_NOTIFCATION_RECEVIER = "com.notifcation.action.cancel";
    public static final String DOWNLOAD_START_NOTIFCATION_RECEVIER = "com.notifcation.action.start";
    public static final String DOWNLOAD_STOP_NOTIFCATION_RECEVIER = "com.notifcation.action.stop";
    public static final String DOWNLOAD_ERROR_NOTIFCATION_RECEVIER = "com.notifcation.action.error";
    /**
     * Holds the same string as DOWNLOAD_DELETE_NOTIFCATION_RECEVIER, so a receiver filtering on
     * one also gets every broadcast sent with the other.
     */
    public static final String DOWNLOAD_CANCEL_NOTIFCATION_RECEVIER = "com.notifcation.action.cancel";
    /**
     * resumeAllDownload skips a FAILURE record only when its retry count is greater than this, so
     * a count of exactly 5 is still resumed and 6 is not.
     */
    public static final int MAX_AUTO_RETRY_TIMES = 5;
    /**
     * One field for all downloads: onFailure writes it and the DOWNLOAD_ERROR branch reads it
     * later, so the toast and error notification show the message of the most recent failure at
     * the time the message is handled.
     */
    public String errorMsg = "";
    /**
     * Built with the no-argument Handler constructor while the fields are set up, so the manager
     * must be created on a thread that has a Looper, and all notification work below runs on that
     * thread.
     */
    @SuppressLint("HandlerLeak")
    public Handler handler = new Handler() {
        // Overriding dispatchMessage instead of handleMessage sends every message through this
        // switch, so msg.obj must always be a DownloadInfo; a what value of DOWNLOAD_CANCEL or any
        // other unlisted code falls through with no effect.
        @Override
        public void dispatchMessage(Message msg) {
            DownloadInfo entry = (DownloadInfo) msg.obj;
            // The compat builder is only needed below Android O; on O and later each branch builds
            // a fresh Notification.Builder on the static channel instead.
            if (mBuilder == null) {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                    mBuilder = new NotificationCompat.Builder(mContext);
                }
            }
            switch (msg.what) {
                case DOWNLOAD_LOADING:
                    // A new RemoteViews is built for each progress tick, so the view holds only
                    // this download's title and progress.
                    remoteView = new RemoteViews(mContext.getPackageName(), R.layout.dlg_custom_download_notification);
                    // Both values are cast from long to int for the bar; with fileLength 2,000,000
                    // and progress 500,000 the bar is drawn a quarter full.
                    remoteView.setProgressBar(R.id.progress, (int) entry.getFileLength(), (int) entry.getProgress(), false);
                    remoteView.setViewVisibility(R.id.retry_btn, View.GONE);
                    remoteView.setTextViewText(R.id.title, entry.getFileName() + " " + mContext.getString(R.string.dlg_downloading));
                    // Has to run after remoteView is reassigned above, because it attaches the
                    // delete PendingIntent to whichever RemoteViews the field holds at that
                    // moment.
                    setRemovePendingIntent((int) entry.getId());
                    // Request code 0 with no flags, so every loading notification shares one
                    // PendingIntent that opens DlActivity.
                    PendingIntent pLoadingIntent = PendingIntent.getActivity(mContext, 0, getDLMRActivityIntent(), 0);
                    // On O and later a notification must name a channel; mNotificationChannel is
                    // set in initNotiView, which the constructor runs before any download can
                    // start.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        Notification.Builder dBuilder = new Notification.Builder(mContext, mNotificationChannel.getId()).setAutoCancel(false).setCustomContentView(remoteView).setSmallIcon(R.drawable.dlg_down).setContentIntent(pLoadingIntent);
                        mNotification = dBuilder.build();
                    } else {
                        mBuilder.setAutoCancel(false);
                        mBuilder.setContent(remoteView);
                        mBuilder.setContentIntent(pLoadingIntent);
                        mNotification = mBuilder.build();
                    }
                    // The record's database id is used as the notification id, so the loading,
                    // finish and error notifications for one download replace each other, and
                    // removeDownload can cancel it by the same id.
                    mNotiManager.notify((int) entry.getId(), mNotification);
                    break;
                case DOWNLOAD_FINISH:
                    remoteView = new RemoteViews(mContext.getPackageName(), R.layout.dlg_custom_download_notification);
                    remoteView.setTextViewText(R.id.title, entry.getFileName());
                    remoteView.setTextViewText(R.id.content_txt, mContext.getString(R.string.dlg_ok_for_install));
                    // The bar is set full and then hidden; the finished view shows the content
                    // text line instead.
                    remoteView.setProgressBar(R.id.progress, 100, 100, false);
                    remoteView.setViewVisibility(R.id.progress, View.GONE);
                    remoteView.setViewVisibility(R.id.content_txt, View.VISIBLE);
                    remoteView.setViewVisibility(R.id.del_img, View.INVISIBLE);
                    remoteView.setViewVisibility(R.id.retry_btn, View.GONE);
                    // The record id is used as the request code here, which keeps each finished
                    // download's PendingIntent separate from the others.
                    PendingIntent pIntent = PendingIntent.getActivity(mContext, (int) entry.getId(), getDLMRActivityIntent(), 0);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        Notification.Builder dBuilder = new Notification.Builder(mContext, mNotificationChannel.getId()).setAutoCancel(false).setCustomContentView(remoteView).setSmallIcon(R.drawable.dlg_down).setContentIntent(pIntent);
                        mNotification = dBuilder.build();
                    } else {
                        mBuilder.setAutoCancel(false);
                        mBuilder.setContent(remoteView);
                        mBuilder.setContentIntent(pIntent);
                        mNotification = mBuilder.build();
                    }
                    // Plain assignment replaces every flag the builder set with FLAG_AUTO_CANCEL
                    // alone.
                    mNotification.flags = Notification.FLAG_AUTO_CANCEL;
                    mNotiManager.notify((int) entry.getId(), mNotification);

                    Toast.makeText(mContext, R.string.dlg_ok_for_install, Toast.LENGTH_LONG).show();
                    // Tells receivers the download finished before the install notification is
                    // built, even if the file check just below fails.
                    sendFinishBroadcase(entry.getFileName());
                    // The install notification is reposted only when the saved file still exists;
                    // otherwise the "open DlActivity" notification posted above stays.
                    File installFile = new File(entry.getFileSavePath());
                    if (installFile.exists()) {
                        Uri uri;
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            uri = FileProvider.getUriForFile(mContext, mContext
                                    .getPackageName() + ".fileprovider", installFile);
                            downBroadIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        } else {
                            uri = Uri.fromFile(installFile);
                        }
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setDataAndType(uri, "application/vnd.android.package-archive");
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        // Same request code as the earlier finish PendingIntent, and
                        // FLAG_UPDATE_CURRENT puts the install intent in its place.
                        PendingIntent pIntent2 = PendingIntent.getActivity(mContext, (int) entry.getId(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
                        // Notifying again with the same id replaces the finished notification with
                        // one that opens the installer and clears itself when tapped.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            Notification.Builder cBuilder = new Notification.Builder(mContext, mNotificationChannel.getId()).setAutoCancel(true).setContentIntent(
                                    pIntent2).setCustomContentView(remoteView).setSmallIcon(R.drawable.dlg_down);
                            mNotiManager.notify((int) entry.getId(), cBuilder.build());
                        } else {
                            mBuilder.setContentIntent(pIntent2);
                            mBuilder.setAutoCancel(true);
                            mNotiManager.notify((int) entry.getId(), mBuilder.build());
                        }
                    }
                    break;
                case DOWNLOAD_ERROR:
                    // Broadcast first, then the toast with the shared errorMsg, then the error
                    // notification for this record.
                    sendErrorDownBroadcase(entry.getFileName());
                    Toast.makeText(mContext, errorMsg, Toast.LENGTH_LONG).show();
                    showErrorNotifcation(entry);
                    break;
            }
        }
    };

    /**
     * Target of the notification taps while loading and after finishing.
     */
    private Intent getDLMRActivityIntent() {
        return new Intent(mContext, DlActivity.class);
    }

    /**
     * Registered with ColumnConverterFactory in the constructor so DbUtils can store the
     * HttpHandler.State field of DownloadInfo as an INTEGER column.
     */
    public class HttpHandlerStateConverter implements ColumnConverter<HttpHandler.State> {
        private HttpHandlerStateConverter() {
        }

        @Override
        public HttpHandler.State getFieldValue(Cursor cursor, int index) {
            // Rows hold the state's integer value(), so reading turns that number back through
            // State.valueOf(int).
            return HttpHandler.State.valueOf(cursor.getInt(index));
        }

        @Override
        public HttpHandler.State getFieldValue(String fieldStringValue) {
            // A null string gives a null state; any other string goes to State.valueOf(String).
            if (fieldStringValue == null) return null;
            return HttpHandler.State.valueOf(fieldStringValue);
        }

        @Override
        public Object fieldValue2ColumnValue(HttpHandler.State fieldValue) {
            // Writes the state as its integer value(), which is what orderBy("state") and the
            // state < 5 query in this class compare.
            return fieldValue.value();
        }

        @Override
        public ColumnDbType getColumnDbType() {
            return ColumnDbType.INTEGER;
        }
    }

    /**
     * Sits between HttpUtils and the caller's callback: each event copies the live handler state
     * into the record, saves it, and then hands the event on to baseCallBack, which may be null.
     */
    public class ManagerCallBack extends RequestCallBack<File> {

        public DownloadInfo downloadInfo;
        public RequestCallBack<File> baseCallBack;

        public RequestCallBack<File> getBaseCallBack() {
            return baseCallBack;
        }

        public void setBaseCallBack(RequestCallBack<File> baseCallBack) {
            this.baseCallBack = baseCallBack;
        }

        /**
         * User tags are stored on baseCallBack rather than on the wrapper, so with no baseCallBack
         * a get returns null and a set is dropped.
         */
        @Override
        public Object getUserTag() {
            if (baseCallBack == null) return null;
            return baseCallBack.getUserTag();
        }

        @Override
        public void setUserTag(Object userTag) {
            if (baseCallBack == null) return;
            baseCallBack.setUserTag(userTag);
        }

        /**
         * Only DownloadManager creates these, once per transfer, in addNewDownload and
         * resumeDownload.
         */
        private ManagerCallBack(DownloadInfo downloadInfo, RequestCallBack<File> baseCallBack) {
            this.baseCallBack = baseCallBack;
            this.downloadInfo = downloadInfo;
        }

        @Override
        public void onStart() {
            LogHelper.d(downloadInfo.getPkg() + " onStart");
            // The handler is null until addNewDownload or resumeDownload calls setHandler, so the
            // state copy is skipped in that case.
            HttpHandler<File> handler = downloadInfo.getHandler();
            if (handler != null) downloadInfo.setState(handler.getState());
            try {
                // For a new download this is the first database write, because addNewDownload adds
                // the record to the list without saving it.
                db.saveOrUpdate(downloadInfo);
            } catch (DbException e) {
                LogHelper.e(e.getMessage(), e.toString());
            }
            if (baseCallBack != null) baseCallBack.onStart();
            // The start statistic goes out after the caller's onStart, using the record's package
            // and source type.
            downStartStatistic(downloadInfo);
        }

        @Override
        public void onCancelled() {
            HttpHandler<File> handler = downloadInfo.getHandler();
            // Copies whatever state the handler reports after cancellation and saves it, so the
            // stored state follows the handler.
            if (handler != null) downloadInfo.setState(handler.getState());
            try {
                db.saveOrUpdate(downloadInfo);
            } catch (DbException e) {
                LogHelper.e(e.getMessage(), e.toString());
            }
            if (baseCallBack != null) baseCallBack.onCancelled();
        }

        @Override
        public void onLoading(long total, long current, boolean isUploading) {
            HttpHandler<File> handler = downloadInfo.getHandler();
            if (handler != null) downloadInfo.setState(handler.getState());
            // Total and current bytes go into the record before the broadcast and the save, so
            // both carry this tick's numbers.
            downloadInfo.setFileLength(total);
            downloadInfo.setProgress(current);
            sendLoadingBroadcase(downloadInfo);
            try {
                // The record is saved on every progress tick.
                db.saveOrUpdate(downloadInfo);
            } catch (DbException e) {
                LogHelper.e(e.getMessage(), e.toString());
            }
            if (baseCallBack != null) baseCallBack.onLoading(total, current, isUploading);
            // The notification update is posted to handler rather than built here, so it is drawn
            // on the handler's thread.
            Message msg = new Message();
            msg.what = DOWNLOAD_LOADING;
            msg.obj = downloadInfo;
            DownloadManager.this.handler.sendMessage(msg);
        }

        @Override
        public void onSuccess(ResponseInfo<File> responseInfo) {

            LogHelper.d("下载成功" + downloadInfo.getFileLength() + "progress=" + downloadInfo.getProgress());
            // Completion work runs only if the saved file exists and d.a returns true for it; if
            // either check fails the method ends with no state change, no save, no forwarding and
            // no message.
            File file = new File(downloadInfo.getFileSavePath());
            if (file.exists()) {
                if (d.a(mContext, file.getAbsolutePath())) {
                    String oldPath = downloadInfo.getFileSavePath();
                    // Every ".tmp" in the path is removed, so "/dl/abc.tmp" becomes "/dl/abc"; the
                    // file is renamed and the record takes the new path before it is saved.
                    String newPath = oldPath.replaceAll("\\.tmp", "");
                    file.renameTo(new File(newPath));
                    downloadInfo.setFileSavePath(newPath);

                    LogHelper.d(downloadInfo.getPkg() + " onSuccess");
                    // SUCCESS is set by hand here rather than copied from the handler, and is
                    // saved along with the renamed path.
                    downloadInfo.setState(HttpHandler.State.SUCCESS);
                    try {
                        db.saveOrUpdate(downloadInfo);
                    } catch (DbException e) {
                        e.printStackTrace();
                    }
                    if (baseCallBack != null) baseCallBack.onSuccess(responseInfo);
                    downFinishStatistic(downloadInfo);
                    // A package name from d.b is passed to c.d.a, with c.d created on first use
                    // from mContext.
                    String savedPkg = d.b(mContext, downloadInfo.getFileSavePath
                            ());
                    if (savedPkg != null) {
                        if (c.d == null) {
                            c.d = new c(mContext);
                        }
                        c.d.a(savedPkg);
                    }
                    // The activity form of d.a is used while mActivity is set, otherwise d.d with
                    // the context; an exception from either is caught so the finish message is
                    // still posted.
                    try {
                        if (mActivity != null)
                            d.a(mActivity,
                                    downloadInfo.getFileSavePath());
                        else d.d(mContext, downloadInfo.getFileSavePath());
                        downInstallWindowStatistic(downloadInfo);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    Message msg = new Message();
                    msg.what = DOWNLOAD_FINISH;
                    msg.obj = downloadInfo;
                    handler.sendMessage(msg);
                }

            }

        }

        @Override
        public void onFailure(HttpException error, String msg) {
            LogHelper.d(downloadInfo.getPkg() + " onFailure");

            // Saved before the message is posted so the DOWNLOAD_ERROR branch shows this failure's
            // text.
            errorMsg = msg;
            HttpHandler<File> handler = downloadInfo.getHandler();
            if (handler != null) downloadInfo.setState(handler.getState());
            try {
                db.saveOrUpdate(downloadInfo);
            } catch (DbException e) {
                LogHelper.e(e.getMessage(), e.toString());
            }
            if (baseCallBack != null) baseCallBack.onFailure(error, msg);
            // Posts DOWNLOAD_ERROR with the record; the toast, broadcast and error notification
            // all happen on handler's thread.
            DownloadManager.this.handler.sendMessage(DownloadManager.this.handler.obtainMessage(DOWNLOAD_ERROR, downloadInfo));
        }
    }

    public NotificationManager mNotiManager;
    public Notification mNotification;
    /**
     * Static and created in initNotiView, so every instance shares the last channel built; only
     * read on Android O and later.
     */
    @SuppressLint("NewApi")
    public static NotificationChannel mNotificationChannel;
    /**
     * Only built below Android O, either in initNotiView or lazily before use; on later versions
     * it stays null.
     */
    public NotificationCompat.Builder mBuilder;
    public RemoteViews remoteView;
    /**
     * Nothing in this class assigns these, so the initial and error progress bars are drawn with
     * both values at 0.
     */
    public long mCount, mCurrent;
    public long refTime;
    /**
     * Each broadcast helper replaces the intent in its field before sending it.
     */
    public Intent downBroadIntent;
    public Intent stopBroadIntent;
    public Intent errorbroadIntent;

    /**
     * The State converter must be registered before DbUtils reads any DownloadInfo, or the state
     * column could not be mapped back to an enum.
     */
    public DownloadManager(Context context) {
        ColumnConverterFactory.registerColumnConverter(HttpHandler.State.class, new HttpHandlerStateConverter());
        mContext = context;
        db = DbUtils.create(mContext);
        mHttpUtils = new HttpUtils();
        // The preference chooses the pool size here; registerPreferenceBC applies later changes.
        int poolSize = DownloadPreference.getInstance(context).isMultiDownloadTask() ? maxDownloadThread : 1;
        mHttpUtils.configRequestThreadPoolSize(poolSize);

        try {
            // Records come back ordered by the integer state column; a null result becomes an
            // empty list so later loops need no null checks.
            downloadInfoList = db.findAll(Selector.from(DownloadInfo.class).orderBy("state"));
            if (downloadInfoList == null) downloadInfoList = new ArrayList<DownloadInfo>();
            for (DownloadInfo info : downloadInfoList) {
                File file = new File(info.getFileSavePath());
                // Already-successful records are skipped; the rest are checked only when the file
                // is there.
                if (info.getState() == HttpHandler.State.SUCCESS) continue;
                if (file.exists()) {
                    // Only a file whose length equals the stored total is checked further; with a
                    // stored total of 1,048,576 a file of 524,288 bytes is left as it is so it can
                    // be resumed later.
                    if (file.length() == info.getFileLength()) {
                        // When d.a returns true the record is marked SUCCESS, a finish broadcast
                        // is sent and d.e runs on the file; otherwise the file is deleted and the
                        // record marked FAILURE.
                        if (d.a(mContext, file.getAbsolutePath())) {
                            info.setState(HttpHandler.State.SUCCESS);
                            sendFinishBroadcase(info.getFileName());
                            d.e(mContext, file.getAbsolutePath());
                        } else {
                            file.delete();
                            info.setState(HttpHandler.State.FAILURE);
                        }
                        // Saved only for records whose length matched; other records keep their
                        // stored state.
                        db.saveOrUpdate(info);
                    }
                }
            }
        } catch (DbException e) {
            LogHelper.e("", e.toString());
        }
        // Both receivers refer to mHttpUtils and downloadInfoList, so they are registered only
        // after those exist.
        registerPreferenceBC();
        registerNetChangeBC();

        // Runs after loading so records of packages already installed are dropped before any UI
        // reads the list.
        checkAndRemoveInstalledRecord();
        // Builds the channel and notification manager that handler and showErrorNotifcation depend
        // on.
        initNotiView();
    }

    /**
     * Sets up mNotiManager, the O-and-later channel or the compat builder, and a first
     * notification that opens the app's launch activity; nothing here posts it.
     */
    public void initNotiView() {
        remoteView = new RemoteViews(mContext.getPackageName(), R.layout.dlg_custom_download_notification);
        remoteView.setProgressBar(R.id.progress, (int) mCount, (int) mCurrent, false);
        remoteView.setViewVisibility(R.id.del_img, View.VISIBLE);
        remoteView.setViewVisibility(R.id.retry_btn, View.GONE);
        remoteView.setViewVisibility(R.id.progress, View.VISIBLE);
        remoteView.setViewVisibility(R.id.content_txt, View.GONE);
        remoteView.setTextViewText(R.id.title, mContext.getString(R.string.dlg_downloading));

        mNotiManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        // The launch intent is for this package's own launcher entry, so a tap on the base
        // notification opens the app.
        Intent it = mContext.getPackageManager().getLaunchIntentForPackage(mContext.getPackageName());
        PendingIntent pIntent = PendingIntent.getActivity(mContext, 0, it, 0);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The channel has id "download", a name from d.a and high importance, with lights,
            // sound and vibration turned off.
            mNotificationChannel = new NotificationChannel(
                    "download", d.a(mContext), NotificationManager.IMPORTANCE_HIGH);
            mNotificationChannel.enableLights(false);
            mNotificationChannel.setSound(null, null);
            mNotificationChannel.enableVibration(false);
            mNotiManager.createNotificationChannel(mNotificationChannel);
            Notification.Builder cBuilder = new Notification.Builder(mContext, mNotificationChannel.getId()).setAutoCancel(false)
                    .setSmallIcon(R.drawable.dlg_down).setCustomContentView(
                            remoteView).setContentIntent(pIntent).setTicker("");
            mNotification = cBuilder.build();
        } else {
            mBuilder = new NotificationCompat.Builder(mContext).setAutoCancel(false).setContent(remoteView).setContentIntent(pIntent).setSmallIcon(R.drawable.dlg_down);
            mNotification = mBuilder.build();
        }
    }

    /**
     * Builds the failed-download view: progress hidden, errorMsg shown, retry and delete buttons
     * visible, posted under the record's id so it replaces that download's progress notification.
     */
    private void showErrorNotifcation(DownloadInfo entry) {
        if (mBuilder == null) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                mBuilder = new NotificationCompat.Builder(mContext);
            }
        }
        remoteView = new RemoteViews(mContext.getPackageName(), R.layout.dlg_custom_download_notification);
        remoteView.setProgressBar(R.id.progress, (int) mCount, (int) mCurrent, false);
        remoteView.setTextViewText(R.id.title, entry.getFileName() + " 下载失败");
        remoteView.setViewVisibility(R.id.progress, View.GONE);
        remoteView.setViewVisibility(R.id.content_txt, View.VISIBLE);
        remoteView.setTextViewText(R.id.content_txt, errorMsg);
        remoteView.setViewVisibility(R.id.retry_btn, View.VISIBLE);
        remoteView.setViewVisibility(R.id.del_img, View.VISIBLE);
        // Attaches the delete PendingIntent for this id to the RemoteViews just built.
        setRemovePendingIntent((int) entry.getId());

        // No content intent is set on the O-and-later builder; below O the reused mBuilder keeps
        // whatever content intent it was last given.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Notification.Builder dBuilder = new Notification.Builder(mContext, mNotificationChannel.getId()).setCustomContentView(remoteView).setSmallIcon(R.drawable.dlg_down).setAutoCancel(false);
            mNotification = dBuilder.build();
        } else {
            mBuilder.setAutoCancel(false);
            mBuilder.setContent(remoteView);
            mNotification = mBuilder.build();
        }
        mNotiManager.notify((int) entry.getId(), mNotification);
    }

    /**
     * Listens only on the LocalBroadcastManager, so just in-process broadcasts of this action
     * resize the pool.
     */
    private void registerPreferenceBC() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("DownloadPreference.ACTION_MULTI_DL_TASK_CONFIG_CHANGE");
        LocalBroadcastManager.getInstance(mContext).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Applies the multi-task preference again: maxDownloadThread when it is on, 1 when
                // it is off.
                mHttpUtils.configRequestThreadPoolSize(DownloadPreference.getInstance(mContext)
                        .isMultiDownloadTask() ? maxDownloadThread : 1);
            }
        }, intentFilter);
    }

    /**
     * Registered on mContext for connectivity changes; only Wi-Fi events are acted on and other
     * network types are ignored.
     */
    private void registerNetChangeBC() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                ConnectivityManager connectivityManager =
                        (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo info = ConnectivityManagerCompat.getNetworkInfoFromBroadcast(connectivityManager,
                        intent);
                // Wi-Fi that is connected and not metered resumes everything; a Wi-Fi disconnect
                // hands over to guardWifiState.
                if (info.getType() == ConnectivityManager.TYPE_WIFI && info.isConnected()) {
                    if (!ConnectivityManagerCompat.isActiveNetworkMetered(connectivityManager)) {
                        resumeAllDownloadSilent();
                    }
                } else if (info.getType() == ConnectivityManager.TYPE_WIFI && info.getState()
                        == NetworkInfo.State.DISCONNECTED) {
                    guardWifiState();
                }
            }
        };
        mContext.registerReceiver(broadcastReceiver, filter);
    }

    /**
     * Copies each live handler's state into its record and then saves the whole list in one call.
     */
    public void backupDownloadInfoList() throws DbException {
        for (DownloadInfo info : downloadInfoList) {
            HttpHandler<File> handler = info.getHandler();
            if (handler != null) info.setState(handler.getState());
        }
        db.saveOrUpdateAll(downloadInfoList);
    }

    /**
     * These wrappers print and drop the DbException, so the caller cannot tell whether the
     * database write happened.
     */
    public void removeDownloadSilent(DownloadInfo downloadInfo) {
        try {
            removeDownload(downloadInfo);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    public void stopDownloadSilent(DownloadInfo downloadInfo) {
        try {
            stopDownload(downloadInfo);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    public void resumeDownloadSilent(DownloadInfo downloadInfo, RequestCallBack<File> callBack) {
        try {
            resumeDownload(downloadInfo, callBack);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * Catches Exception, not only DbException, because resumeAllDownload is declared to throw
     * Exception.
     */
    public void resumeAllDownloadSilent() {
        try {
            resumeAllDownload();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void stopAllDownloadSilent() {
        try {
            stopAllDownload();
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * For fields changed outside the callbacks, such as the paused-by-user flag that
     * resumeAllDownload reads.
     */
    public void saveDownloadInfoChangedByManual(DownloadInfo downloadInfo) {
        try {
            db.saveOrUpdate(downloadInfo);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same as the full form with stopIfNeed set to true, so asking again for a running download
     * stops it.
     */
    public void addNewDownload(String url, String fileName, String target, String pkg, String icon,
                               boolean isResume, RequestCallBack<File> callBack, API_DownloadMgr
                                       .DL_TYPE type) throws DbException {
        addNewDownload(url, fileName, target, pkg, icon, isResume, callBack, true, type);
    }

    public void addNewDownload(String url, String fileName, String target, String pkg, String icon,
                               boolean isResume, RequestCallBack<File> callBack, boolean
                                       stopIfNeed, API_DownloadMgr.DL_TYPE type) throws DbException {
        // When d.e returns false a network-error toast is shown and nothing is added.
        if (!android.support.graphics.drawable.d.e(mContext)) {
            Toast.makeText(mContext, R.string.dlg_netwrok_error, Toast.LENGTH_LONG).show();
            return;
        }
        try {
            // Records are keyed by the ".tmp" path, so "/dl/abc" is looked up and saved as
            // "/dl/abc.tmp"; onSuccess later removes the suffix.
            target += ".tmp";
            DownloadInfo downloadInfo = checkDownloadIng(target);
            if (downloadInfo != null) {
                // For an existing record: LOADING is stopped when stopIfNeed is true, FAILURE and
                // CANCELLED are resumed, and any other state is left alone; every case then
                // returns without creating a new record.
                switch (downloadInfo.getState()) {
                    case LOADING:
                        if (stopIfNeed)
                            stopDownload(downloadInfo);
                        break;
                    case FAILURE:
                    case CANCELLED:
                        resumeDownload(downloadInfo, callBack);
                        break;
                }
                return;
            }
            downloadInfo = new DownloadInfo();
            downloadInfo.setDownloadUrl(url);
            downloadInfo.setAutoResume(isResume);
            downloadInfo.setFileName(fileName);
            downloadInfo.setFileSavePath(target);
            downloadInfo.setPkg(pkg);
            downloadInfo.setIcon(icon);
            downloadInfo.setDlType(type);
            ManagerCallBack managerCallBack = new ManagerCallBack(downloadInfo, callBack);
            // The transfer starts right away with autoRename false; the handler's first state is
            // copied into the record.
            HttpHandler<File> handler = mHttpUtils.download(url, target, isResume, false, managerCallBack);
            downloadInfo.setHandler(handler);
            downloadInfo.setState(handler.getState());
            // Added at the front of the list but not saved yet; ManagerCallBack.onStart does the
            // first database write.
            downloadInfoList.add(0, downloadInfo);
            Toast.makeText(mContext, R.string.dlg_ready_download, Toast.LENGTH_LONG).show();
            downCreateStatistic(downloadInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** A toolbox row's app (from a banner tap) joins the downloads like any other. */
    public void addDownloadTask(ToolBoxListVO listVO, ToolBoxVO vo, BoxItemView itemView) {
        // Builds the target path from DOWNDIR plus IUtils.getMD5APKName of package and version
        // code, turns auto-resume on, passes no callback and tags the source as BANNER.
        try {
            addNewDownload(vo.downloadUrl, vo.name, com.dt.idobox.global.Constants.DOWNDIR
                    + IUtils.getMD5APKName(vo.packageName, vo.versionCode), vo.packageName, vo.icon, true, null,
                    API_DownloadMgr.DL_TYPE.BANNER);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * The index is into downloadInfoList; an index out of range throws from List.get.
     */
    public void resumeDownload(int index, RequestCallBack<File> callBack) throws DbException {
        DownloadInfo downloadInfo = downloadInfoList.get(index);
        resumeDownload(downloadInfo, callBack);
    }

    /**
     * Restarts a transfer only for WAITING, CANCELLED or FAILURE records or for records with no
     * handler, such as those loaded at startup; SUCCESS returns at once and a live STARTED or
     * LOADING handler is left running.
     */
    public void resumeDownload(DownloadInfo downloadInfo, RequestCallBack<File> callBack) throws DbException {
        if (downloadInfo.getState() == HttpHandler.State.SUCCESS) return;
        if (downloadInfo.getState() == HttpHandler.State.WAITING
                || downloadInfo.getState() == HttpHandler.State.CANCELLED
                || downloadInfo.getState() == HttpHandler.State.FAILURE
                || downloadInfo.getHandler() == null) {
            // The old handler is cancelled first so two transfers never write to the same file.
            if (downloadInfo.getHandler() != null) downloadInfo.getHandler().cancel();
            // This four-argument download call leaves autoRename at the HttpUtils default.
            HttpHandler<File> handler = mHttpUtils.download(
                    downloadInfo.getDownloadUrl(),
                    downloadInfo.getFileSavePath(),
                    downloadInfo.isAutoResume(),
                    new ManagerCallBack(downloadInfo, callBack));
            downloadInfo.setHandler(handler);
            downloadInfo.setState(handler.getState());
            // The new handler's state is saved before the start broadcast goes out.
            db.saveOrUpdate(downloadInfo);
            sendStartBroadcast();
        }
    }

    public void resumeAllDownload() throws Exception {
        // When d.f returns false and the user has not accepted non-Wi-Fi downloads, the dialog is
        // shown and the method returns; with no live activity bound the dialog is skipped and
        // nothing resumes.
        if (!android.support.graphics.drawable.d.f(mContext) && !isDownloadNoWifi) {
            dialogDownloadNoWifi(new NoWifiDialogListener() {
                @Override
                public void sure() {
                    try {
                        // The confirm button sets isDownloadNoWifi to true before calling sure(),
                        // so this second call gets past the check and resumes.
                        resumeAllDownload();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            return;
        }

        int downloadInfoListSize = downloadInfoList.size();
        // The size is read once, so the loop covers the records present when it starts.
        for (int i = 0; i < downloadInfoListSize; i++) {
            DownloadInfo downloadInfo = downloadInfoList.get(i);
            // A FAILURE record with a retry count above MAX_AUTO_RETRY_TIMES is skipped; records
            // paused by the user are skipped too.
            if (downloadInfo.getState() == HttpHandler.State.FAILURE && downloadInfo.getRetryTimes() > MAX_AUTO_RETRY_TIMES) {
                continue;
            }
            if (downloadInfo.isPausedByUser()) continue;
            resumeDownload(downloadInfo, null);
        }
        // Saves every record after the loop, including those that were skipped.
        db.saveOrUpdateAll(downloadInfoList);
    }

    public void stopDownload(int index) throws DbException {
        DownloadInfo downloadInfo = downloadInfoList.get(index);
        stopDownload(downloadInfo);
    }

    /**
     * Cancels a live handler and always marks the record CANCELLED, whether or not a handler was
     * running.
     */
    public void stopDownload(DownloadInfo downloadInfo) throws DbException {
        HttpHandler<File> handler = downloadInfo.getHandler();
        if (handler != null && !handler.isCancelled()) {
            handler.cancel();
            downloadInfo.setState(HttpHandler.State.CANCELLED);
        } else {
            downloadInfo.setState(HttpHandler.State.CANCELLED);
        }
        // Saved before the broadcast so receivers that read the database see the new state.
        db.saveOrUpdate(downloadInfo);
        sendStopBroadcase();
    }

    /**
     * Size extras are fixed at 100 and 100, so a receiver computing a ratio sees the download as
     * complete.
     */
    private void sendFinishBroadcase(String apkName) {
        downBroadIntent = new Intent(DOWNLOAD_FINISH_NOTIFCATION_RECEVIER);
        downBroadIntent.putExtra("apkName", apkName);
        downBroadIntent.putExtra("fileSize", (long) 100);
        downBroadIntent.putExtra("downLoadFileSize", (long) 100);
        mContext.sendBroadcast(downBroadIntent);
    }

    /**
     * Live handlers are only cancelled here, and their records keep whatever state is copied in
     * from the handler; records without a live handler are marked CANCELLED directly before the
     * whole list is saved.
     */
    public void stopAllDownload() throws DbException {
        for (DownloadInfo downloadInfo : downloadInfoList) {
            HttpHandler<File> handler = downloadInfo.getHandler();
            if (handler != null && !handler.isCancelled()) {
                handler.cancel();
            } else {
                downloadInfo.setState(HttpHandler.State.CANCELLED);
            }
        }
        db.saveOrUpdateAll(downloadInfoList);
    }

    public void removeDownload(int index) throws DbException {
        DownloadInfo downloadInfo = downloadInfoList.get(index);
        removeDownload(downloadInfo);
    }

    /**
     * Cancels a live transfer, deletes the file at the stored path (the ".tmp" path until
     * success), removes the record from list and database, and clears its notification by id.
     */
    public void removeDownload(DownloadInfo downloadInfo) throws DbException {
        HttpHandler<File> handler = downloadInfo.getHandler();
        if (handler != null && !handler.isCancelled()) {
            handler.cancel();
        }
        File file = new File(downloadInfo.getFileSavePath());
        file.delete();
        downloadInfoList.remove(downloadInfo);
        db.delete(downloadInfo);
        mNotiManager.cancel((int) downloadInfo.getId());
        sendDelDownBroadcase(downloadInfo.getFileName());
    }

    /**
     * Compares each record's id cast to int and removes only the first match; an unknown id does
     * nothing.
     */
    public void removeDownloadByDbId(int dbId) {
        for (int i = 0; i < downloadInfoList.size(); i++) {
            if ((int) downloadInfoList.get(i).getId() == dbId) {
                removeDownloadSilent(downloadInfoList.get(i));
                return;
            }
        }
    }

    /**
     * Sends DOWNLOAD_DELETE_NOTIFCATION_RECEVIER with no extras.
     */
    private void sendStopBroadcase() {
        mContext.sendBroadcast(new Intent(DOWNLOAD_DELETE_NOTIFCATION_RECEVIER));
    }

    /**
     * The apkName argument is not put on the intent; only the DOWNLOAD_DELETE_NOTIFCATION_RECEVIER
     * action is sent.
     */
    private void sendDelDownBroadcase(String apkName) {
        stopBroadIntent = new Intent(DOWNLOAD_DELETE_NOTIFCATION_RECEVIER);
        mContext.sendBroadcast(stopBroadIntent);
    }

    /**
     * Carries the file name under the "name" extra.
     */
    private void sendErrorDownBroadcase(String apkName) {
        errorbroadIntent = new Intent(DOWNLOAD_ERROR_NOTIFCATION_RECEVIER);
        errorbroadIntent.putExtra("name", apkName);
        mContext.sendBroadcast(errorbroadIntent);
    }

    /**
     * Sends DOWNLOAD_DELETE_NOTIFCATION_RECEVIER, the same action as sendStopBroadcase and
     * sendDelDownBroadcase.
     */
    private void sendStartBroadcast() {
        mContext.sendBroadcast(new Intent(DOWNLOAD_DELETE_NOTIFCATION_RECEVIER));
    }

    /**
     * Extras are the file name, total length and bytes so far for receivers that draw progress.
     */
    private void sendLoadingBroadcase(DownloadInfo entry) {
        downBroadIntent = new Intent(DOWNLOAD_NOTIFCATION_RECEVIER);
        downBroadIntent.putExtra("apkName", entry.getFileName());
        downBroadIntent.putExtra("fileSize", entry.getFileLength());
        downBroadIntent.putExtra("downLoadFileSize", entry.getProgress());
        mContext.sendBroadcast(downBroadIntent);
    }

    public int getDownloadInfoListCount() {
        return downloadInfoList.size();
    }

    /**
     * Counts from the database, not the list, taking rows whose stored integer state is below 5.
     */
    public int getDownloadNoFinishCount() {
        try {
            downloadNoFinishList = db.findAll(Selector.from(DownloadInfo.class).where("state", "<", 5));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // If the query throws, the count comes from the list left by the previous call, or 0 on
        // the first call.
        if (downloadNoFinishList == null) {
            downloadNoFinishList = new ArrayList<DownloadInfo>();
        }
        return downloadNoFinishList.size();
    }

    /**
     * Returns null only when the list is empty; a bad index on a non-empty list still throws.
     */
    public DownloadInfo getDownloadInfo(int index) {
        if (downloadInfoList != null && downloadInfoList.size() > 0) {
            return downloadInfoList.get(index);
        }
        return null;
    }

    /**
     * Searches from the end of the list, so with two records of the same name the one nearer the
     * end is returned; name must not be null while the list has entries.
     */
    public DownloadInfo getDownloadInfoByName(String name) {
        if (downloadInfoList != null && downloadInfoList.size() > 0) {
            int i = downloadInfoList.size() - 1;
            for (; i >= 0; i--) {
                if (name.equals(downloadInfoList.get(i).getFileName())) {
                    return downloadInfoList.get(i);
                }
            }
        }
        return null;
    }

    /**
     * The target must carry the ".tmp" suffix that addNewDownload adds, since paths are compared
     * exactly.
     */
    public DownloadInfo checkDownloadIng(String target) {
        if (downloadInfoList != null && !TextUtils.isEmpty(target)) {
            for (DownloadInfo downloadInfo : downloadInfoList) {
                if (target.equals(downloadInfo.getFileSavePath())) {
                    return downloadInfo;
                }
            }
        }
        return null;
    }

    /**
     * Returns null when no record has this path.
     */
    public HttpHandler.State checkDownloadState(String target) {
        if (downloadInfoList != null && !TextUtils.isEmpty(target)) {
            for (DownloadInfo downloadInfo : downloadInfoList) {
                if (target.equals(downloadInfo.getFileSavePath())) {
                    // a record read back from the database has no handler until it is resumed
                    return downloadInfo.getHandler() != null ? downloadInfo.getHandler().getState() : downloadInfo.getState();
                }
            }
        }
        return null;
    }

    /**
     * The url must not be null while the list has entries, because equals is called on it.
     */
    public DownloadInfo getDownloadInfo(String url) {
        if (downloadInfoList != null && downloadInfoList.size() > 0) {
            for (DownloadInfo downloadInfo : downloadInfoList) {
                if (url.equals(downloadInfo.getDownloadUrl())) {
                    return downloadInfo;
                }
            }
        }
        return null;
    }

    /**
     * Keeps the first bound activity until the soft reference is cleared; a later call with
     * another activity is ignored while it is still held.
     */
    public void bindUIContext(Activity activity) {
        if (mUIContextRef == null || mUIContextRef.get() == null)
            mUIContextRef = new SoftReference<Activity>(activity);
    }

    /**
     * Reads the stored record states, not the handlers, so the answer is only as current as the
     * last state copy.
     */
    public boolean isDownloading() {
        for (DownloadInfo downloadInfo : downloadInfoList) {
            if (downloadInfo.getState() == HttpHandler.State.WAITING
                    || downloadInfo.getState() == HttpHandler.State.STARTED
                    || downloadInfo.getState() == HttpHandler.State.LOADING) {
                return true;
            }
        }
        return false;
    }

    public DownloadInfo findDownloadInfoByPackageName(String pkgName) {
        for (DownloadInfo info : downloadInfoList) {
            String pkg = info.getPkg();
            if (pkg != null && pkg.equals(pkgName)) {
                return info;
            }
        }
        return null;
    }

    /**
     * Calls equals on each record's URL, so every record in the list must have a non-null download
     * URL.
     */
    public DownloadInfo findDownloadInfoByUrl(String url) {
        for (DownloadInfo info : downloadInfoList) {
            if (info.getDownloadUrl().equals(url)) {
                return info;
            }
        }
        return null;
    }

    /**
     * Called only when the user confirms the no-Wi-Fi dialog.
     */
    public interface NoWifiDialogListener {
        void sure();
    }

    /**
     * Acts only when d.f returns false, non-Wi-Fi downloads have not been accepted and something
     * is downloading; it then stops all downloads and returns true, otherwise false.
     */
    private boolean guardWifiState() {
        if (!android.support.graphics.drawable.d.f(mContext
                .getApplicationContext()) && !isDownloadNoWifi && isDownloading()) {
            try {
                stopAllDownload();
                // With no activity bound a toast reports the stop; with one bound,
                // resumeAllDownload fails the same checks and shows the confirm dialog instead.
                if (mUIContextRef.get() == null) {
                    Toast.makeText(mContext, "当前无Wifi,已停止所有下载.", Toast.LENGTH_LONG).show();
                } else {
                    resumeAllDownload();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        }
        return false;
    }

    /**
     * Only the two dialog buttons change this, and it stays set until one of them is pressed
     * again.
     */
    public boolean isDownloadNoWifi = false;

    /**
     * Shown only for a bound activity that is not finishing; otherwise the listener is never
     * called and downloads stay as they are.
     */
    public void dialogDownloadNoWifi(final NoWifiDialogListener listener) {
        Activity activity = mUIContextRef.get();
        if (activity != null && !activity.isFinishing()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setMessage("当前非Wifi环境，继续下载将产生流量消耗，确定继续下载？");
            builder.setTitle("提示");
            builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    isDownloadNoWifi = true;
                    listener.sure();
                }
            });
            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Cancelling clears the flag and sends the stop broadcast; it does not touch
                    // any handler.
                    isDownloadNoWifi = false;
                    sendStopBroadcase();
                }
            });
            builder.create().show();
        }
    }

    /**
     * getApplicationInfo throws NameNotFoundException for a package that is not installed, which
     * leaves isInstalled false; records with a null or empty package are kept.
     */
    public boolean checkAndRemoveInstalledRecord() {
        boolean updates = false;
        for (int i = 0; i < downloadInfoList.size(); i++) {
            String pkg = downloadInfoList.get(i).getPkg();
            boolean isInstalled = false;
            if (pkg != null && !"".equals(pkg)) {
                try {
                    ApplicationInfo info = mContext.getPackageManager().getApplicationInfo(pkg, 0);
                    if (info != null) {
                        isInstalled = true;
                    }
                } catch (PackageManager.NameNotFoundException e) {
                }
            }
            if (!isInstalled) {
                continue;
            }
            DownloadInfo info = downloadInfoList.get(i);
            try {
                db.delete(info);
            } catch (DbException e) {
                e.printStackTrace();
            }
            // The index steps back after a removal so the record that slid into this slot is
            // checked next; with [A installed, B], A goes and i returns to 0 for B. The file on
            // disk is not deleted.
            downloadInfoList.remove(i);
            i--;
            updates = true;
        }
        return updates;
    }

    /**
     * Where a download comes from: the flashing screen, a web page, the banner, a notification
     * (of the must-have tab or the other) or one of the two tabs.
     */
    public static API_DownloadMgr.DL_TYPE logicDlFromState(boolean isFromFrame, boolean isFromBnrClick, boolean isMustApp,
                                                           boolean isFromNotifcation, boolean isFromWebView) {
        // Checks run in a fixed order, so the first true flag wins: frame, then web view, then
        // banner, then notification; isMustApp only picks tab 2 over tab 1.
        if (isFromFrame) return API_DownloadMgr.DL_TYPE.FRAME;
        if (isFromWebView) return API_DownloadMgr.DL_TYPE.H5BOX;
        if (isFromBnrClick) return API_DownloadMgr.DL_TYPE.BANNER;
        if (isFromNotifcation) return isMustApp ? API_DownloadMgr.DL_TYPE.NOTI_TAB2 : API_DownloadMgr.DL_TYPE.NOTI_TAB1;
        return isMustApp ? API_DownloadMgr.DL_TYPE.APP_TAB2 : API_DownloadMgr.DL_TYPE.APP_TAB1;
    }

    /**
     * Maps each type to its statistics label; null or any unlisted type gives "other".
     */
    public String getTypeContent(API_DownloadMgr.DL_TYPE type) {
        String typeContent = "other";
        if (type == API_DownloadMgr.DL_TYPE.OTHER) {
            typeContent = "other";
        } else if (type == API_DownloadMgr.DL_TYPE.BANNER) {
            typeContent = "banner";
        } else if (type == API_DownloadMgr.DL_TYPE.FRAME) {
            typeContent = "frame";
        } else if (type == API_DownloadMgr.DL_TYPE.NOTI_TAB2) {
            typeContent = "noti_tab2";
        } else if (type == API_DownloadMgr.DL_TYPE.APP_TAB2) {
            typeContent = "app_tab2";
        } else if (type == API_DownloadMgr.DL_TYPE.NOTI_TAB1) {
            typeContent = "noti_tab1";
        } else if (type == API_DownloadMgr.DL_TYPE.APP_TAB1) {
            typeContent = "app_tab1";
        } else if (type == API_DownloadMgr.DL_TYPE.FOLDER) {
            typeContent = "folder";
        } else if (type == API_DownloadMgr.DL_TYPE.EXIT_GLITTER) {
            typeContent = "glitter";
        } else if (type == API_DownloadMgr.DL_TYPE.Flash) {
            typeContent = "flash";
        } else if (type == API_DownloadMgr.DL_TYPE.H5BOX) {
            typeContent = "h5box";
        }
        return typeContent;
    }

    /**
     * The create, start, finish and install events build the same three-entry map; pkg "com.x"
     * with BANNER gives pkg "com.x:banner", from "banner" and banner "com.x".
     */
    public void downCreateStatistic(DownloadInfo downloadInfo) {
        Map<String, String> eventMap = new HashMap<String, String>();
        eventMap.put("pkg", downloadInfo.pkg + ":" + getTypeContent(downloadInfo.getDlType()));
        eventMap.put("from", getTypeContent(downloadInfo.getDlType()));
        eventMap.put(getTypeContent(downloadInfo.getDlType()), downloadInfo.pkg);
        UMPostUtils.INSTANCE.onEventMap(mContext,
                "dl_mgr_create", eventMap);
    }

    public void downStartStatistic(DownloadInfo downloadInfo) {
        Map<String, String> eventMap = new HashMap<String, String>();
        eventMap.put("pkg", downloadInfo.pkg + ":" + getTypeContent(downloadInfo.getDlType()));
        eventMap.put("from", getTypeContent(downloadInfo.getDlType()));
        eventMap.put(getTypeContent(downloadInfo.getDlType()), downloadInfo.pkg);
        UMPostUtils.INSTANCE.onEventMap(mContext,
                "dl_mgr_start", eventMap);
    }

    public void downFinishStatistic(DownloadInfo downloadInfo) {
        Map<String, String> eventMap = new HashMap<String, String>();
        eventMap.put("pkg", downloadInfo.pkg + ":" + getTypeContent(downloadInfo.getDlType()));
        eventMap.put("from", getTypeContent(downloadInfo.getDlType()));
        eventMap.put(getTypeContent(downloadInfo.getDlType()), downloadInfo.pkg);
        UMPostUtils.INSTANCE.onEventMap(mContext,
                "dl_mgr_finish", eventMap);
    }

    public void downInstallWindowStatistic(DownloadInfo downloadInfo) {
        Map<String, String> eventMap = new HashMap<String, String>();
        eventMap.put("pkg", downloadInfo.pkg + ":" + getTypeContent(downloadInfo.getDlType()));
        eventMap.put("from", getTypeContent(downloadInfo.getDlType()));
        eventMap.put(getTypeContent(downloadInfo.getDlType()), downloadInfo.pkg);
        UMPostUtils.INSTANCE.onEventMap(mContext,
                "dl_mgr_install", eventMap);
    }

    /**
     * The record id is the request code, so each download's delete button keeps its own
     * PendingIntent; with one shared code the extras of the last call would go to every button.
     */
    private void setRemovePendingIntent(int id) {
        try {
            Intent intent = new Intent(mContext, DownloadService.class);
            intent.putExtra("isDelDowningFile", true);
            intent.putExtra("id", id);
            PendingIntent pendingIntent = PendingIntent.getService(mContext, id, intent, PendingIntent
                    .FLAG_UPDATE_CURRENT);
            remoteView.setOnClickPendingIntent(R.id.del_img, pendingIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public int getMaxDownloadThread() {
        return maxDownloadThread;
    }

    /**
     * Changes the value used the next time the pool is sized; the running HttpUtils pool keeps its
     * size until the preference broadcast arrives.
     */
    public void setMaxDownloadThread(int maxDownloadThread) {
        this.maxDownloadThread = maxDownloadThread;
    }
}
