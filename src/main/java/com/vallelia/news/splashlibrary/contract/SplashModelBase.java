/*
 * An abstract model contract for the splash library; subclasses decide where the config json goes.
 */
package com.vallelia.news.splashlibrary.contract;

import android.content.Context;

import org.jetbrains.annotations.NotNull;

public abstract class SplashModelBase {
 
    /**
     * Caches the splash config json and reports whether that worked; both arguments are declared
     * non-null.
     */
    public abstract boolean cacheJson(@NotNull Context context, @NotNull String json) ;
}
