/*
 * Checks for a newer app version and decides whether and how to tell the user, keeping one
 * instance per application context in a static map. update starts an UpdateCheckTask that reports
 * back through this object's CheckCallback methods. Those methods compare version codes, apply the
 * network-mode and show-count rules kept in the "AutoUpdater" preferences, show a dialog or
 * notification, and pass the outcome to an UpdateResultCallback. A shown profile is also cached as
 * a string in the "KVP" preferences, where DownloadManagerService reads it for Wi-Fi pre-download.
 * Failed checks log, send analytics events and go through failedRetry, and this instance's own
 * result methods do nothing.
 */
package com.lanvenor.autoupdater;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Handler;

import com.lanvenor.autoupdater.analytics.Analytics;
import com.lanvenor.autoupdater.analytics.LifecycleTracker;
import com.lanvenor.autoupdater.analytics.PreferenceCommitter;
import com.lanvenor.autoupdater.util.Logger;
import com.lanvenor.autoupdater.util.PackageUtils;
import com.lanvenor.autoupdater.checker.CheckCallback;
import com.lanvenor.autoupdater.checker.UpdateCheckTask;
import com.lanvenor.autoupdater.checker.UpdateResultCallback;
import com.lanvenor.autoupdater.downloader.DownloadManagerService;
import com.lanvenor.autoupdater.notice.NoticePresenter;
import com.lanvenor.autoupdater.notice.UpdateDialogActivity;
import com.lanvenor.autoupdater.version.VersionProfile;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

public class AutoUpdater implements CheckCallback, UpdateResultCallback {

    /**
     * Receives analytics events. The instance keeps the callback given on its first getInstance
     * call and hands it to LifecycleTracker in the constructor and to Analytics.setCallback on
     * every update.
     */
    public interface AnalyticsCallback {
        void capture(Context context, String event);
        void capture(Context context, String event, Map<String, String> properties);
    }

    /**
     * Network modes checked in hasToShowNotice; setUpdateMode accepts only the values 1 to 3 that
     * these constants cover.
     */
    public static final int UPDATE_MODE_WIFI_PREFERED = 1;
    public static final int UPDATE_MODE_WIFI_ONLY = 2;
    public static final int UPDATE_MODE_ALL_NETWORK = 3;
    /**
     * Retry window: failedRetry waits 180000 ms plus a random value below 600000 ms, so between
     * 180000 and 779999 ms. With RETRY_MAX at 0 and update resetting mRetryCnt to 0, the first
     * failure already meets the limit and goes straight to returnError.
     */
    private static final int RETRY_MAX = 0;
    private static final int RETRY_SINCE = 180000;
    private static final int RETRY_UNTIL = 600000;
    /**
     * Default for mShowCountRequired. Off Wi-Fi in Wi-Fi-preferred mode, the notice then shows at
     * every second stored count after the first.
     */
    private static final int DEFAULT_COUNT_REQUIRED = 2;
    /**
     * Key in the "KVP" preferences holding the last shown profile string; written in versionReady
     * and read by DownloadManagerService.NetworkChangeReceiver.
     */
    public static final String PROFILE_CACHE = "PROFILE_CACHE";

    /**
     * Keyed by application context, so every activity of one app maps to the same AutoUpdater;
     * access is guarded by synchronizing on the map itself.
     */
    private static final Map<Context, AutoUpdater> sInstances = new HashMap<>();

    private Context mContext;
    private AnalyticsCallback mAnalyticsCallback;
    private int mUpdateMode;
    private int mShowCountRequired;
    private boolean mForceUpdate;
    private boolean mPreDownload;

    /**
     * Receiver of check results passed to every UpdateCheckTask; the constructor sets it to this
     * instance.
     */
    CheckCallback mCheckResultCallback;
    /**
     * Retries scheduled since the last update call, compared with RETRY_MAX in failedRetry.
     */
    int mRetryCnt = 0;

