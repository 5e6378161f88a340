/*
 * Keeps two download switches, Wi-Fi auto-download and multiple parallel tasks, in a JSON file
 * through JsonMgr. Each getter and setter first reloads the file, so the in-memory bean is only a
 * working copy. Setters write the file back and then send a local broadcast, so other components
 * can react to the change.
 */
package com.vallelia.dlmgr.manager;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

public class DownloadPreference {

    public static final String PREFERENCE_FILE_NAME = "DownloadManager.pref";
    public Context mContext;
    public static DownloadPreference sDownloadPreference;
    public DownloadPreferenceBean mDownloadPreferenceBean;
    public static final String ACTION_WIFI_AUTO_DL_CONFIG_CHANGE = "DownloadPreference.ACTION_WIFI_AUTO_DL_CONFIG_CHANGE";
    public static final String ACTION_MULTI_DL_TASK_CONFIG_CHANGE = "DownloadPreference.ACTION_MULTI_DL_TASK_CONFIG_CHANGE";

    /**
     * Creating the data folder up front lets later reads find their path, though writeData also
     * creates it again.
     */
    public DownloadPreference(Context context) {
        this.mContext = context;
        JsonMgr.initDataDir();
    }

    /**
     * Stores the application context, not the caller's, because the single instance outlives any
     * one activity.
     */
    public static synchronized DownloadPreference getInstance(Context context) {
        if (sDownloadPreference == null) {
            sDownloadPreference = new DownloadPreference(context.getApplicationContext());
        }
        return sDownloadPreference;
    }

    /**
     * Reads DATADIR + "DownloadManager.pref" + ".data". A missing, empty or unparsable file yields
     * null, which is replaced by a fresh bean whose two switches both default to true.
     */
    private void loadFromFile() {
        mDownloadPreferenceBean = (DownloadPreferenceBean)JsonMgr.readJsonData(PREFERENCE_FILE_NAME, DownloadPreferenceBean.class);
        if (mDownloadPreferenceBean == null) {
            mDownloadPreferenceBean = new DownloadPreferenceBean();
        }
    }

    public boolean isWifiAutoDownload() {
        loadFromFile();
        return mDownloadPreferenceBean.isWifiAutoDownload();
    }

    public boolean isMultiDownloadTask() {
        loadFromFile();
        return mDownloadPreferenceBean.isMultiDownloadTask();
    }

    /**
     * Order matters: reload so the other switch keeps its stored value, change one field, save,
     * then broadcast. Listeners are notified even if the write returned false.
     */
    public void setWifiAutoDownload(boolean newWifiAutoDownload) {
        loadFromFile();
        mDownloadPreferenceBean.setWifiAutoDownload(newWifiAutoDownload);
        JsonMgr.writeData(mDownloadPreferenceBean, PREFERENCE_FILE_NAME);
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent(ACTION_WIFI_AUTO_DL_CONFIG_CHANGE));

    }

    public void setMultiDownloadTask(boolean newMultiDownloadTask) {
        loadFromFile();
        mDownloadPreferenceBean.setMultiDownloadTask(newMultiDownloadTask);
        JsonMgr.writeData(mDownloadPreferenceBean, PREFERENCE_FILE_NAME);
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent(ACTION_MULTI_DL_TASK_CONFIG_CHANGE));
    }

    /**
     * Gson serialises the two public boolean fields, so their names become the JSON keys in the
     * stored file.
     */
    public class DownloadPreferenceBean{

        public boolean isWifiAutoDownload = true;
        public boolean isMultiDownloadTask = true;

        public boolean isWifiAutoDownload() {
            return isWifiAutoDownload;
        }

        public boolean isMultiDownloadTask() {
            return isMultiDownloadTask;
        }

        public void setWifiAutoDownload(boolean wifiAutoDownload) {
            isWifiAutoDownload = wifiAutoDownload;
        }

        public void setMultiDownloadTask(boolean multiDownloadTask) {
            isMultiDownloadTask = multiDownloadTask;
        }
    }
}
