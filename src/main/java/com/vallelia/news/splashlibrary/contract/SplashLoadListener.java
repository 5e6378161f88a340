package com.vallelia.news.splashlibrary.contract;

import android.content.Context;

import org.jetbrains.annotations.NotNull;

/**
 * All string parameters are declared non-null, so implementations need not guard against null.
 */
public interface SplashLoadListener {
     void onAdSize(@NotNull String adId, int width, int height);

     void onAdReport(@NotNull String adId, @NotNull String source,@NotNull String type,@NotNull String action, int code, @NotNull String extra);

     void onAdEvent(@NotNull String adId, int code, @NotNull String message);

     void onAdInfo(@NotNull String adId, @NotNull String info);

     void onError(@NotNull String message);

    /**
     * Must return a non-null Context.
     */
    @NotNull
    Context getContext();
}
