package com.vallelia.dlmgr;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.widget.ListView;

import com.lidroid.xutils.http.HttpHandler;
import com.vallelia.dlmgr.activity.DlActivity;
import com.vallelia.dlmgr.bean.DownloadInfo;
import com.vallelia.dlmgr.common.Constants;
import com.vallelia.dlmgr.manager.DownloadManager;
import com.vallelia.dlmgr.manager.DownloadPreference;
import com.vallelia.dlmgr.manager.DownloadService;
import com.vallelia.dlmgr.view.DlListItemLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import api.download.API_DownloadMgr;
import server.StubServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DownloadManagerTest {
    StubServer server;
    Application app;
    byte[] one, two;
    /** Where the last request to /slow/ asked to start (its Range), -1 for none. */
    volatile long slowFrom = -1;
    final CountDownLatch gate = new CountDownLatch(1);

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        DownloadService.DOWNLOAD_MANAGER = null;
        DownloadPreference.sDownloadPreference = null;
        // the folders (and the FileProvider's cached roots) follow this test's external storage
        Constants.DOWNDIR = Environment.getExternalStorageDirectory() + "/IBOX/download/";
        Constants.DATADIR = Environment.getExternalStorageDirectory() + "/IBOX/data/";
        Field paths = FileProvider.class.getDeclaredField("sCache");
        paths.setAccessible(true);
        ((Map<?, ?>) paths.get(null)).clear();
        File root = Files.createTempDirectory("dlmgr").toFile();
        one = read("one.apk");
        two = read("two.apk");
        Files.write(new File(root, "one.apk").toPath(), one);
        server = new StubServer(root);
        System.setProperty("stubs.server", server.address());
        // Sends the first half of two.apk and holds the rest until the gate opens; honours Range.
        server.http.createContext("/slow/", exchange -> {
            String range = exchange.getRequestHeaders().getFirst("Range");
            int from = range == null ? 0 : Integer.parseInt(range.substring(6, range.indexOf('-')));
            slowFrom = from;
            exchange.sendResponseHeaders(range == null ? 200 : 206, two.length - from);
            try (OutputStream out = exchange.getResponseBody()) {
                if (from == 0) {
                    out.write(two, 0, two.length / 2);
                    out.flush();
                    gate.await(10, TimeUnit.SECONDS);
                    from = two.length / 2;
                }
                out.write(two, from, two.length - from);
            } catch (Exception e) {
                // the client went away
            }
        });
    }

    @After
    public void tearDown() {
        gate.countDown();
        server.stop();
        System.clearProperty("stubs.server");
    }

    byte[] read(String name) throws Exception {
        try (InputStream in = getClass().getResourceAsStream("/dlmgr/" + name)) {
            byte[] data = new byte[4096];
            int n = in.read(data);
            return Arrays.copyOf(data, n);
        }
    }

    void add(String url, String name) {
        API_DownloadMgr.getInstance().addNewDownload(url, name, Constants.DOWNDIR + name + ".apk", "com.example." + name,
                "", true, null, API_DownloadMgr.DL_TYPE.OTHER, app, null);
    }

    DownloadInfo info(String name) {
        return DownloadService.getDownloadManager(app).getDownloadInfoByName(name);
    }

    void waitFor(String name, HttpHandler.State state, long progress) throws Exception {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            DownloadInfo info = info(name);
            if (info != null && info.getState() == state && info.getProgress() >= progress) return;
            Thread.sleep(25);
        }
        throw new AssertionError(name + " never reached " + state);
    }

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
        assertFalse(new File(file.getPath() + ".tmp").exists());
        assertEquals(file.getPath(), info("one").getFileSavePath());
        assertEquals(0, API_DownloadMgr.getInstance().getDownloadNoFinishCount(app));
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
        waitFor("two", HttpHandler.State.LOADING, two.length / 2);
        assertEquals(1, API_DownloadMgr.getInstance().getDownloadNoFinishCount(app));

        API_DownloadMgr.getInstance().startDLActivity(app);
        Intent started = shadowOf(app).getNextStartedActivity();
        while (!DlActivity.class.getName().equals(started.getComponent() == null ? null : started.getComponent().getClassName())) {
            started = shadowOf(app).getNextStartedActivity();
        }
        DlActivity activity = Robolectric.buildActivity(DlActivity.class, started).setup().get();
        assertEquals(2, activity.mListView.getAdapter().getCount());
        assertEquals("暂停", row(activity, 0).mControl.getText().toString());
        assertEquals("安装", row(activity, 1).mControl.getText().toString());

        row(activity, 0).mControl.performClick();
        assertEquals("继续", row(activity, 0).mControl.getText().toString());
        File tmp = new File(Constants.DOWNDIR + "two.apk.tmp");
        assertEquals(two.length / 2, tmp.length());
        gate.countDown();

        row(activity, 0).mControl.performClick();
        waitFor("two", HttpHandler.State.SUCCESS, 0);
        assertEquals(two.length / 2, slowFrom);
        assertArrayEquals(two, Files.readAllBytes(new File(Constants.DOWNDIR + "two.apk").toPath()));
        assertEquals("安装", row(activity, 0).mControl.getText().toString());

        row(activity, 1).performLongClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, activity.mListView.getAdapter().getCount());
        assertFalse(new File(Constants.DOWNDIR + "one.apk").exists());
    }

    @Test
    public void missingFileEndsAsFailureOfferingContinue() throws Exception {
        add("http://dl.example/none.apk", "none");
        waitFor("none", HttpHandler.State.FAILURE, 0);
        DlActivity activity = Robolectric.buildActivity(DlActivity.class).setup().get();
        assertEquals("继续", row(activity, 0).mControl.getText().toString());
        assertEquals(1, API_DownloadMgr.getInstance().getDownloadNoFinishCount(app));
    }

    @Test
    public void preferencesAreSavedAndSetTheParallelDownloads() {
        DownloadManager manager = DownloadService.getDownloadManager(app);
        assertEquals(3, manager.mHttpUtils.executor.getCorePoolSize());
        DownloadPreference.getInstance(app).setMultiDownloadTask(false);
        DownloadPreference.getInstance(app).setWifiAutoDownload(false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, manager.mHttpUtils.executor.getCorePoolSize());
        DownloadPreference.sDownloadPreference = null;
        assertFalse(DownloadPreference.getInstance(app).isMultiDownloadTask());
        assertFalse(DownloadPreference.getInstance(app).isWifiAutoDownload());
        assertTrue(new File(Constants.DATADIR + DownloadPreference.PREFERENCE_FILE_NAME + ".data").exists());
    }
}
