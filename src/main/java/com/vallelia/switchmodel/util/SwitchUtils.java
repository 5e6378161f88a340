/*
 * Holds a process-wide enabled flag, false until set, and one shared instance made at class load.
 */
package com.vallelia.switchmodel.util;

import org.jetbrains.annotations.NotNull;

public final class SwitchUtils {
    public static boolean enabled;

    @NotNull
    public static final SwitchUtils instance;

    static {
        instance = new SwitchUtils();
    }
}
