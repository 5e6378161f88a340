/*
 * Shows an update prompt built from a JSON version profile carried in the launching intent, and
 * offers to update now, postpone, or skip this version. onCreate parses the profile and picks the
 * first installed market app from the profile's list. It then checks whether the package file is
 * already on disk and fills the message with either a zero-size line or the real download size. A
 * shared listener receives the three button ids, and two static helpers open a market details page
 * or queue a download with DownloadManagerService. A forced update hides the postpone and skip
 * buttons, and backing out of it ends the whole process in onDestroy.
 */
package com.lanvenor.autoupdater.notice;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lanvenor.autoupdater.analytics.Analytics;
import com.lanvenor.autoupdater.util.DirectoryResolver;
import com.lanvenor.autoupdater.util.Logger;
import com.lanvenor.autoupdater.util.PackageUtils;
import com.lanvenor.autoupdater.util.ResourceUtils;
import com.lanvenor.autoupdater.util.SizeFormatter;
import com.lanvenor.autoupdater.downloader.DownloadManagerService;
import com.lanvenor.autoupdater.version.MarketResolver;
import com.lanvenor.autoupdater.version.VersionProfile;

import java.io.File;
import java.util.UUID;

import org.json.JSONException;

public class UpdateDialogActivity extends Activity {
	VersionProfile profile;
	CountDownTimer countDownTimer;
	/**
	 * forceUpdate comes from the intent. preDownloaded is true only when the file exists and
	 * PRE_DOWNLOAD was set. backPressed is written by onBackPressed and read in onDestroy.
	 */
	private boolean forceUpdate, preDownloaded, backPressed;
	/**
	 * Stays null when none of the profile's market packages is installed.
	 */
	ResolveInfo marketInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getResources().getIdentifier("auto_update_dialog",
				"layout", getPackageName()));
		TextView contentView = findViewById(ResourceUtils.getId(
				this, "update_content"));
		int updateTitleId = ResourceUtils.getId(this, "update_title");
		int updateId = ResourceUtils.getId(this, "update_id_ok");
		int nextTimeId = ResourceUtils.getId(this, "update_id_cancel");
		int ignoreId = ResourceUtils.getId(this, "update_id_ignore");

		TextView titleView = findViewById(updateTitleId);
		Button updateButton = findViewById(updateId);
		Button nextTimeButton = findViewById(nextTimeId);
		Button ignoreThisVersionButton = findViewById(ignoreId);

		// The timer is built before the intent is checked, so onDestroy can cancel it
		// unconditionally even when onCreate returns early.
		countDownTimer = new UpdateCountDownTimer(this,
				updateButton,
				getResources().getString(
						ResourceUtils.getStringId(this, "updateNow")));

		ButtonClickListener listener = new ButtonClickListener(this, updateId,
				nextTimeId, ignoreId);

		Intent intent = getIntent();
		// Without the profile extra the layout stays as inflated, with default texts and no click
		// listeners attached.
		if (!intent.hasExtra("VERSION_PROFILE")) {
			Logger.info("AutoUpdater",
					"UpdateDialogActivity got a invalid intent.");
			return;
		}
		try {
			profile = new VersionProfile(
					intent.getStringExtra("VERSION_PROFILE"));
			forceUpdate = intent.getBooleanExtra("FORCE_UPDATE", false);
			marketInfo = null;
			// The profile's order decides priority: the first installed package wins and the loop
			// stops there.
			for (String pkg : profile.marketArray()) {
				if (PackageUtils.isInstalled(this, pkg)) {
					marketInfo = MarketResolver.resolve(this, pkg);
					break;
				}
			}

			String downloadUrl = profile.downloadUrl();
			boolean preDownload = intent.getBooleanExtra("PRE_DOWNLOAD", false);
			String fileName = UUID.nameUUIDFromBytes(
					downloadUrl
							.substring(downloadUrl.lastIndexOf("/") + 1)
							.getBytes()).toString();
			// Both the file on disk and the PRE_DOWNLOAD flag are required; an existing file alone
			// still shows the real size.
			preDownloaded = new File(DirectoryResolver.getDownloadDir(this)
					+ "/" + fileName).exists()
					&& preDownload;

			// An already downloaded package is announced with the zero-size text instead of the
			// profile's package size.
			if (preDownloaded) {
				titleView.setText(getString(ResourceUtils.getStringId(this,
						"upgradeTitle")));
				contentView.setText(getString(ResourceUtils.getStringId(this,
						"updateMessage"),
						getString(ResourceUtils.getStringId(this, "appName"),
								PackageUtils.getAppName(this)),
						getString(ResourceUtils.getStringId(this,
								"versionDownloadable"), profile.versionName()),
						getString(ResourceUtils.getStringId(this, "zeroSizeDownload")),
						getString(ResourceUtils.getStringId(this,
								"releaseNotes"), profile.releaseNotes())));
			} else {
				contentView.setText(getString(ResourceUtils.getStringId(this,
						"updateMessage"),
						getString(ResourceUtils.getStringId(this, "appName"),
								PackageUtils.getAppName(this)),
						getString(ResourceUtils.getStringId(this,
								"versionDownloadable"), profile.versionName()),
						getString(ResourceUtils.getStringId(this,
								"sizeDownloadable"), SizeFormatter.format(profile
								.packageSize())),
						getString(ResourceUtils.getStringId(this,
								"releaseNotes"), profile.releaseNotes())));
			}

			updateButton.setOnClickListener(listener);
			nextTimeButton.setOnClickListener(listener);
			ignoreThisVersionButton.setOnClickListener(listener);
			if (forceUpdate) {
				nextTimeButton.setVisibility(View.GONE);
				ignoreThisVersionButton.setVisibility(View.GONE);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			// a profile that can't be read leaves nothing to offer
			finish();
			return;
		}

		Analytics.capture(getApplicationContext(), "ButtonShow", null);
		// The countdown on the update button runs only for a package already on disk.
		if (preDownloaded)
			countDownTimer.start();
	}

	// Opens this app's details page in the given market app
	static void openMarket(UpdateDialogActivity activity, ResolveInfo info) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setClassName(info.activityInfo.packageName,
				info.activityInfo.name);
		intent.setData(Uri.parse((info.activityInfo.packageName
				.equals("com.oppo.market")
				? "oppomarket://details?packagename="
				: "market://details?id=")
				+ activity.getPackageName()));
		activity.startActivity(intent);
	}

	// Hands the package download over to DownloadManagerService
	static void startDownload(UpdateDialogActivity activity,
			String downloadUrl, boolean breakPointSupport) {
		Intent intent = new Intent(activity, DownloadManagerService.class);
		// The service picks the task up through the ADD_TASK action and the BreakPointSupport and
		// DownloadUrl extras.
		intent.setAction("ADD_TASK");
		intent.putExtra("BreakPointSupport", breakPointSupport);
		intent.putExtra("DownloadUrl", downloadUrl);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		activity.startService(intent);
	}

	@Override
	public void onBackPressed() {
		backPressed = true;
		// The timer was started only when preDownloaded, so it is cancelled here under the same
		// condition.
		if (preDownloaded)
			countDownTimer.cancel();
		Analytics.capture(getApplicationContext(), "ButtonCancel", null);
		super.onBackPressed();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		countDownTimer.cancel();
		// Exits the process only when a forced update was dismissed with back, so the app cannot
		// continue without updating.
		if (forceUpdate && backPressed)
			System.exit(0);
	}
}
