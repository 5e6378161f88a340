/*
 * Opens UpdateDialogActivity directly with a serialized version profile and checks where its
 * update button leads. The profile is the one from AutoUpdaterTest with a markets array appended,
 * naming two store packages, of which the test installs only the second. One test clicks update
 * first with no store and then with a store that handles market links. The other creates the
 * downloaded package first and lets the dialog's countdown run.
 */
package com.lanvenor.autoupdater.notice;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.widget.TextView;

import com.lanvenor.autoupdater.AutoUpdaterTest;
import com.lanvenor.autoupdater.downloader.DownloadManagerService;
import com.lanvenor.autoupdater.util.DirectoryResolver;
import com.valvovo.calculators.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.File;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UpdateDialogActivityTest {
    static final String URL = "http://dl.lanvenor.example/app.apk";
    Application app = RuntimeEnvironment.getApplication();

    UpdateDialogActivity open(boolean preDownload) {
        // replace works because the profile JSON holds a single closing brace.
        String profile = AutoUpdaterTest.profile(2, false).replace("}", ",\"markets\":[\"com.other.store\",\"com.x.market\"]}");
        Intent intent = new Intent(app, UpdateDialogActivity.class).putExtra("VERSION_PROFILE", profile).putExtra("PRE_DOWNLOAD", preDownload);
        return Robolectric.buildActivity(UpdateDialogActivity.class, intent).setup().get();
    }

    @Test
    public void updateStartsDownloadUnlessAMarketIsInstalled() {
        open(false).findViewById(R.id.update_id_ok).performClick();
        // With no market app installed, the click starts DownloadManagerService with the package
        // URL.
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(DownloadManagerService.class.getName(), service.getComponent().getClassName());
        assertEquals("ADD_TASK", service.getAction());
        assertEquals(URL, service.getStringExtra("DownloadUrl"));

        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        // The second listed market gets an activity that accepts ACTION_VIEW on the market scheme,
        // so it can resolve the details link.
        PackageInfo market = new PackageInfo();
        market.packageName = "com.x.market";
        pm.installPackage(market);
        ComponentName details = new ComponentName("com.x.market", "com.x.market.Details");
        pm.addActivityIfNotPresent(details);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addDataScheme("market");
        pm.addIntentFilterForActivity(details, filter);
        UpdateDialogActivity dialog = open(false);
        dialog.findViewById(R.id.update_id_ok).performClick();
        Intent intent = shadowOf(dialog).getNextStartedActivity();
        assertEquals(details, intent.getComponent());
        // The details link carries the app's own package name, not the profile's download URL.
        assertEquals("market://details?id=com.valvovo.calculators", intent.getDataString());
        assertTrue(dialog.isFinishing());
    }

    @Test
    public void preDownloadedPackageCountsDownToInstall() throws Exception {
        // Creating the file the downloader would write for app.apk marks the package as already
        // downloaded, which switches the dialog to its upgrade title.
        new File(DirectoryResolver.getDownloadDir(app), UUID.nameUUIDFromBytes("app.apk".getBytes()).toString()).createNewFile();
        UpdateDialogActivity dialog = open(true);
        assertEquals(app.getString(R.string.upgradeTitle), ((TextView) dialog.findViewById(R.id.update_title)).getText().toString());
        // Advancing the main looper six seconds lets the countdown finish. After that the dialog
        // has started the download service and is closing.
        shadowOf(Looper.getMainLooper()).idleFor(6, TimeUnit.SECONDS);
        assertEquals(URL, shadowOf(app).getNextStartedService().getStringExtra("DownloadUrl"));
        assertTrue(dialog.isFinishing());
    }
}
