/*
 * Saves preference edits with apply: the new values are readable at once, and no success flag
 * comes back.
 */
package com.lanvenor.autoupdater.analytics;

import android.content.SharedPreferences;

public class PreferenceCommitter {
    // writes the edits in the background
    public static void commit(SharedPreferences.Editor editor) {
        editor.apply();
    }
}
