/*
 * Tests the download manager screen and the notification tap receiver, using downloads started
 * through the inherited base. The first test seeds one failed and one half-finished download. It
 * then pauses, resumes, installs and deletes through the list rows, flips both preference
 * checkboxes and presses back. The second test sends ClickReceiver a page intent and then an apk
 * intent.
 */
package com.dt.idobox.body;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.ListView;

import com.dt.idobox.noti.ClickReceiver;
import com.lidroid.xutils.http.HttpHandler;
import com.vallelia.dlmgr.DownloadTestBase;
import com.vallelia.dlmgr.R;
import com.vallelia.dlmgr.common.Constants;
import com.vallelia.dlmgr.manager.DownloadPreference;
import com.vallelia.dlmgr.view.DlListItemLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DownloadManagerActivityTest extends DownloadTestBase {
    DlListItemLayout row(DownloadManagerActivity activity, int position) {
        // Idles first so adapter updates posted to the main thread are applied before the rows are
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = (ListView) activity.findViewById(R.id.ido_toolbox_dlmgr_list);
        // Measures and lays out the list at a fixed 480x800, so its row children exist and reflect
        // the current adapter data before getChildAt.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        return (DlListItemLayout) list.getChildAt(position);
    }

    @Test
    public void listPausesResumesInstallsDeletesAndSetsPreferences() throws Exception {
        // none.apk is expected to fail, leaving a FAILURE entry in the list.
        add("http://dl.example/none.apk", "none");
        waitFor("none", HttpHandler.State.FAILURE, 0);
        add("http://dl.example/slow/two.apk", "two");
        // The slow path holds the download part way, so waiting for half the bytes leaves it
        // LOADING.
        waitFor("two", HttpHandler.State.LOADING, two.length / 2);
        DownloadManagerActivity activity = Robolectric.buildActivity(DownloadManagerActivity.class,
                new Intent("notifcation.action.dlmgr")).setup().get();
        // Both the failed and the loading download are listed.
        assertEquals(2, activity.mDownloadManagerListAdapter.getCount());

        // Row 0 is the two download: clicking its control pauses it and changes the label.
        row(activity, 0).mControl.performClick();
        assertEquals("继续", row(activity, 0).mControl.getText().toString());
        // Releasing the base class's gate lets the held download run to the end once it is
        // resumed.
        gate.countDown();
        row(activity, 0).mControl.performClick();
        waitFor("two", HttpHandler.State.SUCCESS, 0);
        assertEquals("安装", row(activity, 0).mControl.getText().toString());
        // After success the control installs, starting an intent with the apk MIME type.
        row(activity, 0).mControl.performClick();
        assertEquals("application/vnd.android.package-archive", shadowOf(app).getNextStartedActivity().getType());

        // Row 1 is the failed none entry. Confirming the delete dialog removes it from the adapter
        // and drops its stored info.
        row(activity, 1).performLongClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.ido_toolbox_dlmgr_delete_continue).performClick();
        assertEquals(1, activity.mDownloadManagerListAdapter.getCount());
        assertNull(info("none"));

        ((CheckBox) activity.findViewById(R.id.ido_wifi_auto_download)).performClick();
        ((CheckBox) activity.findViewById(R.id.ido_multi_download_task)).performClick();
        // Each checkbox click toggles its preference, and both are expected to end off after one
        // click.
        assertFalse(DownloadPreference.getInstance(app).isWifiAutoDownload());
        assertFalse(DownloadPreference.getInstance(app).isMultiDownloadTask());
        activity.findViewById(R.id.previousBtn).performClick();
        assertEquals(true, activity.isFinishing());
    }

    @Test
    public void notificationTapOpensItsIntentOrDownloadsTheMissingApk() throws Exception {
        Intent page = new Intent(Intent.ACTION_VIEW, Uri.parse("http://example.example/app"));
        // type 0 starts the carried intent as is; its data URI is checked.
        new ClickReceiver().onReceive(app, new Intent().putExtra("realIntent", page).putExtra("type", 0));
        assertEquals(page.getData(), shadowOf(app).getNextStartedActivity().getData());

        Intent apk = new Intent().putExtra("path", Constants.DOWNDIR + "one.apk").putExtra("url", "http://dl.example/one.apk")
                .putExtra("apkName", "one").putExtra("pkg", "com.example.one");
        // type 1 carries an apk's path, URL, name and package. With no file at the path, the tap
        // is expected to download it.
        new ClickReceiver().onReceive(app, new Intent().putExtra("realIntent", apk).putExtra("type", 1));
        waitFor("one", HttpHandler.State.SUCCESS, 0);
    }
}
