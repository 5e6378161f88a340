/*
 * Covers the splash screen's three starting paths: agreeing to the privacy dialog, refusing it,
 * and a later run that shows no dialog and asks for permissions with request code 111.
 * runUntilNextScreen() advances the main looper until the splash starts an activity with a named
 * component, which is read as the screen it hands on to. The first_running flag in global_config
 * both selects the path and is what agreeing changes.
 */
package com.valvovo.calculators;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    /**
     * Granted up front wherever a test needs the permission check to pass; SplashAdTest and Start
     * reuse this list.
     */
    static final String[] PERMISSIONS = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_FINE_LOCATION};

    /** Idles up to 20 s, a second at a time, waiting a little for the splash config's answer. */
    static Intent runUntilNextScreen(SplashActivity activity) throws InterruptedException {
        Intent next = null;
        for (int i = 0; i < 20 && next == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
            Thread.sleep(50);
            // Drains started intents that have no component, such as a system permission request,
            // and keeps the first one that names an activity; returns null if none appears within
            // the 20 passes.
            while ((next = shadowOf(activity).getNextStartedActivity()) != null && next.getComponent() == null) {
            }
        }
        return next;
    }

    @Test
    public void firstRunAgreeRecordsItAndEntersCalculator() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        SplashActivity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The positive button is "agree".
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        Intent next = runUntilNextScreen(activity);
        assertEquals(CalculatorActivity.class.getName(), next.getComponent().getClassName());
        // The hand-off carries isSplash set to true, the extra that CalculatorActivityTest.start()
        // copies.
        assertTrue(next.getBooleanExtra("isSplash", false));
        // Agreeing stores first_running as false.
        assertFalse(RuntimeEnvironment.getApplication().getSharedPreferences("global_config", 0).getBoolean("first_running", true));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void firstRunDisagreeStaysOnSplash() throws Exception {
        SplashActivity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();

        // Refusing starts nothing within 20 s of looper time, and first_running keeps its default
        // of true.
        assertNull(runUntilNextScreen(activity));
        assertFalse(activity.isFinishing());
        assertTrue(RuntimeEnvironment.getApplication().getSharedPreferences("global_config", 0).getBoolean("first_running", true));
    }

    @Test
    public void laterRunAsksPermissionsWithoutDialogAndGoesOn() throws Exception {
        // commit() writes synchronously, so setup() already sees the later-run flag.
        RuntimeEnvironment.getApplication().getSharedPreferences("global_config", 0).edit().putBoolean("first_running", false).commit();
        SplashActivity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(111, shadowOf(activity).getLastRequestedPermission().requestCode);

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        // A new int array is all zeros, which is PERMISSION_GRANTED, so every permission is
        // reported as allowed.
        activity.onRequestPermissionsResult(111, PERMISSIONS, new int[PERMISSIONS.length]);
        Intent next = runUntilNextScreen(activity);
        assertEquals(CalculatorActivity.class.getName(), next.getComponent().getClassName());
    }
}
