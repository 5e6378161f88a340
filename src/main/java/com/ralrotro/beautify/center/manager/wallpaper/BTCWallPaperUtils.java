/*
 * Derives the name of the wallpaper in use from the path the wallpaper manager stores, in the same
 * base-name form that BTCThemeHelper.isExistsWallPaper matches.
 */
package com.ralrotro.beautify.center.manager.wallpaper;

import java.io.File;

public class BTCWallPaperUtils {
    /** The file name (without extension) of the wallpaper set from a file, else null. */
    public static String getUsedWallPaper() {
        BTCRalrotroWallpaperManager manager = BTCRalrotroWallpaperManager.getInstance();
        if (!manager.isFileWallpaper()) {
            return null;
        }
        String name = new File(manager.getValuePath()).getName();
        // e.g. /x/sea.jpg gives sea.
        return name.contains(".") ? name.substring(0, name.lastIndexOf('.')) : name;
    }
}
