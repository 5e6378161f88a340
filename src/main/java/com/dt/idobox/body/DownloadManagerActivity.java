/*
 * Screen that lists download records through DownloadManagerListAdapter and exposes two download
 * preferences as checkboxes. Views and listeners are set up once in onCreate. onStart runs on each
 * return to the screen: it binds the shared download manager to this activity, closes any leftover
 * long-press dialog, drops records for apps already installed, registers the status receiver and
 * reloads the checkbox states from DownloadPreference. onStop unregisters the receiver, so status
 * broadcasts are handled only while the screen is started.
 */
package com.dt.idobox.body;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;

import com.dt.idobox.utils.LayoutResIDUtils;
import com.vallelia.dlmgr.manager.DownloadManager;
import com.vallelia.dlmgr.manager.DownloadPreference;
import com.vallelia.dlmgr.manager.DownloadService;

public class DownloadManagerActivity extends FragmentActivity implements CompoundButton.OnCheckedChangeListener {
	private BroadcastReceiver mUpdateDownloadStatusReceiver;

	DownloadManagerListAdapter mDownloadManagerListAdapter;
	private ListView mListView;
	private Button mPrevious;
	private CheckBox mWifiAutoDownload;
	private CheckBox mMultiDownloadTask;
	private DownloadPreference mPreference;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutResIDUtils.getLayoutResIDByName(this, "ido_toolbox_dlmgr"));
		mListView = findViewById(LayoutResIDUtils.getIdResIDByName(this, "ido_toolbox_dlmgr_list"));
		mPrevious = findViewById(LayoutResIDUtils.getIdResIDByName(this, "previousBtn"));
		mPrevious.setOnClickListener(new PreviousClickListener(this));
		mDownloadManagerListAdapter = new DownloadManagerListAdapter(this);
		mListView.setAdapter(mDownloadManagerListAdapter);
		// 接收下载状态事件的广播
		this.mUpdateDownloadStatusReceiver = new UpdateDownloadStatusReceiver(this);

		mWifiAutoDownload = findViewById(LayoutResIDUtils.getIdResIDByName(this, "ido_wifi_auto_download"));
		mMultiDownloadTask = findViewById(LayoutResIDUtils
				.getIdResIDByName(this, "ido_multi_download_task"));

		mWifiAutoDownload.setOnCheckedChangeListener(this);
		mMultiDownloadTask.setOnCheckedChangeListener(this);
		mPreference = DownloadPreference.getInstance(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		DownloadManager dm = DownloadService.getDownloadManager(getApplicationContext());
		dm.bindUIContext(this);
		// Closes any long-press dialog left open from before the activity stopped.
		mDownloadManagerListAdapter.dismissCurrentDialog();
		// The list is refreshed only when the manager reports that it removed at least one record.
		if (DownloadService.getDownloadManager(DownloadManagerActivity.this).checkAndRemoveInstalledRecord()) {
			mDownloadManagerListAdapter.notifyDataSetChanged();
		}
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.notifcation.action.finish");
		intentFilter.addAction("com.notifcation.action.download");
		intentFilter.addAction("com.notifcation.action.cancel");
		intentFilter.addAction("com.notifcation.action.error");
		intentFilter.addAction("com.notifcation.action.start");
		intentFilter.addAction("com.notifcation.action.stop");
		intentFilter.addAction("com.notifcation.action.cancel");
		// Each registration here is matched by the unregister in onStop; unregistering a receiver
		// that is not registered throws IllegalArgumentException, so the two calls must stay
		// paired.
		this.registerReceiver(this.mUpdateDownloadStatusReceiver, intentFilter);
		// The checkbox listeners were attached in onCreate, so these setChecked calls may fire
		// onCheckedChanged, which only writes back the value just read.
		mWifiAutoDownload.setChecked(mPreference.isWifiAutoDownload());
		mMultiDownloadTask.setChecked(mPreference.isMultiDownloadTask());
	}

	@Override
	protected void onStop() {
		super.onStop();
		this.unregisterReceiver(this.mUpdateDownloadStatusReceiver);
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// The view's identity decides which of the two preferences is written; any other button is
		// ignored.
		if (mWifiAutoDownload == buttonView) {
			mPreference.setWifiAutoDownload(isChecked);
		} else if (mMultiDownloadTask == buttonView) {
			mPreference.setMultiDownloadTask(isChecked);
		}

	}
}
