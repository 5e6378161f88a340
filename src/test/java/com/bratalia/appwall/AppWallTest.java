/*
 * Drives AppWallActivity under Robolectric against a StubServer that serves files from a temporary
 * folder. The server's address is published in the stubs.server system property. Each test writes
 * the recommend API answer and opens the screen. It then pumps the main looper while background
 * requests finish and checks the title, the loaded URL, the refresh button, the toasts or the
 * started activity. tearDown clears the property and stops the last server, so tests share
 * neither.
 */
package com.bratalia.appwall;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppWallTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    /**
     * Replaced on each serve call; only the last instance is stopped in tearDown.
     */
    StubServer server;

    @After
    public void tearDown() {
        System.clearProperty("stubs.server");
        if (server != null) {
            server.stop();
        }
    }

    /** Serves the recommend API's answer (with "PAGE" standing for the served page's URL) and the page. */
    String serve(String answer) throws Exception {
        // The answer lives at api/Recommendation/getinfo under the folder root, which is the path
        // the stub server serves it at.
        File api = new File(folder.getRoot(), "api/Recommendation");
        api.mkdirs();
        Files.write(new File(folder.getRoot(), "page.html").toPath(), "<p>apps</p>".getBytes());
        server = new StubServer(folder.getRoot());
        String page = server.address() + "/page.html";
        // Written after the server starts because the page URL needs the server's address. Every
        // PAGE in the answer is replaced.
        Files.write(new File(api, "getinfo").toPath(), answer.replace("PAGE", page).getBytes("UTF-8"));
        System.setProperty("stubs.server", server.address());
        return page;
    }

    static AppWallFragment open() {
        // setup() runs create, start and resume. Idling afterwards runs the work those callbacks
        // posted before the fragment is read.
        AppWallActivity activity = Robolectric.buildActivity(AppWallActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity.getAppWallFragment();
    }

    /** Runs the main looper until the page or the refresh button shows, or about two seconds have passed. */
    static void waitForAnswer(AppWallFragment fragment, int refreshShown) throws InterruptedException {
        // Ends at the first of three events: the web view has a URL, the refresh visibility equals
        // refreshShown, or 40 rounds of 50 ms have passed. Passing -1 never matches a visibility,
        // so then only the URL ends the wait.
        for (int i = 0; i < 40 && fragment.x5WebView.getUrl() == null && fragment.refresh.getVisibility() != refreshShown; i++) {
            // Sleeping lets the background request progress, and idling then runs whatever it
            // posted to the main thread.
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void loadsThePageUnderTheConfiguredTitleAndOpensSettings() throws Exception {
        // Set before opening because the title is checked right after setup.
        AppWallConfig.Companion.getInstance().setTitle("精品推荐").setSettingVisible(true);
        String page = serve("{\"status\":1,\"msg\":\"ok\",\"data\":{\"url\":\"PAGE\"}}");
        AppWallFragment fragment = open();
        assertEquals("精品推荐", fragment.title.getText().toString());
        waitForAnswer(fragment, View.VISIBLE);
        assertEquals(page, fragment.x5WebView.getUrl());
        assertEquals(View.GONE, fragment.refresh.getVisibility());

        fragment.setting.performClick();
        assertEquals("com.pelverix.body.AboutActivity",
                shadowOf(fragment.requireActivity()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void otherStatusShowsTheServersMessage() throws Exception {
        serve("{\"status\":0,\"msg\":\"closed\"}");
        AppWallFragment fragment = open();
        waitForAnswer(fragment, View.VISIBLE);
        // A status other than 1 is expected to toast the server's msg and load no page.
        assertEquals("closed", ShadowToast.getTextOfLatestToast());
        assertNull(fragment.x5WebView.getUrl());
    }

    @Test
    public void noServerShowsRefreshThatAsksAgain() throws Exception {
        serve("{\"status\":1,\"msg\":\"ok\",\"data\":{\"url\":\"PAGE\"}}");
        // Stopping the server right after serving leaves the property pointing at a dead address,
        // so the first request fails.
        server.stop();
        AppWallFragment fragment = open();
        waitForAnswer(fragment, View.VISIBLE);
        assertEquals(View.VISIBLE, fragment.refresh.getVisibility());

        // A fresh server and a rewritten property let the refresh click reach a live address; the
        // page URL may differ from the first one.
        String page = serve("{\"status\":1,\"msg\":\"ok\",\"data\":{\"url\":\"PAGE\"}}");
        fragment.refresh.performClick();
        waitForAnswer(fragment, -1);
        assertEquals(page, fragment.x5WebView.getUrl());
    }

    @Test
    public void anAnswerAfterLeavingTheScreenIsDropped() throws Exception {
        serve("{\"status\":0,\"msg\":\"closed\"}");
        ActivityController<AppWallActivity> controller = Robolectric.buildActivity(AppWallActivity.class).setup();
        AppWallFragment fragment = controller.get().getAppWallFragment();
        waitForAnswer(fragment, View.VISIBLE);
        fragment.refresh.performClick();
        // The refresh request is still running when the activity is destroyed. Sleeping and idling
        // afterwards lets its answer arrive, and a count of 1 means only the first answer's toast
        // was shown.
        controller.pause().stop().destroy();
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ShadowToast.shownToastCount());
    }

    @Test
    public void noNetworkToastsAndAsksNothing() throws Exception {
        serve("{\"status\":1,\"msg\":\"ok\",\"data\":{\"url\":\"PAGE\"}}");
        Context app = RuntimeEnvironment.getApplication();
        // A null active network makes the device look offline.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        AppWallFragment fragment = open();
        // A fixed pause instead of waitForAnswer, since the test expects only the offline toast
        // and no loaded page.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("网络连接错误", ShadowToast.getTextOfLatestToast());
        assertNull(fragment.x5WebView.getUrl());
    }
}
