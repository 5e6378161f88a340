/*
 * Static helpers that each open the private "global_config" file and read or write one key. Writes
 * go through EditorUtils.apply, so they persist asynchronously.
 */
package com.valvovo.calculators.utils;

import android.content.Context;

import com.valvovo.calculators.account.AccountUtils;

/**
 * Reads and writes the "global_config" preferences. Tag orders are kept per language: in_/out_tagsorts
 * for Chinese, enin_/enout_tagsorts for other locales.
 */
public class PreferenceUtils {
    public static boolean isFirstRunning(Context context) {
        // A key never written counts as a first run. Nothing in this class sets it to false.
        return context.getSharedPreferences("global_config", Context.MODE_PRIVATE).getBoolean("first_running", true);
    }

    public static void saveInTagSorts(Context context, String sorts) {
        // The locale is checked at save time, so after a language switch the order goes to the
        // other key and the earlier order is kept.
        EditorUtils.apply(context.getSharedPreferences("global_config", Context.MODE_PRIVATE).edit().putString(AccountUtils.isChineseLocale(context) ? "in_tagsorts" : "enin_tagsorts", sorts));
    }

    public static void saveOutTagSorts(Context context, String sorts) {
        EditorUtils.apply(context.getSharedPreferences("global_config", Context.MODE_PRIVATE).edit().putString(AccountUtils.isChineseLocale(context) ? "out_tagsorts" : "enout_tagsorts", sorts));
    }
}
