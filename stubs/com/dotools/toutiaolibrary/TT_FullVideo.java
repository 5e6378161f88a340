// Stand-in for the vendor's toutiao full-screen video ad wrapper (ad service, not rebuilt): shows a
// plain placeholder over the activity, reports it shown and, after a five-second video, completed
// and closed.
package com.dotools.toutiaolibrary;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import api.ttfullvideo.FullVideo_API_TT;

public class TT_FullVideo {
    public final Handler handler = new Handler(Looper.getMainLooper());
    /** The slot asked for by the last load. */
    public String slotId;

    public void LoadTTFullVideo(Activity activity, String appId, String slotId, int width, int height, boolean vertical, int orientation,
                                final FullVideo_API_TT.TTFullVideoListener listener) {
        this.slotId = slotId;
        TextView ad = new TextView(activity);
        ad.setText("AD");
        ad.setTextSize(48);
        ad.setGravity(Gravity.CENTER);
        ad.setTextColor(Color.WHITE);
        ad.setBackgroundColor(Color.rgb(0x00, 0x96, 0x88));
        activity.addContentView(ad, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        listener.onObShow();
        handler.postDelayed(() -> {
            listener.onVideoComplete();
            listener.onObClose();
        }, 5000);
    }

    public void onDestroy() {
        handler.removeCallbacksAndMessages(null);
    }
}
