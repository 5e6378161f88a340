/*
 * Runs the updater end to end under Robolectric. Each test writes a version profile into a
 * temporary folder that a stub HTTP server serves, and points the updater at that server through
 * the stubs.server system property. It then runs checks one at a time through check(), which turns
 * the callback's outcome into a short string. Assertions use that string plus side effects the
 * shadows expose, such as started activities and posted notifications. setUp builds a new server,
 * activity and updater before every test, and tearDown stops the server after it.
 */
package com.lanvenor.autoupdater;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.TextView;

import com.lanvenor.autoupdater.checker.UpdateResultCallback;
import com.lanvenor.autoupdater.notice.UpdateDialogActivity;
import com.lanvenor.autoupdater.version.VersionProfile;
import com.valvovo.calculators.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

import server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AutoUpdaterTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    StubServer server;
    Activity activity;
    AutoUpdater updater;

    /** A version profile; the app's own versionCode is 1. */
    public static String profile(int versionCode, boolean notification) {
        // The profile is JSON built by concatenation. packageSize 2097152 is 2 × 1024 × 1024
        // bytes, which the dialog test expects to be shown as "2.0 MB".
        return "{\"versionCode\":" + versionCode + ",\"versionName\":\"2.0\",\"releaseNotes\":\"Faster keys\",\"packageSize\":2097152,"
                + "\"downloadUrl\":\"http://dl.lanvenor.example/app.apk\",\"notification\":" + notification + "}";
    }

    @Before
    public void setUp() throws Exception {
        server = new StubServer(folder.getRoot());
        // Set on every test because each StubServer has its own address.
        System.setProperty("stubs.server", server.address());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        updater = AutoUpdater.getInstance(activity, null);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    void serve(String text) throws Exception {
        // The stub server answers the version request from this file under the folder root, so
        // rewriting or deleting it changes what the next check sees.
        File file = new File(folder.getRoot(), "autoupdater/version");
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes("UTF-8"));
    }

    /** Runs one check and returns what reached the result callback. */
    String check() throws Exception {
        // A one-element array lets the anonymous callback, which can only capture effectively
        // final locals, hand its result back.
        final String[] result = new String[1];
        updater.update(activity, new UpdateResultCallback() {
            public void foundUpdateAndShowIt(VersionProfile profile) { result[0] = "show"; }
            public void foundUpdateAndDontShowIt(VersionProfile profile) { result[0] = "dontShow"; }
            public void returnUpToDate() { result[0] = "upToDate"; }
            public void returnUnpublished() { result[0] = "unpublished"; }
            public void returnError(int code) { result[0] = "error " + code; }
        });
        // The result may arrive through the main looper, so the loop alternates short sleeps with
        // idling it. 200 rounds of 20 ms give up after about 4 seconds and return null.
        for (int i = 0; i < 200 && result[0] == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return result[0];
    }

    @Test
    public void newerVersionOpensDialogUntilIgnored() throws Exception {
        serve(profile(2, false));
        // The third test leaves the mode unset, and there the same kind of profile is reported as
        // dontShow on the first checks.
        updater.setUpdateMode(AutoUpdater.UPDATE_MODE_ALL_NETWORK);
        assertEquals("show", check());
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(UpdateDialogActivity.class.getName(), intent.getComponent().getClassName());

        UpdateDialogActivity dialog = Robolectric.buildActivity(UpdateDialogActivity.class, intent).setup().get();
        String content = ((TextView) dialog.findViewById(R.id.update_content)).getText().toString();
        assertTrue(content, content.contains("Faster keys") && content.contains("2.0 MB"));
        // Ignoring the version must make the next check of the same profile report dontShow and
        // start no dialog.
        dialog.findViewById(R.id.update_id_ignore).performClick();
        assertTrue(dialog.isFinishing());

        assertEquals("dontShow", check());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void checkOutcomesReachTheCallback() throws Exception {
        serve(profile(1, false));
        assertEquals("upToDate", check());
        serve("<html>not a profile</html>");
        // An HTML body cannot be parsed as a profile and is expected to map to error 257.
        assertEquals("error 257", check());
        new File(folder.getRoot(), "autoupdater/version").delete();
        // Without the file the server has no profile, which the updater reports as unpublished,
        // not as an error.
        assertEquals("unpublished", check());
        server.stop();
        assertEquals("error 261", check());
        ConnectivityManager manager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // This case runs last, while the server is already stopped. The expected 259 shows that a
        // missing network is reported in place of the connection failure.
        shadowOf(manager).setActiveNetworkInfo(null);
        assertEquals("error 259", check());
    }

    @Test
    public void wifiPreferredOnMobileTellsEverySecondCheckByNotification() throws Exception {
        serve(profile(2, true));
        NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        // With notification true and the default mode, the first two checks report dontShow and
        // post nothing. The third reports show and posts exactly one notification, yet starts no
        // activity.
        assertEquals("dontShow", check());
        assertEquals("dontShow", check());
        assertEquals(0, shadowOf(manager).size());
        assertEquals("show", check());
        assertEquals(1, shadowOf(manager).size());
        assertEquals("发现新版本", shadowOf(shadowOf(manager).getAllNotifications().get(0)).getContentTitle().toString());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
