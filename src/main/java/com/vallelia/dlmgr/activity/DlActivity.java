/*
 * Lists downloads from the shared DownloadManager that DownloadService creates. The adapter reads
 * counts and items straight from the manager on each layout pass. While the activity is started it
 * binds itself to the manager, prunes the records of installed apps, and listens for the manager's
 * progress, finish, delete and error broadcasts, each of which only redraws the list. Row events
 * go through onControl and confirmDelete. These change the download through the manager's silent
 * calls and then refresh the list.
 */
package com.vallelia.dlmgr.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.bumptech.glide.request.RequestOptions;
import com.dotools.utils.d;
import com.lidroid.xutils.http.HttpHandler;
import com.vallelia.dlmgr.R;
import com.vallelia.dlmgr.bean.DownloadInfo;
import com.vallelia.dlmgr.manager.DownloadManager;
import com.vallelia.dlmgr.manager.DownloadService;
import com.vallelia.dlmgr.view.DlListItemLayout;

import java.io.File;

/**
 * The download list: one DlListItemLayout row per download, refreshed by the manager's
 * broadcasts. The row's button pauses, continues or installs; a long press deletes after a confirm.
 */
public class DlActivity extends Activity {
    public DownloadManager mDownloadManager;
    public ListView mListView;
    /**
     * Handed to every row along with its download; the placeholder drawable is dlg_down.
     */
    public RequestOptions mOptions = new RequestOptions().placeholder(R.drawable.dlg_down);
    public BaseAdapter mAdapter = new BaseAdapter() {
        @Override
        public int getCount() {
            // No copy of the list is kept: count and items come from the manager, so
            // notifyDataSetChanged alone is enough to pick up changes.
            return mDownloadManager.getDownloadInfoListCount();
        }

        @Override
        public Object getItem(int position) {
            return mDownloadManager.getDownloadInfo(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the id, so ids shift whenever an earlier download is
            // removed.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled. The cast holds because this adapter only ever creates
            // DlListItemLayout rows.
            DlListItemLayout row = convertView == null ? new DlListItemLayout(DlActivity.this) : (DlListItemLayout) convertView;
            // info is final, so the listener set below acts on the download that was bound here.
            final DownloadInfo info = mDownloadManager.getDownloadInfo(position);
            row.setDownloadInfo(info, DlActivity.this, mOptions);
            row.setEventListener(new DlListItemLayout.EventListener() {
                @Override
                public void onControlClick() {
                    onControl(info);
                }

                @Override
                public boolean onItemLongClick() {
                    confirmDelete(info);
                    return true;
                }
            });
            return row;
        }
    };
    public BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Every subscribed action, whatever its extras, just redraws the rows from the
            // manager.
            mAdapter.notifyDataSetChanged();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.dlg_title);
        // Returns the one static manager, which is created with the application context on the
        // first call from anywhere.
        mDownloadManager = DownloadService.getDownloadManager(this);
        mListView = new ListView(this);
        mListView.setAdapter(mAdapter);
        setContentView(mListView);
    }

    @Override
    protected void onStart() {
        super.onStart();
        mDownloadManager.bindUIContext(this);
        mDownloadManager.checkAndRemoveInstalledRecord();
        IntentFilter filter = new IntentFilter();
        filter.addAction(DownloadManager.DOWNLOAD_NOTIFCATION_RECEVIER);
        filter.addAction(DownloadManager.DOWNLOAD_FINISH_NOTIFCATION_RECEVIER);
        filter.addAction(DownloadManager.DOWNLOAD_DELETE_NOTIFCATION_RECEVIER);
        filter.addAction(DownloadManager.DOWNLOAD_ERROR_NOTIFCATION_RECEVIER);
        // Registered only between onStart and onStop, so broadcasts are missed while the activity
        // is hidden; the notify below catches up on return.
        registerReceiver(mReceiver, filter);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Must pair with the registration in onStart, because unregistering a receiver that is not
        // registered throws IllegalArgumentException.
        unregisterReceiver(mReceiver);
    }

    /** Installs a finished download, continues a stopped one, pauses a running one; waits otherwise. */
    public void onControl(DownloadInfo info) {
        // With SUCCESS, the saved path is passed to d.a only when the file still exists; CANCELLED
        // and FAILURE resume; WAITING does nothing; every other state pauses.
        HttpHandler.State state = info.getState();
        if (state == HttpHandler.State.SUCCESS) {
            if (new File(info.getFileSavePath()).exists()) {
                d.a(this, info.getFileSavePath());
            }
        } else if (state == HttpHandler.State.CANCELLED || state == HttpHandler.State.FAILURE) {
            // The flag records the user's last choice: false here, and true when pausing below.
            info.setIsPausedByUser(false);
            mDownloadManager.resumeDownloadSilent(info, null);
        } else if (state != HttpHandler.State.WAITING) {
            info.setIsPausedByUser(true);
            mDownloadManager.stopDownloadSilent(info);
        }
        // Redraws even when nothing changed, e.g. for WAITING.
        mAdapter.notifyDataSetChanged();
    }

    /** Deletes the download and its file once confirmed. */
    public void confirmDelete(final DownloadInfo info) {
        // info is captured as final, so OK removes the download that the dialog was opened for;
        // cancel passes a null listener and only closes the dialog.
        new AlertDialog.Builder(this).setTitle(info.getFileName()).setMessage(R.string.dlg_delete_confirm)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mDownloadManager.removeDownloadSilent(info);
                        mAdapter.notifyDataSetChanged();
                    }
                })
                .setNegativeButton(android.R.string.cancel, null).show();
    }
}
