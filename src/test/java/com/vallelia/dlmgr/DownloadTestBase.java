/*
 * Shared fixture for the download tests. Before each test it resets the manager and preference
 * singletons and points the download and data folders at this run's external storage. It also
 * starts a stub HTTP server over a temporary folder holding only one.apk, plus a /slow/ handler
 * that serves two.apk in two halves. Subclasses queue downloads with add and poll records with
 * waitFor. tearDown opens the gate and stops the server.
 */
package com.vallelia.dlmgr;

import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.content.FileProvider;

import com.lidroid.xutils.http.HttpHandler;
import com.vallelia.dlmgr.bean.DownloadInfo;
import com.vallelia.dlmgr.common.Constants;
import com.vallelia.dlmgr.manager.DownloadPreference;
import com.vallelia.dlmgr.manager.DownloadService;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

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

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Two APKs served by the stub server; /slow/two.apk holds its second half until the gate opens. */
public abstract class DownloadTestBase {
    public StubServer server;
    public Application app;
    /**
     * Contents of the test resources one.apk and two.apk, read in setUp.
     */
    public byte[] one, two;
    /** Where the last request to /slow/ asked to start (its Range), -1 for none. */
    public volatile long slowFrom = -1;
    /**
     * Counted down once, by a test or by tearDown; until then the first /slow/ request waits after
     * its first half.
     */
    public final CountDownLatch gate = new CountDownLatch(1);

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Cleared so each test builds a new manager and preference object instead of reusing one
        // left by an earlier test.
        DownloadService.DOWNLOAD_MANAGER = null;
        DownloadPreference.sDownloadPreference = null;
        // the folders (and the FileProvider's cached roots) follow this test's external storage
        Constants.DOWNDIR = Environment.getExternalStorageDirectory() + "/IBOX/download/";
        Constants.DATADIR = Environment.getExternalStorageDirectory() + "/IBOX/data/";
        // sCache is private and static, hence the reflection; clearing it drops roots cached from
        // an earlier test's folders.
        Field paths = FileProvider.class.getDeclaredField("sCache");
        paths.setAccessible(true);
        ((Map<?, ?>) paths.get(null)).clear();
        File root = Files.createTempDirectory("dlmgr").toFile();
        one = read("one.apk");
        two = read("two.apk");
        // Only one.apk goes into the served folder; two.apk comes from the /slow/ handler, and
        // none.apk has no file at all.
        Files.write(new File(root, "one.apk").toPath(), one);
        server = new StubServer(root);
        System.setProperty("stubs.server", server.address());
        // Sends the first half of two.apk and holds the rest until the gate opens; honours Range.
        server.http.createContext("/slow/", exchange -> {
            String range = exchange.getRequestHeaders().getFirst("Range");
            // Skips the six characters of "bytes=" and parses up to the dash, so "bytes=500-"
            // gives 500.
            int from = range == null ? 0 : Integer.parseInt(range.substring(6, range.indexOf('-')));
            slowFrom = from;
            // A range request gets 206 and only the bytes from that point; for a 1000-byte file
            // and from 500, that is 500 bytes.
            exchange.sendResponseHeaders(range == null ? 200 : 206, two.length - from);
            try (OutputStream out = exchange.getResponseBody()) {
                // A fresh request sends the first half and flushes it so the client sees progress.
                // It then waits up to ten seconds for the gate and sends the rest from the half.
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
        // Opens the gate first so a handler still waiting returns instead of sleeping out its ten
        // seconds.
        gate.countDown();
        server.stop();
        System.clearProperty("stubs.server");
    }

    byte[] read(String name) throws Exception {
        try (InputStream in = getClass().getResourceAsStream("/dlmgr/" + name)) {
            // Keeps only what a single read returns, at most 4096 bytes.
            byte[] data = new byte[4096];
            int n = in.read(data);
            return Arrays.copyOf(data, n);
        }
    }

    public void add(String url, String name) {
        // Saves to DOWNDIR as name.apk with package com.example.name; the remaining arguments are
        // the same for every test.
        API_DownloadMgr.getInstance().addNewDownload(url, name, Constants.DOWNDIR + name + ".apk", "com.example." + name,
                "", true, null, API_DownloadMgr.DL_TYPE.OTHER, app, null);
    }

    public DownloadInfo info(String name) {
        return DownloadService.getDownloadManager(app).getDownloadInfoByName(name);
    }

    /** The installer gets the APK through the app's FileProvider, with the read grant. */
    public static void assertInstallsThroughFileProvider(Intent install) {
        assertTrue(install.getDataString().startsWith("content://com.valvovo.calculators.fileprovider/"));
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    public void waitFor(String name, HttpHandler.State state, long progress) throws Exception {
        // Up to 200 rounds 25 ms apart, about five seconds. Each round idles the main looper so
        // posted state updates reach the record before it is read.
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            DownloadInfo info = info(name);
            // Progress is a lower bound, so 0 accepts any progress, while half of two waits until
            // at least that many bytes have arrived.
            if (info != null && info.getState() == state && info.getProgress() >= progress) return;
            Thread.sleep(25);
        }
        throw new AssertionError(name + " never reached " + state);
    }
}
