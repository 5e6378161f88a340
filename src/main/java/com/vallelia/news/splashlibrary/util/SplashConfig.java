/*
 * Holds a process-wide debugEnabled flag, false until set, and one shared instance made at class
 * load.
 */
package com.vallelia.news.splashlibrary.util;

import org.jetbrains.annotations.NotNull;

public final class SplashConfig {
    public static boolean debugEnabled;

    @NotNull
    public static final SplashConfig instance;

    static {
        instance = new SplashConfig();
    }
}
