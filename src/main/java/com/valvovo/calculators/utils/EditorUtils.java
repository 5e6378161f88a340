/*
 * Commits a preference edit with apply, which writes asynchronously and reports no failure.
 */
package com.valvovo.calculators.utils;

import android.content.SharedPreferences;

public class EditorUtils {
    public static void apply(SharedPreferences.Editor editor) {
        editor.apply();
    }
}
