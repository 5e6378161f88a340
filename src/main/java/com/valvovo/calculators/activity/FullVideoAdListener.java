/*
 * Turns the video ad's callbacks into UMPostUtils events and closes FullVideoActivity when the ad
 * fails to load or is closed, since the activity sets no content of its own to show.
 */
package com.valvovo.calculators.activity;

import android.util.Log;

import api.ttfullvideo.FullVideo_API_TT;

import com.dotools.umlibrary.UMPostUtils;

public class FullVideoAdListener
implements FullVideo_API_TT.TTFullVideoListener {
    public final FullVideoActivity activity;

    public FullVideoAdListener(FullVideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onError(int code, String message) {
        UMPostUtils.INSTANCE.onEvent(this.activity.getApplicationContext(), "fullscreen_chaping_pullfailed");
        // Logs message, then "--", then code, e.g. message "x" with code 3 gives "x--3".
        String errorText = new StringBuilder().append(message).append("--").append(code).toString();
        Log.e("FullVideoError", errorText);
        this.activity.finish();
    }

    @Override
    public void onObClose() {
        this.activity.finish();
    }

    @Override
    public void onObShow() {
        UMPostUtils.INSTANCE.onEvent(this.activity.getApplicationContext(), "fullscreen_chaping_show");
    }

    @Override
    public void onObVideoBarClick() {
        UMPostUtils.INSTANCE.onEvent(this.activity.getApplicationContext(), "fullscreen_chaping_click");
    }

    @Override
    public void onSkippedVideo() {
        UMPostUtils.INSTANCE.onEvent(this.activity.getApplicationContext(), "fullscreen_chaping_skip");
    }

    @Override
    public void onVideoComplete() {
    }
}
