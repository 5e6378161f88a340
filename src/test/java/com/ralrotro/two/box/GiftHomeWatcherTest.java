/*
 * Checks two helpers under Robolectric. The home watcher must turn system-dialog-closing
 * broadcasts into listener calls only between startWatch and stopWatch. The preference helper must
 * write into the file named by each getInstance call.
 */
package com.ralrotro.two.box;

import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GiftHomeWatcherTest {
    @Test
    public void homeAndRecentAppsPressesReachTheListenerWhileWatching() {
        final List<String> heard = new ArrayList<>();
        GiftHomeWatcher watcher = new GiftHomeWatcher(RuntimeEnvironment.getApplication());
        watcher.setOnHomePressedListener(new GiftHomeWatcher.OnHomePressedListener() {
            @Override
            public void onHomePressed() {
                heard.add("home");
            }

            @Override
            public void onHomeLongPressed() {
                heard.add("recent");
            }
        });
        watcher.startWatch();
        // Of these three reasons only homekey and recentapps reach the listener, as onHomePressed
        // and onHomeLongPressed; globalactions adds nothing to the list.
        for (String reason : new String[]{"homekey", "recentapps", "globalactions"}) {
            RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", reason));
        }
        // Robolectric queues the broadcasts on the main looper, so idling here delivers them while
        // the receiver is still registered.
        shadowOf(Looper.getMainLooper()).idle();
        watcher.stopWatch();
        // Sent after stopWatch, this homekey must not add a third entry.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("[home, recent]", heard.toString());
    }

    @Test
    public void preferencesGoToTheFileNamedByEachCall() {
        SharedPreferenceUtils.getInstance(RuntimeEnvironment.getApplication(), "first").putString("k", "1");
        // The same key under a second name must land in its own file rather than in the one the
        // first call opened.
        SharedPreferenceUtils.getInstance(RuntimeEnvironment.getApplication(), "second").putString("k", "2");
        assertEquals("1", RuntimeEnvironment.getApplication().getSharedPreferences("first", 0).getString("k", null));
        assertEquals("2", RuntimeEnvironment.getApplication().getSharedPreferences("second", 0).getString("k", null));
    }
}
