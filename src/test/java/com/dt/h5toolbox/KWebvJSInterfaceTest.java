/*
 * Exercises the JavaScript bridge on a plain activity. It lists launchable installed apps and
 * starts an installed package rather than downloading it. It also downloads a new package into
 * Constants.DOWNDIR, reports completion to the shared web view and returns device data as JSON.
 * The inherited base supplies app, the expected bytes in one, and waitFor.
 */
package com.dt.h5toolbox;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Environment;

import com.dotools.webview.x5.X5WebView;
import com.dt.h5toolbox.global.Constants;
import com.google.gson.JsonParser;
import com.lidroid.xutils.http.HttpHandler;
import com.vallelia.dlmgr.DownloadTestBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class KWebvJSInterfaceTest extends DownloadTestBase {
    @Test
    public void pageListsAppsOpensInstalledOnesDownloadsNewOnesAndReadsTheDevice() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ShadowPackageManager packages = shadowOf(app.getPackageManager());
        PackageInfo installed = new PackageInfo();
        installed.packageName = "com.example.installed";
        installed.applicationInfo = new ApplicationInfo();
        installed.applicationInfo.packageName = installed.packageName;
        packages.installPackage(installed);
        // Gives the package a MAIN/LAUNCHER activity so a launch intent for it resolves to
        // launcher.
        ComponentName launcher = new ComponentName(installed.packageName, installed.packageName + ".Main");
        packages.addActivityIfNotPresent(launcher);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        packages.addIntentFilterForActivity(launcher, filter);

        // The app list is a JSON string, so the package appears quoted.
        assertTrue(new KWebvJSInterface(app, activity).getAppList().contains("\"com.example.installed\""));

        // The eight-argument download for an installed package is expected to start its launcher
        // instead of downloading.
        new KWebvJSInterface(app, activity).download("http://dl.example/one.apk", "1", installed.packageName, "5", "Installed", "", "APP", false);
        assertEquals(launcher, shadowOf(app).getNextStartedActivity().getComponent());

        // Ends with a slash because the saved file's path below is built by plain concatenation.
        Constants.DOWNDIR = Environment.getExternalStorageDirectory() + "/IBOX/download/";
        // The completion script is loaded into this shared web view, and its URL is read back
        // after the download.
        KWebvWebInterface.INSTANCE.setMWebView(new X5WebView(activity));
        new KWebvJSInterface(app, activity).download("http://dl.example/one.apk", "1", "com.example.one", 7, 2, "one", "");
        waitFor("one", HttpHandler.State.SUCCESS, 0);
        // The file is saved as package_version.apk, so com.example.one at version 1 gives
        // com.example.one_1.apk.
        assertArrayEquals(one, Files.readAllBytes(new File(Constants.DOWNDIR + "com.example.one_1.apk").toPath()));
        assertEquals("javascript:sendFinishMessage('com.example.one')", KWebvWebInterface.INSTANCE.getMWebView().getUrl());

        // The device data's pkg field is expected to be the test app's package name.
        assertEquals("com.valvovo.calculators", JsonParser.parseString(new KWebvJSInterface(app, activity).getDatas()).getAsJsonObject().get("pkg").getAsString());
    }
}
