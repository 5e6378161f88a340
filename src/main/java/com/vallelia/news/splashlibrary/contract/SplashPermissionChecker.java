package com.vallelia.news.splashlibrary.contract;

import android.content.Context;

import org.jetbrains.annotations.NotNull;

public abstract class SplashPermissionChecker {
 
    /**
     * Reports whether the permission is held; both arguments are declared non-null.
     */
    public abstract boolean checkPermission(@NotNull Context context, @NotNull String permission) ;
}