    private AutoUpdater(Context context, AnalyticsCallback callback){
        this.mAnalyticsCallback = callback;
        this.mShowCountRequired = DEFAULT_COUNT_REQUIRED;
        this.mUpdateMode = UPDATE_MODE_WIFI_PREFERED;
        this.mForceUpdate = false;
        this.mPreDownload = false;
        this.mCheckResultCallback = this;
        this.mContext = context;
        // getInstance passes the application context here, and the cast to Application relies on
        // that. Because instances are cached, the lifecycle tracker is registered once per
        // instance.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            ((Application)context).registerActivityLifecycleCallbacks(LifecycleTracker.create(context, mAnalyticsCallback));
        }
    }

    /**
     * Returns null for a null context. The callback argument only takes effect on the call that
     * creates the instance; later calls return the cached instance unchanged.
     */
    public static synchronized AutoUpdater getInstance(Context context, AnalyticsCallback callback) {
        if (context == null) {
            return null;
        }
        synchronized (sInstances) {
            context = context.getApplicationContext();
            AutoUpdater updater = sInstances.get(context);
            if(updater == null){
                updater = new AutoUpdater(context, callback);
                sInstances.put(context, updater);
            }
            return updater;
        }
    }

    /**
     * @param mode legal value in {UPDATE_MODE_ALL_NETWORK, UPDATE_MODE_WIFI_ONLY, UPDATE_MODE_WIFI_PREFERED}
     */
    public void setUpdateMode(int mode){
        // Only 1 to 3 pass; anything else throws before the field changes.
        if (mode <= 0 || mode > UPDATE_MODE_ALL_NETWORK){
            throw new IllegalArgumentException("Invalid mode!");
        }
        this.mUpdateMode = mode;
    }

    /**
     * @param required value between (0, infinity]
     */
    public void setShowCountRequired(int required){
        // Must be positive: hasToShowNotice takes the stored count modulo this value, and 0 would
        // throw ArithmeticException there. Example: with 3, off Wi-Fi in Wi-Fi-preferred mode the
        // notice shows at stored counts 3, 6, 9.
        this.mShowCountRequired = required;
    }

    public void setForceUpdate(boolean forceUpdate){
        this.mForceUpdate = forceUpdate;
    }

    public void setPreDownload(boolean preDownload){
        this.mPreDownload = preDownload;

        Analytics.capture(this.mContext, "PreDownload", new HashMap<String, String>(){
            {
                put("preDownload", String.valueOf(preDownload));
            }
        });

        //whether to download the app when network is WIFI
        Intent intent = new Intent(this.mContext, DownloadManagerService.class);
        // Starting the service with no action makes it register its network receiver when the flag
        // is true and unregister it when false. The same flag is also passed to the update dialog.
        intent.putExtra("PRE_DOWNLOAD", preDownload);
        this.mContext.startService(intent);
    }

    public void update(Activity activity) {
        Analytics.setCallback(activity, mAnalyticsCallback);

        // Resetting the count gives each explicit update a fresh retry budget. This overload uses
        // the instance itself, whose result methods do nothing, as the result callback.
        mRetryCnt = 0;
        UpdateCheckTask task = new UpdateCheckTask(activity, mCheckResultCallback, this);
        task.execute();
    }

    public void update(Activity activity, UpdateResultCallback callback) {
        Analytics.setCallback(activity, mAnalyticsCallback);

        mRetryCnt = 0;
        // Same as update(Activity), but outcomes go to the given callback, which failedRetry also
        // carries into any retried check.
        UpdateCheckTask task = new UpdateCheckTask(activity, mCheckResultCallback, callback);
        task.execute();
    }

    // <editor-fold defaultstate="collapsed" desc="implement CheckCallback interface">
    @Override
    public void versionReady(Activity activity, VersionProfile profile, UpdateResultCallback callback) {
        // Only a strictly higher remote version code counts as an update; an equal or lower one
        // goes to versionUpToDate. hasToShowNotice runs first and bumps the per-version check
        // counter on every call, while the DontShow flag is read only when it returns true.
        int currentVersion = PackageUtils.getVersionCode(activity);
        if(profile.versionCode() - currentVersion > 0) {
            if(hasToShowNotice(activity, profile.versionCode())
                    && !hasUserTappedToNotShowNoticeAgain(activity, profile.versionCode())) {
                if (profile.notification()) {
                    showNotification(activity, profile);
                }else {
                    showDialog(activity, profile);
                }

                //cache version profile for auto download
                Context context = activity.getApplicationContext();
                String versionProfile = profile.toString();
                SharedPreferences sp = context.getSharedPreferences("KVP", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sp.edit();
                // Cached for notifications as well as dialogs, so the pre-download receiver can
                // later rebuild the profile from this string.
                PreferenceCommitter.commit(editor.putString(PROFILE_CACHE, versionProfile));

                Logger.info("AutoUpdater", "Found new version.");

                Analytics.capture(activity.getApplicationContext(), "NewVersionFounded", null);

                Analytics.capture(activity.getApplicationContext(), "NewVersionFoundedEx", new HashMap<String, String>() {
                    {
                        put("updateVersionCode", String.valueOf(profile.versionCode()));
                    }
                });

                // Reached only when the notice is shown. An update that the rules suppress is
                // reported through foundUpdateAndDontShowIt without caching the profile or sending
                // analytics.
                callback.foundUpdateAndShowIt(profile);
                return;
            }
            callback.foundUpdateAndDontShowIt(profile);
            return;
        }

        versionUpToDate(activity, callback);
    }

    @Override
    public void unpublished(Activity activity, UpdateResultCallback callback) {
        String channel = PackageUtils.getChannel(activity);

        Logger.info("AutoUpdater", "No version published for current channel: " + channel);
        Analytics.capture(activity.getApplicationContext(), "NoVersionPublished", null);
        callback.returnUnpublished();
    }

    @Override
    public void versionUpToDate(Activity activity, UpdateResultCallback callback) {
        Logger.info("AutoUpdater", "Current version is up to date.");
        Analytics.capture(activity.getApplicationContext(), "NoVersionFounded", null);
        callback.returnUpToDate();
    }

    @Override
    public void error(Activity activity, int code, UpdateResultCallback callback) {
        // Every code sends the two check-error events except the offline case, which only logs;
        // all codes then go through failedRetry.
        switch (code){
            case 258: // IO error
                Logger.error("AutoUpdater", "IO error on pulling version info.");
                Analytics.capture(activity.getApplicationContext(), "UpdateCheckError", null);
                Analytics.capture(activity.getApplicationContext(), "UpdateCheckErrorEx", new HashMap<String, String>(){
                    {
                        put("reason", "IOError");
                    }
                });
                break;
            case 257: // format error
                Logger.error("AutoUpdater", "The format of version info is invalid.");
                Analytics.capture(activity.getApplicationContext(), "UpdateCheckError", null);
                Analytics.capture(activity.getApplicationContext(), "UpdateCheckErrorEx", new HashMap<String, String>(){
                    {
                        put("reason", "FormatError");
                    }
                });
                break;
            case 260: // server error
                Logger.error("AutoUpdater", "Server error on pulling version info.");
                Analytics.capture(activity.getApplicationContext(), "UpdateCheckError", null);
                Analytics.capture(activity.getApplicationContext(), "UpdateCheckErrorEx", new HashMap<String, String>(){
                    {
                        put("reason", "ServerError");
                    }
                });
                break;
            case 261: // network error
                Logger.error("AutoUpdater", "Network error on pulling version info.");
                Analytics.capture(activity.getApplicationContext(), "UpdateCheckError", null);
                Analytics.capture(activity.getApplicationContext(), "UpdateCheckErrorEx", new HashMap<String, String>(){
                    {
                        put("reason", "NetworkError");
                    }
                });
                break;
            case 259: // network offline
                Logger.error("AutoUpdater", "Network is offline.");
                break;

            default:
                Logger.info("AutoUpdater", "Unknown error(" + code +") on pulling version info.");
                Analytics.capture(activity.getApplicationContext(), "UpdateCheckError", null);
                Analytics.capture(activity.getApplicationContext(), "UpdateCheckErrorEx", new HashMap<String, String>(){
                    {
                        put("reason", "Unknown");
                    }
                });
                break;
        }

        failedRetry(activity, code, callback);
    }
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="implement UpdateResultCallback interface">
    @Override
    public void foundUpdateAndShowIt(VersionProfile profile) {
        // do nothing
    }

    @Override
    public void foundUpdateAndDontShowIt(VersionProfile profile) {
        // do nothing
    }

    @Override
    public void returnUpToDate() {
        // do nothing
    }

    @Override
    public void returnUnpublished() {
        // do nothing
    }

    @Override
    public void returnError(int code) {
        // do nothing
    }
    // </editor-fold>

    private boolean hasToShowNotice(Context context, int versionCode){
        // Counts are stored per version code under "CheckMade" plus the code, so a newer release
        // starts again from 0. Every path stores cnt+1 before returning, whatever the result.
        SharedPreferences sp = context.getSharedPreferences("AutoUpdater", Activity.MODE_PRIVATE);
        int cnt = sp.getInt("CheckMade" + versionCode, 0);

        if (mUpdateMode == UPDATE_MODE_ALL_NETWORK){
            saveNumberOfChecksForUpdatedVersion(context, versionCode, cnt+1);
            return true;
        }

        // Outside all-network mode, a connected Wi-Fi network always shows the notice.
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = manager.getActiveNetworkInfo();
        boolean isWifiConnected = (null != networkInfo) && (ConnectivityManager.TYPE_WIFI == networkInfo.getType()) && networkInfo.isConnected();
        if (isWifiConnected){
            saveNumberOfChecksForUpdatedVersion(context, versionCode, cnt+1);
            return true;
        }

        // Off Wi-Fi, only Wi-Fi-preferred mode can still show, and never on the first check. With
        // the default of 2, stored counts 0 and 1 return false, 2 returns true, 3 false and 4
        // true. Wi-Fi-only mode always ends in false here.
        if(mUpdateMode == UPDATE_MODE_WIFI_PREFERED) {
            if(0 != cnt) {
                if (0 == cnt%mShowCountRequired) {
                    saveNumberOfChecksForUpdatedVersion(context, versionCode, cnt+1);
                    return true;
                }
            }
        }
        saveNumberOfChecksForUpdatedVersion(context, versionCode, cnt+1);
        return false;
    }

    private boolean hasUserTappedToNotShowNoticeAgain(Context context, int versionCode){
        SharedPreferences sp = context.getSharedPreferences("AutoUpdater", Activity.MODE_PRIVATE);
        // Per-version flag read from the same preferences file as the counters, defaulting to
        // false when absent.
        return sp.getBoolean("DontShow"+versionCode, false);
    }

    private void saveNumberOfChecksForUpdatedVersion(Context context, int versionCode, int cnt){
        SharedPreferences sp = context.getSharedPreferences("AutoUpdater", Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt("CheckMade" + versionCode, cnt);
        // commit writes synchronously, so the next hasToShowNotice call reads the updated count.
        editor.commit();
    }

    private void showDialog(Activity activity, VersionProfile profile){
        // The dialog activity receives the profile as a string, plus the force-update and
        // pre-download settings in effect at this moment.
        Intent intent = new Intent(activity, UpdateDialogActivity.class);
        intent.setAction(Intent.ACTION_VIEW);
        intent.putExtra("VERSION_PROFILE", profile.toString());
        intent.putExtra("FORCE_UPDATE", mForceUpdate);
        intent.putExtra("PRE_DOWNLOAD", mPreDownload);
        activity.startActivity(intent);
    }

    private void showNotification(Context context, VersionProfile profile){
        NoticePresenter.show(context, profile);
    }

    private void failedRetry(Activity activity, int code, UpdateResultCallback callback) {
        // With RETRY_MAX at 0, this branch is taken on the first failure and ends the attempt with
        // returnError. The offline and format checks below apply only while mRetryCnt is below
        // RETRY_MAX, and they return without calling returnError.
        if(mRetryCnt >= RETRY_MAX) {//do it next startup
            Logger.info("AutoUpdater", "Retry count reach max, do it next startup.");
            callback.returnError(code);
            return;
        }

        // offline and format errors are not retried
        if(code == 259 || code == 257){
            return;
        }

        // Example: a random value of 250000 gives a delay of 430000 ms.
        int delay = genRandom(RETRY_UNTIL) + RETRY_SINCE;
        Logger.info("AutoUpdater", "Pull version info failed, try again in " + delay + "ms");
        // new Handler() binds to the calling thread's Looper, so failedRetry must run on a thread
        // that has one. The retry reuses the same activity and callback.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mRetryCnt += 1;
                UpdateCheckTask task = new UpdateCheckTask(activity, AutoUpdater.this.mCheckResultCallback, callback);
                task.execute();
            }
        }, delay);
    }

    private int genRandom(int max){
        // Seeded with the current time on each call; nextInt(max) returns 0 to max-1.
        Random rand = new Random(System.currentTimeMillis());
        return rand.nextInt(max);
    }
}
