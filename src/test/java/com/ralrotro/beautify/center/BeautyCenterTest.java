/*
 * Tests the beautify center: its main activity hosting a web page, the JavaScript bridge the page
 * calls, the local wallpaper and lock-screen theme grids, and the ad and download dialogs. One
 * stub server for the whole class serves the /btc test resources, and its address goes into the
 * stubs.server property. Before each test, clean resets static state that would survive between
 * tests in the same JVM and empties the wallpaper and theme directories. Tests build the activity
 * through start and talk to it through a bridge whose web view records every URL. They reach the
 * local grids through localGrid, which lays them out so their children exist.
 */
package com.ralrotro.beautify.center;

import android.app.Application;
import android.app.DownloadManager;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.common.config.Constants;
import com.qq.e.ads.nativ.NativeADDataRef;
import com.ralrotro.beautify.center.activity.BTCAdvertisementDialogActivity;
import com.ralrotro.beautify.center.activity.BTCDialogDownloadActivity;
import com.ralrotro.beautify.center.manager.BTCDownloadManager;
import com.ralrotro.beautify.center.activity.BTCMainActivity;
import com.ralrotro.beautify.center.adapter.LockScreenThemeAdapter;
import com.ralrotro.beautify.center.adapter.WallpaperAdapter;
import com.ralrotro.beautify.center.fragment.BTCLocalFragment;
import com.ralrotro.beautify.center.manager.BTCJSInterface;
import com.ralrotro.beautify.center.manager.lockscreen.BTCThemeHelper;
import com.ralrotro.beautify.center.manager.wallpaper.BTCRalrotroWallpaperManager;
import com.valvovo.calculators.R;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Scanner;

