// Stand-in for the vendor's helper library (not served; also named com.common and com.base): the main thread and a background pool.
package com.sdk.thread;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadUtils {
    static final Handler MAIN = new Handler(Looper.getMainLooper());
    static final ExecutorService POOL = Executors.newCachedThreadPool();

    /** Runs r at once on the main thread, else posts it there. */
    public static void runOnUiThread(Runnable r) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            MAIN.post(r);
        }
    }

    public static void postToMain(Runnable r) {
        MAIN.post(r);
    }

    public static void execute(Runnable r) {
        POOL.execute(r);
    }

    public static void runInBackground(Runnable r) {
        POOL.execute(r);
    }
}
