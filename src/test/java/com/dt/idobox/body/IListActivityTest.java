/*
 * Tests the app list screen, which is fed toolsearch.json and banner.json (and diysearch.json for
 * the second tab) written under the stub server's folder for the test app's package. start writes
 * those files and installs com.example.three at version 1. It then pumps the looper until two rows
 * and a visible banner appear. Apps are grouped several to a row, and list child 0 is the banner,
 * so row r is child r + 1. The tests cover row buttons, tab switching, banner taps, the offline
 * cache, view recycling and the more-info rows.
 */
package com.dt.idobox.body;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.dt.idobox.global.Constants;
import com.dt.idobox.global.GlobalConfigMgr;
import com.lidroid.xutils.http.HttpHandler;
import com.vallelia.dlmgr.DownloadTestBase;
import com.vallelia.dlmgr.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class IListActivityTest extends DownloadTestBase {
    /**
     * Four apps that the tests expect in two rows: row 0 starting with One and holding Four, and
     * row 1 holding only Three, the installed one.
     */
    static final String APPS = "{\"data\":[" + app("one", "One") + "," + app("two", "Two") + "," + app("three", "Three")
            + "," + app("four", "Four") + "]}";

    /**
     * Every app shares the same download URL and version 1; only the package name and label
     * differ.
     */
    static String app(String name, String label) {
        return "{\"packageName\":\"com.example." + name + "\",\"name\":\"" + label + "\",\"icon\":\"\",\"versionCode\":\"1\","
                + "\"downloadUrl\":\"http://dl.example/one.apk\",\"rate\":8}";
    }

    IListActivity start() throws Exception {
        // The first banner package, com.example.none, is in no list; the second, com.example.four,
        // is.
        return start(APPS, "[{\"packageName\":\"com.example.none\",\"picture\":\"\"},{\"packageName\":\"com.example.four\",\"picture\":\"\"}]");
    }

    ActivityController<IListActivity> controller;

    IListActivity start(String apps, String banner) throws Exception {
        // Copies the download manager's folder into this module's constants, so both name the same
        // place.
        Constants.DOWNDIR = com.vallelia.dlmgr.common.Constants.DOWNDIR;
        File dir = new File(server.root, app.getPackageName());
        dir.mkdirs();
        Files.write(new File(dir, "toolsearch.json").toPath(), apps.getBytes("UTF-8"));
        Files.write(new File(dir, "banner.json").toPath(), banner.getBytes("UTF-8"));
        // Installing three at versionCode 1, matching its listed version, is what turns its button
        // to open.
        PackageInfo three = new PackageInfo();
        three.packageName = "com.example.three";
        three.versionCode = 1;
        shadowOf(app.getPackageManager()).installPackage(three);
        controller = Robolectric.buildActivity(IListActivity.class).setup();
        IListActivity activity = controller.get();
        // Up to 200 rounds of 25 ms, about five seconds, ending early once two rows are loaded and
        // the banner is visible.
        for (int i = 0; i < 200 && (activity.mList.size() < 2 || activity.findViewById(R.id.banner_layout).getVisibility() != View.VISIBLE); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return activity;
    }

    /** A view of a row by its id's name; child 0 of the list is the banner. */
    View item(IListActivity activity, int row, String id) {
        ListView list = activity.mIListView;
        list.measure(0, 0);
        // A 1600 px tall layout so every row these tests use gets a child view.
        list.layout(0, 0, 480, 1600);
        View rowView = list.getChildAt(row + 1);
        // Looks ids up by name, so the row layout's numbered slots such as name_1 can be passed as
        // strings.
        return rowView.findViewById(activity.getResources().getIdentifier(id, "id", app.getPackageName()));
    }

    @Test
    public void rowsShowTheServerListAndTheirButtonsDownloadInstallOrOpen() throws Exception {
        IListActivity activity = start();
        // The four apps become two rows.
        assertEquals(2, activity.mBoxAdapter.getCount());
        assertEquals("One", ((TextView) item(activity, 0, "name_1")).getText().toString());
        assertEquals("安装", ((Button) item(activity, 0, "install_1_btn")).getText().toString());
        assertEquals("Three", ((TextView) item(activity, 1, "name_1")).getText().toString());
        assertEquals("打开", ((Button) item(activity, 1, "install_1_btn")).getText().toString());

        // Tapping the first slot of row 0 downloads One, after which its success text shows.
        item(activity, 0, "layout_1").performClick();
        waitFor("One", HttpHandler.State.SUCCESS, 0);
        assertEquals(View.VISIBLE, item(activity, 0, "download_success_txt_1").getVisibility());
        // Drains the activities started so far, so the next read returns only what the second tap
        // starts.
        while (shadowOf(app).getNextStartedActivity() != null) {
        }
        item(activity, 0, "layout_1").performClick();
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The second tap on the downloaded app starts the installer.
        assertInstallsThroughFileProvider(install);
    }

    @Test
    public void secondTabShowsItsListWhenItsSwitchIsOn() throws Exception {
        // Turned on before start so the second tab exists when the activity is built.
        GlobalConfigMgr.setTab2Switch(app, true);
        File dir = new File(server.root, app.getPackageName());
        dir.mkdirs();
        Files.write(new File(dir, "diysearch.json").toPath(), ("{\"data\":[" + app("five", "Five") + "]}").getBytes("UTF-8"));
        IListActivity activity = start();
        activity.findViewById(R.id.must_app_layout).performClick();
        assertEquals(1, activity.mBoxAdapter.getCount());
        assertEquals("Five", ((TextView) item(activity, 0, "name_1")).getText().toString());
        // Resuming rebuilds the shown tab's own list.
        controller.pause().resume();
        // Still one row, so resuming did not swap in the first tab's list.
        assertEquals(1, activity.mBoxAdapter.getCount());
        assertEquals("Five", ((TextView) item(activity, 0, "name_1")).getText().toString());
    }

    @Test
    public void bannerTapDownloadsItsAppAndTheCacheShowsOffline() throws Exception {
        IListActivity activity = start();
        View banner = activity.findViewById(R.id.banner);
        banner.measure(0, 0);
        banner.layout(0, 0, 480, 100);
        // The first page's app is in neither list: the tap only logs, and the next tap still works.
        ((android.view.ViewGroup) banner).getChildAt(0).performClick();
        // the second page's app is the third of row 0
        ((android.view.ViewGroup) banner).getChildAt(1).performClick();
        // The banner tap first answers with the wait toast.
        assertEquals(app.getString(R.string.ido_wait_for_exec), ShadowToast.getTextOfLatestToast());
        // Advances the looper clock by 600 ms so the work the tap delayed can run before waiting
        // for Four's download.
        shadowOf(Looper.getMainLooper()).idleFor(600, TimeUnit.MILLISECONDS);
        waitFor("Four", HttpHandler.State.SUCCESS, 0);

        // With the server stopped, a new screen still shows two rows, so it must have read them
        // from the earlier cached answers.
        server.stop();
        IListActivity offline = Robolectric.buildActivity(IListActivity.class).setup().get();
        assertEquals(2, offline.mBoxAdapter.getCount());
    }

    @Test
    public void bannerTapScrollsTheListToItsAppsRow() throws Exception {
        // Thirty apps, A0 to A29; at three per row, A7 lands in row 7 / 3 = 2.
        StringBuilder apps = new StringBuilder("{\"data\":[" + app("a0", "A0"));
        for (int i = 1; i < 30; i++) {
            apps.append(",").append(app("a" + i, "A" + i));
        }
        // start needs only two rows, which ten rows satisfy.
        IListActivity activity = start(apps + "]}", "[{\"packageName\":\"com.example.a7\",\"picture\":\"\"}]");
        View banner = activity.findViewById(R.id.banner);
        banner.measure(0, 0);
        banner.layout(0, 0, 480, 100);
        ((android.view.ViewGroup) banner).getChildAt(0).performClick();
        // A7 is in row 2, list position 3 below the banner: the list selects and shows that row.
        assertEquals(3, activity.mIListView.getSelectedItemPosition());
    }

    @Test
    public void aOneAppRowHidesTheHotMarkOfTheRowItsViewShowedBefore() throws Exception {
        IListActivity activity = start();
        BoxAdapter adapter = activity.mBoxAdapter;
        // Marks One as download-recommended so row 0 shows its hot mark.
        activity.mList.get(0).data.get(0).extInfo3 = new com.dt.idobox.bean.ToolBoxVO.extInfo3();
        activity.mList.get(0).data.get(0).extInfo3.downloadRecommend = 1;
        // Passing a null convertView inflates a fresh row view.
        View row = adapter.getView(0, null, activity.mIListView);
        View hot = row.findViewById(R.id.hot_1);
        assertEquals(View.VISIBLE, hot.getVisibility());
        // row 1 holds only Three: its view is the recycled one of row 0
        adapter.getView(1, row, activity.mIListView);
        // Reusing row 0's view for a one-app row must hide the hot mark it showed before.
        assertEquals(View.GONE, hot.getVisibility());
    }

    @Test
    public void moreRowsOpenDownloadsAboutAndCheckUpdates() throws Exception {
        IListActivity activity = start();
        // The feedback tab shows the info panel that holds the more rows.
        activity.findViewById(R.id.feedback_layout).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ido_toolbox_info).getVisibility());
        activity.findViewById(R.id.more_info_dlmgr_ry).performClick();
        // The download manager is opened by its action, not by class.
        assertEquals("notifcation.action.dlmgr", shadowOf(activity).getNextStartedActivity().getAction());
        activity.findViewById(R.id.more_info_about_ry).performClick();
        // The manifest answers the action: on a device an unanswered one throws.
        assertEquals("com.pelverix.body.AboutActivity", activity.getPackageManager()
                .resolveActivity(shadowOf(activity).getNextStartedActivity(), 0).activityInfo.name);
        // The update check answers through the main looper; idling runs it, and the up-to-date
        // toast is expected.
        activity.findViewById(R.id.more_info_updata_ry).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("已是最新版本", ShadowToast.getTextOfLatestToast());
    }
}
