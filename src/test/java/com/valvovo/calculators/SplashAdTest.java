/*
 * Runs the splash screen against a local StubServer whose folder holds splash/config.json, then
 * checks what ends up in adContainer: a view with the text "AD", an ImageView for a self ad, or
 * nothing, followed by a hand-off to the calculator. Each test starts as a later run with
 * permissions granted and the SDK's initSuccess flag cleared, so the app's own start path must
 * bring the SDK up. launch() rewrites or deletes the config before every start. Tests that launch
 * twice show that the last good config is kept and reused when the server answers 404 or a non-200
 * status.
 */
package com.valvovo.calculators;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import com.dotools.toutiaolibrary.TTManagerHolder;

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
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SplashAdTest {
    /**
     * Written with single quotes to keep the Java string readable; launch() swaps them for double
     * quotes before writing the file.
     */
    static final String GDT = "{'statusCode':200,'data':[{'adIsOpen':true,'adSupportType':'GDT','adVid':'1000001'}]}";
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();
    StubServer server;

    @Before
    public void setUp() throws Exception {
        server = new StubServer(dir.getRoot());
        // The stub server's address goes to the app through the stubs.server property; tearDown
        // clears it so it does not carry over into other tests.
        System.setProperty("stubs.server", server.address());
        Context app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("global_config", 0).edit().putBoolean("first_running", false).commit();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(SplashActivityTest.PERMISSIONS);
        // A later run: the app's own path, not the test, must initialise the ad SDK.
        Field init = TTManagerHolder.class.getDeclaredField("initSuccess");
        init.setAccessible(true);
        init.setBoolean(null, false);
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty("stubs.server");
    }

    /** Serves config (none: the server answers 404) and launches the splash until it shows or hands on. */
    SplashActivity launch(String config) throws Exception {
        File file = new File(dir.getRoot(), "splash/config.json");
        file.getParentFile().mkdirs();
        // The old file is deleted first, so a null config leaves no file and the server answers
        // 404.
        file.delete();
        if (config != null) {
            Files.write(file.toPath(), config.replace('\'', '"').getBytes(StandardCharsets.UTF_8));
        }
        SplashActivity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Polls up to 50 times, each 100 ms of looper time plus 20 ms of real time, and stops as
        // soon as an ad view appears or the splash finishes.
        for (int i = 0; i < 50 && activity.adContainer.getChildCount() == 0 && !activity.isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
        return activity;
    }

    @Test
    public void gdtAdShowsThenCalculatorAndConfigIsCachedForAFailingServer() throws Exception {
        SplashActivity activity = launch(GDT);
        assertEquals("AD", ((TextView) activity.adContainer.getChildAt(0)).getText().toString());
        // After the ad shows, the splash still hands on to the calculator.
        assertEquals(CalculatorActivity.class.getName(), SplashActivityTest.runUntilNextScreen(activity).getComponent().getClassName());

        // With no config the server answers 404, yet the ad still shows from the config saved by
        // the first launch.
        activity = launch(null);
        assertEquals("AD", ((TextView) activity.adContainer.getChildAt(0)).getText().toString());
    }

    @Test
    public void serverErrorShowsTheCachedAd() throws Exception {
        launch(GDT);
        // Status 500 with empty data: the GDT config cached by the first launch still decides what
        // shows.
        SplashActivity activity = launch("{'statusCode':500,'errorMsg':'busy','data':[]}");
        assertEquals("AD", ((TextView) activity.adContainer.getChildAt(0)).getText().toString());
    }

    @Test
    public void adEntryMissingItsImageEntersCalculator() throws Exception {
        // This self entry has mtUrl but no mtImage, so nothing is shown and the splash moves
        // straight on.
        SplashActivity activity = launch("{'statusCode':200,'data':[{'adIsOpen':true,'adSupportType':'SELF','adVid':'1000001',"
                + "'oldSelfDataMap':{'mtType':'OPEN','mtUrl':'http://ad.example/promo'}}]}");
        assertEquals(CalculatorActivity.class.getName(), SplashActivityTest.runUntilNextScreen(activity).getComponent().getClassName());
    }

    @Test
    public void adSwitchOffEntersCalculatorWithoutAd() throws Exception {
        SplashActivity activity = launch("{'statusCode':4022044,'data':[]}");
        // With this status and no entries the container stays empty, and the calculator follows.
        assertEquals(0, activity.adContainer.getChildCount());
        assertEquals(CalculatorActivity.class.getName(), SplashActivityTest.runUntilNextScreen(activity).getComponent().getClassName());
    }

    @Test
    public void sequencePassesNetworksWithoutAdOnToGdt() throws Exception {
        SplashActivity activity = launch("{'statusCode':200,'data':[{'adIsOpen':true,'adSupportType':'THREE_PARTY_SEQUENCE','adVid':'1000001',"
                + "'extendDataMap':{'sequence':['KS','TOUTIAO','GDT']}}]}");
        // KS and TOUTIAO yield no ad here, so the sequence falls through to GDT.
        assertEquals("AD", ((TextView) activity.adContainer.getChildAt(0)).getText().toString());
    }

    @Test
    public void selfAdAfterTheSequenceOpensItsLinkOnTap() throws Exception {
        // The only network in the sequence yields no ad, so the self entry under extendDataMap is
        // shown as an image.
        SplashActivity activity = launch("{'statusCode':200,'data':[{'adIsOpen':true,'adSupportType':'THREE_PARTY_SEQUENCE','adVid':'1000001',"
                + "'extendDataMap':{'sequence':['TOUTIAO'],'self':{'mtType':'OPEN','mtImage':'http://ad.example/a.png','mtUrl':'http://ad.example/promo'}}}]}");
        assertTrue(activity.adContainer.getChildAt(0) instanceof ImageView);
        activity.adContainer.getChildAt(0).performClick();
        // The latest started comes first: the calculator, after the ad's link.
        assertEquals(CalculatorActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        // The opened link keeps the config's path /promo but points at the stub server, not at
        // ad.example.
        assertEquals(server.address() + "/promo", open.getDataString());
    }
}
