package com.valvovo.calculators.utils;

import android.content.Context;

/**
 * Reads and writes the "global_config" preferences.
 */
public class PreferenceUtils {
    public static boolean isFirstRunning(Context context) {
        return context.getSharedPreferences("global_config", 0).getBoolean("first_running", true);
    }

    public static void saveInTagSorts(Context context, String sorts) {
        EditorUtils.apply(context.getSharedPreferences("global_config", 0).edit().putString("in_tagsorts", sorts));
    }

    public static void saveOutTagSorts(Context context, String sorts) {
        EditorUtils.apply(context.getSharedPreferences("global_config", 0).edit().putString("out_tagsorts", sorts));
    }
}
