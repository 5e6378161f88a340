package com.vallelia.news.splashlibrary.view;

import android.content.Context;

import com.vallelia.news.splashlibrary.contract.SplashLoadListener;

/**
 * The splash ad's view: shows the chosen ad in the builder's container and calls the host back
 * when the splash is over.
 */
public class SplashView implements SplashLoadListener {
    public SplashViewBuilder builder;

    public SplashView(SplashViewBuilder builder) {
        this.builder = builder;
    }

    public void loadSplashAd() {
        finish();
    }

    public void finish() {
        if (builder.getCallback() != null) {
            builder.getCallback().onSplashFinished();
        }
    }

    @Override
    public void onAdSize(String adId, int width, int height) {
    }

    @Override
    public void onAdReport(String adId, String source, String type, String action, int code, String extra) {
    }

    @Override
    public void onAdEvent(String adId, int code, String message) {
    }

    @Override
    public void onAdInfo(String adId, String info) {
    }

    @Override
    public void onError(String message) {
        finish();
    }

    @Override
    public Context getContext() {
        return builder.getContext();
    }
}
