// Stand-in for Tencent GDT's splash ad (ad service, not rebuilt): shows a plain placeholder in the
// container for five seconds, counting down through onADTick, then reports it dismissed; a tap on
// the skip view dismisses it at once.
package com.qq.e.ads.splash;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class SplashAD {
    public final Activity activity;
    public final View skipContainer;
    public final SplashADListener listener;
    public final Handler handler = new Handler(Looper.getMainLooper());
    public long millisLeft = 5000;

    /**
     * appId, posId and fetchDelay are ignored here and onNoAD never comes; GDT gives up with
     * onNoAD when no ad arrives within fetchDelay.
     */
    public SplashAD(Activity activity, View skipContainer, String appId, String posId, SplashADListener listener, int fetchDelay) {
        this.activity = activity;
        this.skipContainer = skipContainer;
        this.listener = listener;
    }

    public void fetchAndShowIn(ViewGroup container) {
        TextView ad = new TextView(activity);
        ad.setText("AD");
        ad.setTextSize(48);
        ad.setGravity(Gravity.CENTER);
        ad.setTextColor(Color.WHITE);
        ad.setBackgroundColor(Color.rgb(0x3F, 0x51, 0xB5));
        ad.setOnClickListener(v -> listener.onADClicked());
        container.addView(ad, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        skipContainer.setOnClickListener(v -> {
            handler.removeCallbacksAndMessages(null);
            listener.onADDismissed();
        });
        listener.onADPresent();
        listener.onADExposure();
        tick();
    }

    void tick() {
        listener.onADTick(millisLeft);
        if (millisLeft <= 0) {
            listener.onADDismissed();
            return;
        }
        millisLeft -= 1000;
        handler.postDelayed(this::tick, 1000);
    }
}
