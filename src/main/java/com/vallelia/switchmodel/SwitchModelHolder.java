/*
 * Holds one HotSplashImpl reference, null until assigned.
 */
package com.vallelia.switchmodel;

import com.vallelia.switchmodel.hot.HotSplashImpl;

import org.jetbrains.annotations.Nullable;

public final class SwitchModelHolder {
    
    @Nullable
    public HotSplashImpl hotConfig;
}
