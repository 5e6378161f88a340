/*
 * Decides from the key map whether the device lacks a hardware back key.
 */
package com.ralrotro.beautify.center.util;

import android.content.Context;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;

public class SystemUiHelper {
    /** True on a device whose back key is on screen (a navigation bar). */
    public static boolean shouldHideNavigation(Context context) {
        // deviceHasKey is false when no input device reports KEYCODE_BACK.
        return !KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);
    }
}
