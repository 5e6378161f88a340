/*
 * Drives the download manager end to end through its public API against the stub server set up by
 * the base class. It covers a finished download, a pause and resume in the list screen, a failure,
 * a record read back by a fresh manager, and the saved preferences. Each test queues downloads
 * with add and polls with waitFor until a record reaches a state. It then checks the file on disk,
 * the record, the unfinished count, the install activity or the list rows. Clearing
 * DownloadService.DOWNLOAD_MANAGER forces the next lookup to build a manager from stored data.
 */
package com.vallelia.dlmgr;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.lidroid.xutils.http.HttpHandler;
import com.vallelia.dlmgr.activity.DlActivity;
import com.vallelia.dlmgr.common.Constants;
import com.vallelia.dlmgr.manager.DownloadManager;
import com.vallelia.dlmgr.manager.DownloadPreference;
import com.vallelia.dlmgr.manager.DownloadService;
import com.vallelia.dlmgr.view.DlListItemLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

import api.download.API_DownloadMgr;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DownloadManagerTest extends DownloadTestBase {
    /**
     * Measures the list and lays it out in a 480 by 800 frame so its row views exist. It is called
     * again after each click so the rows show the current state, and position counts only rows on
     * screen.
     */
    DlListItemLayout row(DlActivity activity, int position) {
        ListView list = activity.mListView;
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        return (DlListItemLayout) list.getChildAt(position);
    }

    @Test
    public void addedDownloadIsFetchedRecordedAndOfferedForInstall() throws Exception {
        add("http://dl.example/one.apk", "one");
        waitFor("one", HttpHandler.State.SUCCESS, 0);

        File file = new File(Constants.DOWNDIR + "one.apk");
        assertArrayEquals(one, Files.readAllBytes(file.toPath()));
        // While loading, data goes to a file with a .tmp suffix; after success only the final name
        // may remain.
        assertFalse(new File(file.getPath() + ".tmp").exists());
        assertEquals(file.getPath(), info("one").getFileSavePath());
        assertEquals(0, API_DownloadMgr.getInstance().getDownloadNoFinishCount(app));
        // A finished APK starts an install activity by itself: an ACTION_VIEW of the
        // package-archive type served through the app's file provider authority.
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("com.valvovo.calculators.fileprovider", install.getData().getAuthority());
        // a new manager reads the record back from the database
        DownloadService.DOWNLOAD_MANAGER = null;
        assertEquals(HttpHandler.State.SUCCESS, info("one").getState());
    }

    @Test
    public void listPausesContinuesFromWhereItStoppedAndDeletes() throws Exception {
        add("http://dl.example/one.apk", "one");
        waitFor("one", HttpHandler.State.SUCCESS, 0);
        add("http://dl.example/slow/two.apk", "two");
        // two stops at half its bytes, because the server holds the rest behind the gate, and so
        // it counts as the one unfinished download.
        waitFor("two", HttpHandler.State.LOADING, two.length / 2);
        assertEquals(1, API_DownloadMgr.getInstance().getDownloadNoFinishCount(app));

        API_DownloadMgr.getInstance().startDLActivity(app);
        Intent started = shadowOf(app).getNextStartedActivity();
        // Other activities may have been started before the list screen, so started intents are
        // skipped until one names DlActivity.
        while (!DlActivity.class.getName().equals(started.getComponent() == null ? null : started.getComponent().getClassName())) {
            started = shadowOf(app).getNextStartedActivity();
        }
        DlActivity activity = Robolectric.buildActivity(DlActivity.class, started).setup().get();
        assertEquals(2, activity.mListView.getAdapter().getCount());
        // Rows run newest first: the loading two offers pause, and the finished one offers
        // install.
        assertEquals("暂停", row(activity, 0).mControl.getText().toString());
        assertEquals("安装", row(activity, 1).mControl.getText().toString());

        row(activity, 0).mControl.performClick();
        assertEquals("继续", row(activity, 0).mControl.getText().toString());
        File tmp = new File(Constants.DOWNDIR + "two.apk.tmp");
        // Pausing keeps exactly the half already received in the .tmp file.
        assertEquals(two.length / 2, tmp.length());
        // Opens the gate so the first /slow/ request is no longer held; resuming below makes a new
        // request.
        gate.countDown();

        row(activity, 0).mControl.performClick();
        waitFor("two", HttpHandler.State.SUCCESS, 0);
        // The resumed request asked through its Range header to start at the half the .tmp file
        // already held, so only the rest was sent.
        assertEquals(two.length / 2, slowFrom);
        assertArrayEquals(two, Files.readAllBytes(new File(Constants.DOWNDIR + "two.apk").toPath()));
        assertEquals("安装", row(activity, 0).mControl.getText().toString());

        // A long press on the one row opens a confirm dialog; its positive button removes the
        // record from the list and the APK from disk.
        row(activity, 1).performLongClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, activity.mListView.getAdapter().getCount());
        assertFalse(new File(Constants.DOWNDIR + "one.apk").exists());
    }

    @Test
    public void aRecordReadBackAfterARestartTellsItsState() throws Exception {
        add("http://dl.example/one.apk", "one");
        waitFor("one", HttpHandler.State.SUCCESS, 0);
        DownloadService.DOWNLOAD_MANAGER = null;
        assertEquals(HttpHandler.State.SUCCESS, DownloadService.getDownloadManager(app).checkDownloadState(Constants.DOWNDIR + "one.apk"));
    }

    @Test
    public void missingFileEndsAsFailureOfferingContinue() throws Exception {
        add("http://dl.example/none.apk", "none");
        // none.apk was never written into the served folder, so this download ends in FAILURE.
        waitFor("none", HttpHandler.State.FAILURE, 0);
        DlActivity activity = Robolectric.buildActivity(DlActivity.class).setup().get();
        // A failed download offers continue and still counts as unfinished.
        assertEquals("继续", row(activity, 0).mControl.getText().toString());
        assertEquals(1, API_DownloadMgr.getInstance().getDownloadNoFinishCount(app));
    }

    @Test
    public void preferencesAreSavedAndSetTheParallelDownloads() {
        DownloadManager manager = DownloadService.getDownloadManager(app);
        // Three parallel downloads by default; turning multi-download off drops the pool to one
        // once the main looper has run.
        assertEquals(3, manager.mHttpUtils.executor.getCorePoolSize());
        DownloadPreference.getInstance(app).setMultiDownloadTask(false);
        DownloadPreference.getInstance(app).setWifiAutoDownload(false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, manager.mHttpUtils.executor.getCorePoolSize());
        // Dropping the singleton makes getInstance read both flags back from the file under
        // DATADIR.
        DownloadPreference.sDownloadPreference = null;
        assertFalse(DownloadPreference.getInstance(app).isMultiDownloadTask());
        assertFalse(DownloadPreference.getInstance(app).isWifiAutoDownload());
        assertTrue(new File(Constants.DATADIR + DownloadPreference.PREFERENCE_FILE_NAME + ".data").exists());
    }
}
