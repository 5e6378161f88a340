/*
 * Checks that FullVideoActivity, with abTest 1 stored in global_config, asks its full-video ad for
 * slot B and starts finishing once that ad closes.
 */
package com.valvovo.calculators.activity;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FullVideoActivityTest {
    @Test
    public void abTestOneAsksSlotBAndFinishesWhenTheAdCloses() {
        // commit() writes synchronously, so the value is stored before setup() creates the
        // activity.
        RuntimeEnvironment.getApplication().getSharedPreferences("global_config", 0).edit().putInt("abTest", 1).commit();
        FullVideoActivity activity = Robolectric.buildActivity(FullVideoActivity.class).setup().get();
        assertEquals("YOUR_TT_SLOT_ID_B", activity.fullVideoAd.slotId);
        assertFalse(activity.isFinishing());
        // TT_FullVideo posts its complete and close callbacks 5000 ms after the load, so idling
        // the main looper for five seconds runs them.
        shadowOf(Looper.getMainLooper()).idleFor(5, TimeUnit.SECONDS);
        assertTrue(activity.isFinishing());
    }
}
