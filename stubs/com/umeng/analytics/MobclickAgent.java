// Stand-in for Umeng analytics (not served): events are only logged.
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class MobclickAgent {
    /**
     * Umeng records the event and uploads it for its statistics; here it goes to logcat alone.
     */
    public static void onEvent(Context context, String event) {
        Log.i("MobclickAgent", "event " + event);
    }

    public static void onEvent(Context context, String event, Map<String, String> map) {
        Log.i("MobclickAgent", "event " + event + " " + map);
    }
}
