/*
 * Builds absolute paths under the ralrotro folder of external storage for each kind of download,
 * and reads the saved lock-screen theme. The methods only join strings and never touch the file
 * system.
 */
package com.ralrotro.beautify.center.manager.lockscreen;

import android.os.Environment;

import com.ralrotro.beautify.center.common.AdvertConstants;
import com.sdk.prefs.PrefsUtils;

import java.io.File;

/**
 * Where downloads go: lock-screen themes to the download folder (then copied for the lock-screen
 * app), wallpapers to BTCThemeHelper.WALLPAPER_PATH, widget themes to WIDGET_PATH, advertised apps to
 * AdvertConstants.ADVERT_APP_DIR.
 */
public class BTCThemeUtils {
    /**
     * Ends with a separator, so subfolder names are appended directly.
     */
    static final String ROOT = Environment.getExternalStorageDirectory() + File.separator + "ralrotro" + File.separator;
    public static final String WIDGET_PATH = ROOT + "widget";

    /** The lock-screen theme in use, as the preference "theme_used" holds it. */
    public static String getUsedTheme() {
        return PrefsUtils.getString("theme_used", null);
    }

    public static String getThemeDLPath(String packageName) {
        // A theme for packageName is downloaded as packageName.zip inside ROOT/download.
        return ROOT + "download" + File.separator + packageName + ".zip";
    }

    public static String getWallPaperDLPath(String name, String suffix) {
        // suffix is appended as given, so it must carry its own dot, e.g. name cat and suffix .jpg
        // give cat.jpg.
        return BTCThemeHelper.WALLPAPER_PATH + File.separator + name + suffix;
    }

    public static String getWidgetDLPath(String name) {
        return WIDGET_PATH + File.separator + name + ".zip";
    }

    public static String getAdvertAppDLPath(String name) {
        // No separator is added here; ADVERT_APP_DIR is joined to name exactly as it is.
        return AdvertConstants.ADVERT_APP_DIR + name;
    }
}
