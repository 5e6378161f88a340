/*
 * Reads the private SharedPreferences file h5box_config; the only entry read here is the key
 * create_icon_url.
 */
package com.dt.h5toolbox.global;

import android.content.Context;

public class SharedPre {
    public static final String PREFS_FILE = "h5box_config";

    /**
     * The id of the last desktop-icon request that was carried out, or null.
     */
    public static String getCreateIconUrl(Context context) {
        return context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE).getString("create_icon_url", null);
    }
}
