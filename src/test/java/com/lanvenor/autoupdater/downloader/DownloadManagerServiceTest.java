/*
 * Runs DownloadManagerService against a stub server that serves an eight-byte app.apk from a
 * temporary folder, then checks the file it writes and the install intent it starts. The expected
 * target is named by the UUID derived from the bytes of "app.apk" inside the resolver's download
 * directory, so every test asserts on the same path. addTask starts the service with an ADD_TASK
 * intent and polls for the installer activity, returning null if none starts within about 4
 * seconds.
 */
package com.lanvenor.autoupdater.downloader;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.FileProvider;

import com.lanvenor.autoupdater.storage.TaskStore;
import com.lanvenor.autoupdater.storage.model.DownloadTask;
import com.lanvenor.autoupdater.util.DirectoryResolver;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.attribute.PosixFilePermission;
import java.util.Map;
import java.util.UUID;

import server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DownloadManagerServiceTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    StubServer server;
    Application app = RuntimeEnvironment.getApplication();
    File file;

    @Before
    public void setUp() throws Exception {
        // the file provider caches the files dir of the first test's app
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
        Files.write(new File(folder.getRoot(), "app.apk").toPath(), "abcdefgh".getBytes());
        server = new StubServer(folder.getRoot());
        System.setProperty("stubs.server", server.address());
        file = new File(DirectoryResolver.getDownloadDir(app), UUID.nameUUIDFromBytes("app.apk".getBytes()).toString());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Adds the download task and returns the installer's intent. */
    Intent addTask(boolean breakPointSupport) throws Exception {
        Intent intent = new Intent(app, DownloadManagerService.class).setAction("ADD_TASK")
                .putExtra("DownloadUrl", "http://dl.lanvenor.example/app.apk").putExtra("BreakPointSupport", breakPointSupport);
        // startCommand(0, 1) delivers the intent with flags 0 and start id 1, which is what makes
        // the service take the task.
        Robolectric.buildService(DownloadManagerService.class, intent).create().startCommand(0, 1);
        Intent install = null;
        for (int i = 0; i < 200 && install == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            install = shadowOf(app).getNextStartedActivity();
        }
        return install;
    }

    @Test
    public void downloadsThePackageAndInstallsIt() throws Exception {
        Intent install = addTask(false);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("abcdefgh", new String(Files.readAllBytes(file.toPath())));

        // a package already downloaded is installed at once
        server.stop();
        // With the server stopped, the second call can only succeed from the file already on disk.
        // Its install intent must carry the same data URI.
        assertEquals(install.getData(), addTask(false).getData());
    }

    @Test
    public void aPackageInstalledAgainIsNotMadeWritableToOthers() throws Exception {
        addTask(false);
        addTask(false);
        // The pause gives background work after the second install time to finish before the
        // permissions are read.
        Thread.sleep(200);
        assertFalse(Files.getPosixFilePermissions(file.toPath()).contains(PosixFilePermission.OTHERS_WRITE));
    }

    @Test
    public void resumesABrokenDownloadAfterARestart() throws Exception {
        // A saved task plus a four-byte .tmp file together make the state of a download that
        // stopped after four bytes.
        DownloadTask task = new DownloadTask();
        task.setId(file.getName());
        task.setPackageName(app.getPackageName());
        task.setUrl("http://dl.lanvenor.example/app.apk");
        task.setFilePath(file.getPath());
        new TaskStore(app).save(task);
        Files.write(new File(file.getPath() + ".tmp").toPath(), "XXXX".getBytes());
        addTask(true);
        // With break-point support only the bytes from offset 4 are fetched, so the kept prefix
        // XXXX is followed by the server's efgh. A full download would give abcdefgh.
        assertEquals("XXXXefgh", new String(Files.readAllBytes(file.toPath())));
    }
}
