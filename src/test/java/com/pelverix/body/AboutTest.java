/*
 * Exercises the About screen, the feedback form and the VIP screen under Robolectric. serve writes
 * the promo config to a file named url in a temporary folder and starts a stub server there,
 * publishing its address through the stubs.server property. tearDown clears that property so later
 * tests see no server. The promo row loads in the background, so tests poll with waitForPromo
 * before asserting on its visibility. Settings are read back through GlobalConfigMgr, and each
 * switch image is compared by the resource id its drawable came from.
 */
package com.pelverix.body;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.dotools.privacy.WebFeedBackActivity;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import api.global.X5WebViewActivity;
import server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AboutTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    StubServer server;

    @After
    public void tearDown() {
        System.clearProperty("stubs.server");
        // server stays null in tests that never call serve, and the second promo test nulls it
        // after stopping it itself.
        if (server != null) {
            server.stop();
        }
    }

    void serve(String aboutJson) throws Exception {
        Files.write(new File(folder.getRoot(), "url").toPath(), aboutJson.getBytes("UTF-8"));
        server = new StubServer(folder.getRoot());
        System.setProperty("stubs.server", server.address());
    }

    /** Runs the main looper until the promo row shows, or about a second has passed. */
    static void waitForPromo(IAboutView view) throws InterruptedException {
        // 20 rounds of 50 ms bound the wait near one second. The loop ends early once the row is
        // visible and returns silently on timeout, so callers assert the visibility themselves.
        for (int i = 0; i < 20 && view.more_bianmin_layout.getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    int imageOf(ImageView image) {
        // Robolectric records the resource id a drawable was created from, which identifies the
        // switch image without comparing bitmaps.
        return shadowOf(image.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void aboutShowsVersionSwitchesAndPromo() throws Exception {
        // The promo URL points at port 1 on the loopback address, so the test only checks the URL
        // handed to the web view, never page content.
        serve("{\"open\":\"true\",\"text\":\"便民服务\",\"url\":\"http://127.0.0.1:1/promo.html\"}");
        Context app = RuntimeEnvironment.getApplication();
        // The singleton keeps its first caller's context: this test starts a new one.
        About.instance = null;
        About.getInstance(app).jumpAboutActivity();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(AboutActivity.class.getName(), intent.getComponent().getClassName());
        AboutActivity activity = Robolectric.buildActivity(AboutActivity.class, intent).setup().get();
        IAboutView view = activity.aboutView;
        assertEquals("1.0  official", view.aboutInfoTextview.getText().toString());
        assertEquals("0", view.mDownloadCount.getText().toString());

        // Clicking the WiFi switch shows both it and the shock switch as open. The shock click
        // that follows then turns shock off and closes its image.
        view.mWiFiShock.performClick();
        assertTrue(GlobalConfigMgr.getWifiShock(app));
        assertEquals(R.drawable.switchopen_bg, imageOf(view.mWiFiShock));
        assertEquals(R.drawable.switchopen_bg, imageOf(view.mShockImg));
        view.mShockImg.performClick();
        assertFalse(GlobalConfigMgr.getShock(app));
        assertEquals(R.drawable.switchclose_bg, imageOf(view.mShockImg));
        view.mSoundImg.performClick();
        assertTrue(GlobalConfigMgr.getSound(app));
        assertEquals(R.drawable.switchopen_bg, imageOf(view.mSoundImg));

        // The contact row copies the contact address to the clipboard, and the test reads it back
        // from the primary clip.
        view.mContactLayout.performClick();
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("feedback@contact.example", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        view.feed_back.performClick();
        assertEquals(WebFeedBackActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        view.more_info_dlmgr_ry.performClick();
        assertEquals(com.vallelia.dlmgr.activity.DlActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        waitForPromo(view);
        assertEquals(View.VISIBLE, view.more_bianmin_layout.getVisibility());
        assertEquals("便民服务", view.more_bianmin_txt.getText().toString());
        view.more_bianmin_layout.performClick();
        Intent page = shadowOf(activity).getNextStartedActivity();
        X5WebViewActivity web = Robolectric.buildActivity(X5WebViewActivity.class, page).setup().get();
        assertEquals("http://127.0.0.1:1/promo.html", web.x5WebView.getUrl());
    }

    @Test
    public void promoStaysHiddenWhenClosedOrUnreachable() throws Exception {
        serve("{\"open\":\"false\",\"text\":\"便民服务\",\"url\":\"http://127.0.0.1:1/promo.html\"}");
        // open false keeps the row GONE even though the server answers.
        IAboutView closed = Robolectric.buildActivity(AboutActivity.class).setup().get().aboutView;
        waitForPromo(closed);
        assertEquals(View.GONE, closed.more_bianmin_layout.getVisibility());

        // Stopping the server and nulling the field makes the next load fail, and keeps tearDown
        // from stopping it a second time.
        server.stop();
        server = null;
        IAboutView unreachable = Robolectric.buildActivity(AboutActivity.class).setup().get().aboutView;
        waitForPromo(unreachable);
        assertEquals(View.GONE, unreachable.more_bianmin_layout.getVisibility());
    }

    @Test
    public void feedbackRefusesEmptyTextAndThanksRealOne() {
        FeedBackActivity activity = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
        // Whitespace-only text counts as empty: the form shows a toast and stays open.
        activity.edit.setText("  ");
        activity.sub.performClick();
        assertEquals("请填写意见", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        // Real text gets a thank-you toast and closes the form.
        activity.edit.setText("很好用");
        activity.sub.performClick();
        assertEquals("感谢反馈", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void vipShowsForeverHeldAndRefusesToSellItAgain() {
        Context app = RuntimeEnvironment.getApplication();
        GlobalConfigMgr.setForever(app, true);
        GlobalConfigMgr.setVIPLongMillis(app, System.currentTimeMillis());
        // A gold membership bought more than a month ago is over.
        GlobalConfigMgr.setGold(app, true);
        // 40L keeps the product in long arithmetic. 40 × 24 × 3600 × 1000 = 3,456,000,000 ms,
        // which is past Integer.MAX_VALUE (2,147,483,647) and would overflow as int.
        GlobalConfigMgr.setLongMillis(app, System.currentTimeMillis() - 40L * 24 * 3600 * 1000);
        MoveVIPActivity activity = Robolectric.buildActivity(MoveVIPActivity.class).setup().get();
        // The forever button shows its held text, while gold shows its plain label because its
        // period has run out.
        assertEquals(app.getString(R.string.ido_vip_forever_true), activity.forever_vip_btn.getText().toString());
        assertEquals(app.getString(R.string.ido_vip_gold), activity.gold_vip_btn.getText().toString());

        // Clicking forever while it is held only shows a toast.
        activity.forever_vip_btn.performClick();
        assertEquals("您已经开通了会员", ShadowToast.getTextOfLatestToast());
    }
}