import server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BeautyCenterTest {
    static StubServer server;
    static File root;
    final Application app = RuntimeEnvironment.getApplication();
    /**
     * Filled by the web view made in bridge. JUnit makes a new instance per test, so the list
     * starts empty each time.
     */
    final List<String> pageCalls = new ArrayList<>();

    @BeforeClass
    public static void serve() throws Exception {
        root = new File(BeautyCenterTest.class.getResource("/btc").toURI());
        server = new StubServer(root);
        System.setProperty("stubs.server", server.address());
    }

    @AfterClass
    public static void stop() {
        server.stop();
        System.clearProperty("stubs.server");
    }

    @Before
    public void clean() {
        // These statics would otherwise carry delete mode, a download id or cached ads from one
        // test into the next.
        WallpaperAdapter.deleteMode = LockScreenThemeAdapter.deleteMode = false;
        BTCDialogDownloadActivity.downloadId = -1;
        BTCApplication.nativeAdList = null;
        for (String dir : new String[]{BTCThemeHelper.WALLPAPER_PATH, Constants.THEME_ZIP_PATH}) {
            // mkdirs comes first because listFiles returns null for a missing directory.
            new File(dir).mkdirs();
            for (File f : new File(dir).listFiles()) {
                f.delete();
            }
        }
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void waitFor(java.util.concurrent.Callable<Boolean> done) throws Exception {
        // Up to 100 rounds of 30 ms, about 3 seconds, each idling the main looper. The final
        // assert fails the test if the condition never held.
        for (int i = 0; i < 100 && !done.call(); i++) {
            Thread.sleep(30);
            idle();
        }
        assertTrue(done.call());
    }

    static BTCMainActivity start() throws Exception {
        final BTCMainActivity a = Robolectric.buildActivity(BTCMainActivity.class).setup().get();
        // webViewFragment is not yet set when setup returns, so start waits for it and then idles
        // once more for what was posted meanwhile.
        waitFor(() -> a.webViewFragment != null);
        idle();
        return a;
    }

    /** The page's bridge over a web view that records what is handed to the page. */
    BTCJSInterface bridge(BTCMainActivity a) {
        // Overriding loadUrl keeps the calls out of a real page and records them in order.
        return new BTCJSInterface(a, new WebView(a) {
            @Override
            public void loadUrl(String url) {
                pageCalls.add(url);
            }
        }, "wallpaper");
    }

    static RecyclerView localGrid(BTCMainActivity a, int page) {
        // Clicking the local tab title adds the LocalTab fragment. idle lets that transaction run
        // before the lookup by tag.
        a.findViewById(R.id.tv_title_local).performClick();
        idle();
        BTCLocalFragment local = (BTCLocalFragment) a.getSupportFragmentManager().findFragmentByTag("LocalTab");
        RecyclerView grid = local.fragmentList.get(page).getView().findViewById(R.id.id_recyclerview);
        // A RecyclerView creates no children until it is measured and laid out, so without this
        // 480 × 800 pass getChildAt would return null.
        grid.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 480, 800);
        return grid;
    }

    @Test
    public void storeShowsTabsAndThePageOfTheLanguage() throws Exception {
        BTCMainActivity a = start();
        LinearLayout tabs = a.findViewById(R.id.id_ll_title);
        assertEquals(3, tabs.getChildCount());
        assertEquals("Wallpapers", ((TextView) tabs.getChildAt(0)).getText().toString());
        assertEquals("Local", ((TextView) tabs.getChildAt(2)).getText().toString());
        WebView web = a.webViewFragment.getWebView();
        // The page URL carries the language as en_US, the app name wallpaper and tabTimestamp 0,
        // since no tab JSON has been set yet.
        String page = server.address() + "/beautify/index.html?languageCode=en_US&appName=wallpaper&tabTimestamp=0";
        assertEquals(page, shadowOf(web).getLastLoadedUrl());
        // Reads the served page whole through the \A delimiter to confirm it defines WebInterface,
        // which every javascript: call below relies on.
        assertTrue(new Scanner(new URL(page).openStream()).useDelimiter("\\A").next().contains("WebInterface"));
        assertNotNull(shadowOf(web).getJavascriptInterface("NativeInterface"));

        // Native tab and back buttons reach the page only through javascript: URLs loaded into the
        // same web view.
        tabs.getChildAt(1).performClick();
        assertEquals("javascript:WebInterface.switchTab('ralrotro_lockscreenTheme')", shadowOf(web).getLastLoadedUrl());
        a.findViewById(R.id.iv_back).performClick();
        assertEquals("javascript:WebInterface.back()", shadowOf(web).getLastLoadedUrl());
        a.findViewById(R.id.iv_share).performClick();
        assertEquals(Intent.ACTION_SEND, shadowOf(a).getNextStartedActivity().getAction());

        WebViewClient client = shadowOf(web).getWebViewClient();
        // Links on the stub server stay in the web view, while other hosts open in an external
        // activity.
        client.shouldOverrideUrlLoading(web, server.address() + "/beautify/detail.html");
        assertEquals(server.address() + "/beautify/detail.html", shadowOf(web).getLastLoadedUrl());
        client.shouldOverrideUrlLoading(web, "http://elsewhere.org/");
        assertEquals("http://elsewhere.org/", shadowOf(app).getNextStartedActivity().getDataString());
        // A load error for the main page switches to the bundled error page and keeps the language
        // code.
        client.onReceivedError(web, -2, "offline", page);
        assertEquals("file:///android_asset/errorPage.html?languageCode=en_US", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void bridgeDownloadsAWallpaperWithProgressAndDrivesTheScreen() throws Exception {
        BTCMainActivity a = start();
        BTCJSInterface js = bridge(a);
        assertFalse(js.isExists("ralrotro_wallpaper", "101"));
        js.download("ralrotro_wallpaper", "101", "http://theme.example/wallpaper/101.png", "1");
        // The wait ends on setDownloadStatus true. By then a progress call of 100 must also have
        // been made.
        waitFor(() -> pageCalls.contains("javascript:WebInterface.setDownloadStatus('ralrotro_wallpaper','101',true)"));
        assertTrue(pageCalls.contains("javascript:WebInterface.setDownloadProgress('ralrotro_wallpaper','101',100)"));
        // A finished download leaves the manager's running list.
        assertTrue(BTCDownloadManager.mDLManagerMap.isEmpty());
        assertTrue(js.isExists("ralrotro_wallpaper", "101"));
        // Using a downloaded wallpaper marks it used and also opens the ad dialog.
        js.use("ralrotro_wallpaper", "101");
        assertTrue(js.isUsed("ralrotro_wallpaper", "101"));
        assertEquals(BTCAdvertisementDialogActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

        js.setTabJson("{\"tabTimestamp\":\"2\",\"tabs\":[{\"titleKey\":\"New\",\"loadUrl\":\"javascript:x()\"}]}");
        // Bridge calls change views through the main looper, so each group of calls is followed by
        // idle before the views are checked.
        idle();
        assertEquals(2, ((LinearLayout) a.findViewById(R.id.id_ll_title)).getChildCount());
        js.switch2DetailBar("ralrotro_wallpaper", "101", "Sea");
        idle();
        assertEquals(View.VISIBLE, a.findViewById(R.id.rl_second_title_layout).getVisibility());
        assertEquals("Sea", ((TextView) a.findViewById(R.id.tv_content_title)).getText().toString());
        js.switch2NavigationBar();
        js.setStatusBarVisibility(false);
        js.setTopBarVisibility(false);
        idle();
        assertEquals(View.GONE, a.findViewById(R.id.rl_second_title_layout).getVisibility());
        // Hiding the status bar shows as the window's FLAG_FULLSCREEN bit. Hiding the top bar
        // shows on the parent of the home title.
        assertTrue((a.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        assertEquals(View.GONE, ((View) a.findViewById(R.id.ll_home_title).getParent()).getVisibility());
        js.exitBeautificationCenter();
        idle();
        assertTrue(a.isFinishing());
    }

    @Test
    public void failedDownloadsTellThePageAndTheUser() throws Exception {
        BTCJSInterface js = bridge(start());
        js.download("ralrotro_wallpaper", "9", "http://theme.example/wallpaper/9.png", "1");
        waitFor(() -> pageCalls.contains("javascript:WebInterface.setDownloadStatus('ralrotro_wallpaper','9',false)"));
        // A failure reports false to the page, shows a toast and, as with success, leaves the
        // running list empty.
        assertEquals(app.getString(R.string.theme_dl_error), ShadowToast.getTextOfLatestToast());
        assertTrue(BTCDownloadManager.mDLManagerMap.isEmpty());
    }

    @Test
    public void tappingALocalWallpaperSetsItThenLongPressDeletesIt() throws Exception {
        // Local wallpapers are found by the ralrotro_wallpaper_<id>.png name in WALLPAPER_PATH, so
        // copying a served image under that name adds one grid item.
        File wallpaper = new File(BTCThemeHelper.WALLPAPER_PATH, "ralrotro_wallpaper_7.png");
        Files.copy(new File(root, "wallpaper/101.png").toPath(), wallpaper.toPath());
        BTCMainActivity a = start();
        RecyclerView grid = localGrid(a, 0);
        assertEquals(1, grid.getAdapter().getItemCount());

        grid.getChildAt(0).performClick();
        // A tap sets the system wallpaper and, as with use from the bridge, opens the ad dialog.
        assertNotNull(shadowOf(WallpaperManager.getInstance(app)).getBitmap(WallpaperManager.FLAG_SYSTEM));
        assertEquals(BTCAdvertisementDialogActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

        // A long press enters delete mode and shows the delete bar. Deleting then removes both the
        // file and the grid item.
        grid.getChildAt(0).performLongClick();
        View deleteBar = a.findViewById(R.id.setting_theme_local_delete_layout);
        assertEquals(View.VISIBLE, deleteBar.getVisibility());
        deleteBar.findViewById(R.id.setting_theme_local_delete_theme).performClick();
        idle();
        assertFalse(wallpaper.exists());
        assertEquals(0, grid.getAdapter().getItemCount());
    }

    @Test
    public void lockScreenThemeWithoutTheLockScreenAppOpensTheDownloadPrompt() throws Exception {
        File theme = new File(Constants.THEME_ZIP_PATH, "com.theme.sea.zip");
        Files.write(theme.toPath(), new byte[]{1});
        BTCMainActivity a = start();
        RecyclerView grid = localGrid(a, 1);
        // With only this zip present the page holds two items. The test treats the second as the
        // theme, since deleting it removes the file.
        assertEquals(2, grid.getAdapter().getItemCount());

        grid.getChildAt(1).performClick();
        // The lock-screen app is not installed in the test, so a tap opens the download prompt and
        // applies nothing.
        assertEquals(BTCDialogDownloadActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

        grid.getChildAt(1).performLongClick();
        ((View) grid.getParent()).findViewById(R.id.setting_theme_local_delete_theme).performClick();
        // The grid drops the deleted theme at once, before the reload that the change broadcast brings.
        assertEquals(1, grid.getAdapter().getItemCount());
        // idle delivers the change broadcast, and the reload it brings must still count one item.
        idle();
        assertFalse(theme.exists());
        assertEquals(1, grid.getAdapter().getItemCount());
    }

    static void copyWallpaper(String name) throws Exception {
        Files.copy(new File(root, "wallpaper/101.png").toPath(), new File(BTCThemeHelper.WALLPAPER_PATH, "ralrotro_wallpaper_" + name + ".png").toPath());
    }

    @Test
    public void deletingOneOfTwoWallpapersLeavesTheOtherInTheGrid() throws Exception {
        copyWallpaper("8");
        copyWallpaper("9");
        RecyclerView grid = localGrid(start(), 0);
        grid.getChildAt(0).performLongClick();
        ((View) grid.getParent()).findViewById(R.id.setting_theme_local_delete_theme).performClick();
        // Deleting the first of two must leave exactly one item, not empty the grid.
        assertEquals(1, grid.getAdapter().getItemCount());
    }

    @Test
    public void localTabKeepsTwoPagesWhenItsViewIsMadeAgain() throws Exception {
        BTCMainActivity a = start();
        localGrid(a, 0);
        BTCLocalFragment local = (BTCLocalFragment) a.getSupportFragmentManager().findFragmentByTag("LocalTab");
        // Detaching and attaching tears down and rebuilds the fragment's view while the fragment
        // object stays. The rebuilt ViewPager must still report two pages.
        a.getSupportFragmentManager().beginTransaction().detach(local).commitNow();
        a.getSupportFragmentManager().beginTransaction().attach(local).commitNow();
        assertEquals(2, ((ViewPager) local.getView().findViewById(R.id.id_local_viewpager)).getAdapter().getCount());
    }

    @Test
    public void usingAWallpaperSetsItsOwnFileNotOneWhoseNameHoldsItsName() throws Exception {
        // Ids 11, 1 and 21 all have "1" in their file names, so using id 1 must find
        // ralrotro_wallpaper_1.png by exact name.
        copyWallpaper("11");
        copyWallpaper("1");
        copyWallpaper("21");
        BTCJSInterface js = bridge(start());
        js.use("ralrotro_wallpaper", "1");
        assertTrue(js.isUsed("ralrotro_wallpaper", "1"));
    }

    @Test
    public void openUrlFromThePageLoadsOnTheMainThread() throws Exception {
        final List<Boolean> onMain = new ArrayList<>();
        final BTCJSInterface js = new BTCJSInterface(start(), new WebView(app) {
            @Override
            public void loadUrl(String url) {
                onMain.add(Looper.myLooper() == Looper.getMainLooper());
            }
        }, "wallpaper");
        // openUrl is called from a plain thread. The list shows loadUrl then ran exactly once, on
        // the main thread, after idle.
        Thread bridgeThread = new Thread(() -> js.openUrl("http://theme.example/beautify/detail.html"));
        bridgeThread.start();
        bridgeThread.join();
        idle();
        assertEquals(Collections.singletonList(true), onMain);
    }

    @Test
    public void settingTheStoredWallpaperAgainLeavesNoLoadingOverlay() throws Exception {
        copyWallpaper("5");
        BTCMainActivity a = start();
        ShadowWindowManagerImpl windows = Shadow.extract(a.getWindowManager());
        // The window count before the calls lets a leftover overlay show up as a larger count.
        int shown = windows.getViews().size();
        String path = new File(BTCThemeHelper.WALLPAPER_PATH, "ralrotro_wallpaper_5.png").getPath();
        assertTrue(BTCRalrotroWallpaperManager.getInstance().setWallpaperAsPath(a, path));
        // Setting the same file a second time returns false, and neither call may leave a loading
        // overlay among the windows.
        assertFalse(BTCRalrotroWallpaperManager.getInstance().setWallpaperAsPath(a, path));
        assertEquals(shown, windows.getViews().size());
    }

    @Test
    public void adDialogPicksAnyOfTheCachedAds() {
        final List<Integer> exposed = new ArrayList<>();
        BTCApplication.nativeAdList = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            final int ad = i;
            // Each fake ad is a dynamic proxy that records its index when onExposured is called.
            // int methods return 0 and all others null, so the dialog must not call one with
            // another primitive return type.
            BTCApplication.nativeAdList.add((NativeADDataRef) Proxy.newProxyInstance(getClass().getClassLoader(),
                    new Class[]{NativeADDataRef.class}, (proxy, m, args) -> {
                        if (m.getName().equals("onExposured")) {
                            exposed.add(ad);
                        }
                        return m.getReturnType() == int.class ? 0 : null;
                    }));
        }
        // Each dialog picks one at random: in 30 dialogs the second ad shows but with odds of 2^-30.
        for (int i = 0; i < 30 && !exposed.contains(1); i++) {
            // Each setup builds a fresh dialog that exposes one ad, and the loop stops as soon as
            // ad 1 has been seen.
            Robolectric.buildActivity(BTCAdvertisementDialogActivity.class).setup();
        }
        assertTrue(exposed.contains(1));
    }

    @Test
    public void adDialogShowsACachedAdAndOkCloses() {
        final List<View> exposed = new ArrayList<>();
        BTCApplication.nativeAdList = Collections.singletonList((NativeADDataRef) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class[]{NativeADDataRef.class}, new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method m, Object[] args) {
                        if (m.getName().equals("onExposured")) {
                            exposed.add((View) args[0]);
                        }
                        return m.getReturnType() == int.class ? 0 : null;
                    }
                }));
        BTCAdvertisementDialogActivity dialog = Robolectric.buildActivity(BTCAdvertisementDialogActivity.class).setup().get();
        // The exposure is reported against the dialog's image view, and that view gets a
        // background from the ad.
        assertEquals(dialog.ivDialog, exposed.get(0));
        assertNotNull(dialog.ivDialog.getBackground());
        dialog.btnConfirm.performClick();
        assertTrue(dialog.isFinishing());
    }

    @Test
    @Config(qualifiers = "zh-rCN")
    public void downloadPromptFetchesTheLockScreenAppFromTheStoredUrl() throws Exception {
        String url = server.address() + "/flashlockscreen.apk";
        // The bridge stores the lock-screen app URL per language. The zh-rCN qualifier makes the
        // prompt pick the zh entry.
        bridge(start()).setAppDownloadUrlJson("{\"lockscreen\":{\"zh\":\"" + url + "\"}}");
        BTCDialogDownloadActivity dialog = Robolectric.buildActivity(BTCDialogDownloadActivity.class).setup().get();
        dialog.findViewById(R.id.btn_comfirm).performClick();
        DownloadManager dm = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        // The prompt queues the URL with the system DownloadManager and keeps the id in the static
        // downloadId, which clean resets to -1 before each test.
        assertEquals(url, shadowOf(shadowOf(dm).getRequest(BTCDialogDownloadActivity.downloadId)).getUri().toString());
        assertTrue(dialog.isFinishing());
    }
}
