/*
 * Tests the promotion dialog. A picture is saved where the dialog loads icons, and a GlitterVO
 * says what tapping the picture does. buttonType 2 opens IWebViewActivity with buttonUrl, started
 * from the activity, or from the application context with NEW_TASK when the two-argument
 * constructor is used. buttonType 1 downloads the package, and a later tap installs it through the
 * FileProvider. The exit button runs the listener passed in.
 */
package com.dt.idobox.glitter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;

import com.dt.idobox.bean.GlitterVO;
import com.dt.idobox.body.IWebViewActivity;
import com.dt.idobox.global.Constants;
import com.lidroid.xutils.http.HttpHandler;
import com.vallelia.dlmgr.DownloadTestBase;
import com.vallelia.dlmgr.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ExitDialogTest extends DownloadTestBase {
    /**
     * Set by the exit listener lambda and checked after the exit button is clicked.
     */
    boolean exited;

    ExitDialog show(Activity activity, int buttonType, String buttonUrl) throws Exception {
        // The three-argument constructor also takes the dialog theme.
        ExitDialog dialog = new ExitDialog(activity, R.style.ido_splash_DialogStyle, v -> exited = true);
        dialog.setGlittervo(vo(buttonType, buttonUrl));
        dialog.show();
        return dialog;
    }

    GlitterVO vo(int buttonType, String buttonUrl) throws Exception {
        // Copies the download manager's folders into this module's constants, so both name the
        // same icon and download places.
        Constants.ICONDIR = com.vallelia.dlmgr.common.Constants.ICONDIR;
        Constants.DOWNDIR = com.vallelia.dlmgr.common.Constants.DOWNDIR;
        new File(Constants.ICONDIR).mkdirs();
        // A 40x20 PNG stored under the same name as the last part of vo.picture.
        try (FileOutputStream out = new FileOutputStream(Constants.ICONDIR + "/promo.png")) {
            Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        GlitterVO vo = new GlitterVO();
        vo.picture = "http://promo.example/promo.png";
        vo.packageName = "com.example.one";
        vo.versionCode = "1";
        vo.buttonType = buttonType;
        vo.buttonUrl = buttonUrl;
        return vo;
    }

    @Test
    public void pictureOpensTheWebPageAndExitRunsTheListener() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ExitDialog dialog = show(activity, 2, "http://promo.example/page.html");
        assertTrue(dialog.isShowing());
        // buttonType 2 starts the web activity with buttonUrl in the url extra.
        dialog.findViewById(R.id.ad_img).performClick();
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(IWebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("http://promo.example/page.html", page.getStringExtra("url"));
        dialog.findViewById(R.id.exit_btn).performClick();
        assertTrue(exited);
    }

    @Test
    public void pictureOpensTheWebPageFromTheApplicationContext() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ExitDialog dialog = new ExitDialog(activity, v -> exited = true);
        dialog.setGlittervo(vo(2, "http://promo.example/page.html"));
        dialog.show();
        dialog.findViewById(R.id.ad_img).performClick();
        // Started through the application, so the intent appears on app's shadow. Starting an
        // activity from a non-activity context needs NEW_TASK.
        Intent page = shadowOf(app).getNextStartedActivity();
        assertEquals("http://promo.example/page.html", page.getStringExtra("url"));
        assertTrue((page.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void pictureDownloadsThePromotedApp() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ExitDialog dialog = show(activity, 1, "http://dl.example/one.apk");
        dialog.findViewById(R.id.ad_img).performClick();
        // The download is tracked under the package name.
        waitFor("com.example.one", HttpHandler.State.SUCCESS, 0);
        // Tapped again once the file is there (past the 3 s guard): the installer gets it through the FileProvider.
        while (shadowOf(activity).getNextStartedActivity() != null) {
        }
        // Zeroing downClickTime clears the repeat-tap guard, so the next click counts as a fresh
        // tap.
        dialog.downClickTime = 0;
        dialog.findViewById(R.id.ad_img).performClick();
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertInstallsThroughFileProvider(install);
    }
}
