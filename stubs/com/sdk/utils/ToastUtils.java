// Stand-in for the vendor's helper library (not served; also named com.common and com.base): toasts on the main thread.
package com.sdk.utils;

import android.widget.Toast;

import com.common.utils.ContextUtils;
import com.sdk.thread.ThreadUtils;

public class ToastUtils {
    public static void show(final String text, final int duration) {
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(ContextUtils.getContext(), text, duration).show();
            }
        });
    }
}
