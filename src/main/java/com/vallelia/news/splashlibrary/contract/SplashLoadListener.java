/*
 * Callbacks for a splash ad load: size and modes per SDK name, report and event URLs with an index
 * and vid, an image URL, errors, and the Context used.
 */
package com.vallelia.news.splashlibrary.contract;

import android.content.Context;

import org.jetbrains.annotations.NotNull;

public interface SplashLoadListener {
     void onAdSize(@NotNull String sdkName, int showMode, int downloadMode);

     void onAdReport(@NotNull String url, @NotNull String name,@NotNull String packageName,@NotNull String icon, int index, @NotNull String vid);

     void onAdEvent(@NotNull String url, int index, @NotNull String vid);

     void onAdInfo(@NotNull String imageUrl, @NotNull String vid);

     void onError(@NotNull String message);

    @NotNull
    Context getContext();
}
