/*
 * main() stores the answer and the optional served folder in system properties, then runs this
 * class through JUnitCore so that its single test gets a Robolectric environment and reads those
 * properties back. The test steps the launch for up to 40 rounds of 250 ms looper time. In each
 * round it answers any new permission request and prints the launch screen's texts when they
 * change. It stops at the first started activity that names a component, then builds that activity
 * and draws it at 480×800 into target/start.png.
 */
package com.valvovo.calculators;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import server.StubServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: launches the manifest's launcher activity under Robolectric (the Android host here),
 * answers the first-run privacy dialog as told (agree, disagree, or "later" for a run after the
 * first, with the permissions granted then), grants the permissions asked for, follows the launch to the screen it ends on, prints
 * that screen's texts and saves a PNG of it.
 * mvn -q test-compile exec:exec@start -Dagree=agree|disagree|later [-Dserve=DIR, a folder served as the
 * vendor's servers through the stubs.server setting]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
    public static void main(String[] args) {
        // With no argument the answer defaults to agree.
        System.setProperty("start.answer", args.length > 0 ? args[0] : "agree");
        // An empty second argument means no server, so an empty -Dserve still runs.
        if (args.length > 1 && !args[1].isEmpty()) {
            try {
                System.setProperty("stubs.server", new StubServer(new File(args[1])).address());
                System.out.println("serving " + args[1] + " at " + System.getProperty("stubs.server"));
            } catch (java.io.IOException e) {
                throw new RuntimeException(e);
            }
        }
        // The exit code is 0 only when the test passed, so a calling script can check it.
        Result result = JUnitCore.runClasses(Start.class);
        for (org.junit.runner.notification.Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        // Set by main(); a direct JUnit run falls back to agree.
        String answer = System.getProperty("start.answer", "agree");
        if (answer.equals("later")) {
            RuntimeEnvironment.getApplication().getSharedPreferences("global_config", 0).edit().putBoolean("first_running", false).commit();
            // As the Application does on a run after the first, which holds the permissions granted then.
            ToolBoxApp.instance.initAfterPrivacyAgreed();
            // Grants the permissions after the init call, mirroring what a later run already
            // holds.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(SplashActivityTest.PERMISSIONS);
        }
        // The launcher activity is taken from the manifest's launch intent rather than named in
        // the code.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity activity = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Only a showing AlertDialog is answered; "later" clicks positive as well, though
        // SplashActivityTest shows that a later run brings no dialog.
        if (dialog instanceof AlertDialog && dialog.isShowing()) {
            System.out.println("privacy dialog: " + answer);
            ((AlertDialog) dialog).getButton(answer.equals("disagree") ? AlertDialog.BUTTON_NEGATIVE : AlertDialog.BUTTON_POSITIVE).performClick();
        }
        Intent next = null;
        Object answered = null;
        String shown = "";
        for (int step = 0; step < 40 && next == null; step++) {
            ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
            // Comparing by identity with the request answered last keeps one request from being
            // answered on every step; each new request object is answered once.
            if (request != null && request != answered) {
                // The user allows what is asked.
                answered = request;
                shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
                // A new int array is all zeros, i.e. PERMISSION_GRANTED for every permission.
                activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[request.requestedPermissions.length]);
            }
            shadowOf(Looper.getMainLooper()).idleFor(250, TimeUnit.MILLISECONDS);
            Thread.sleep(50);
            String texts = texts(activity.getWindow().getDecorView());
            if (!texts.equals(shown)) {
                // What the launch screen shows meanwhile (a splash ad, its countdown).
                System.out.println("  on " + activity.getClass().getSimpleName() + ":" + texts);
                shown = texts;
            }
            next = shadowOf(activity).getNextStartedActivity();
            if (next != null && next.getComponent() == null) {
                // The system's permission screen: answered above.
                next = null;
            }
        }
        // If nothing was started within the 40 steps, the launch activity itself is printed and
        // drawn.
        if (next != null) {
            Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            activity = Robolectric.buildActivity(cls, next).setup().get();
            shadowOf(Looper.getMainLooper()).idleFor(500, TimeUnit.MILLISECONDS);
        }
        System.out.println("showing: " + activity.getClass().getName());
        View root = activity.getWindow().getDecorView();
        printTexts(root);
        // Explicit measure and layout at 480×800 give the view tree a size before drawing,
        // whatever the emulated display is.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/start.png").getAbsoluteFile();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + png);
    }

    static String texts(View view) {
        // Each visible TextView adds a space and its text; unlike printTexts, children under a
        // hidden parent are still visited. Whitespace-only results become "", so blank screens
        // compare equal to the starting value.
        String texts = view instanceof TextView && view.getVisibility() == View.VISIBLE ? " " + ((TextView) view).getText() : "";
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts += texts(((ViewGroup) view).getChildAt(i));
        }
        return texts.trim().isEmpty() ? "" : texts;
    }

    static void printTexts(View view) {
        // Hidden subtrees are skipped entirely, and TextViews with empty text are not printed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  text: " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
