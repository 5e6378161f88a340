/*
 * Builds the local grid lists from files on external storage: getThemeData reads the theme zip
 * folder and getWallpaperData the wallpaper folder, both through list, which sorts the entries and
 * turns a missing or unreadable folder into an empty array. The selection flags come from the
 * saved theme preference and from the wallpaper manager. The other helpers test for a theme zip or
 * a wallpaper by name, make sure the widget folder exists, and delete a file tree while
 * broadcasting ACTION_THEME_CHANGE.
 */
package com.ralrotro.beautify.center.manager.lockscreen;

import android.content.Intent;
import android.os.Environment;
import android.text.TextUtils;

import com.common.config.Constants;
import com.common.utils.ContextUtils;
import com.ralrotro.beautify.center.bean.BTCLocalBean;
import com.ralrotro.beautify.center.fragment.BTCWebViewFragment;
import com.ralrotro.beautify.center.manager.wallpaper.BTCRalrotroWallpaperManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * The downloaded themes and wallpapers on storage.
 */
public class BTCThemeHelper {
    /**
     * Same root as BTCThemeUtils.ROOT followed by wallpaper; getWallpaperData lists every file
     * here, whatever its extension.
     */
    public static final String WALLPAPER_PATH = Environment.getExternalStorageDirectory() + File.separator + "ralrotro" + File.separator + "wallpaper";

    static File[] list(String dir) {
        // listFiles returns null when dir is not a readable folder; returning an empty array lets
        // every caller loop without a null check.
        File[] files = new File(dir).listFiles();
        if (files == null) {
            return new File[0];
        }
        // File compares by path name, so both lists come out in a stable alphabetical order.
        Arrays.sort(files);
        return files;
    }

    static String baseName(File file) {
        String name = file.getName();
        // Cuts at the last dot, e.g. theme.v2.zip gives theme.v2; a name without a dot is kept
        // whole.
        return name.contains(".") ? name.substring(0, name.lastIndexOf('.')) : name;
    }

    /** The default lock-screen theme (style 11), then each theme zip (style 10). */
    public static ArrayList<BTCLocalBean> getThemeData() {
        ArrayList<BTCLocalBean> list = new ArrayList<>();
        String used = BTCThemeUtils.getUsedTheme();
        BTCLocalBean bean = new BTCLocalBean();
        bean.style = 11;
        bean.themePackageName = "default";
        // The default entry is selected only when no theme is saved.
        bean.isSelected = TextUtils.isEmpty(used);
        list.add(bean);
        for (File file : list(Constants.THEME_ZIP_PATH)) {
            if (file.getName().endsWith(".zip")) {
                bean = new BTCLocalBean();
                bean.style = 10;
                bean.themePackageName = baseName(file);
                // A file named blue.zip is selected when the saved theme equals blue.
                bean.isSelected = bean.themePackageName.equals(used);
                list.add(bean);
            }
        }
        return list;
    }

    /** The downloaded wallpapers (style 20); the one set as wallpaper is selected. */
    public static ArrayList<BTCLocalBean> getWallpaperData() {
        ArrayList<BTCLocalBean> list = new ArrayList<>();
        BTCRalrotroWallpaperManager manager = BTCRalrotroWallpaperManager.getInstance();
        for (File file : list(WALLPAPER_PATH)) {
            BTCLocalBean bean = new BTCLocalBean();
            bean.style = 20;
            bean.imagePath = file.getPath();
            // Compares full paths, so a wallpaper set from a file outside this folder leaves every
            // entry unselected.
            bean.isSelected = manager.isFileWallpaper() && bean.imagePath.equals(manager.getValuePath());
            list.add(bean);
        }
        return list;
    }

    public static boolean isExistsThemeZipFile(String packageName) {
        return new File(Constants.THEME_ZIP_PATH, packageName + ".zip").exists();
    }

    /** True when a wallpaper file is named name (with any extension). */
    public static boolean isExistsWallPaper(String name) {
        for (File file : list(WALLPAPER_PATH)) {
            if (baseName(file).equals(name)) {
                return true;
            }
        }
        return false;
    }

    /** True when the folder of widget themes is there (it is made if missing). */
    public static boolean getWidgetZipFile() {
        File dir = new File(BTCThemeUtils.WIDGET_PATH);
        return dir.isDirectory() || dir.mkdirs();
    }

    /** Deletes file (a folder with its content) and tells the screens that the themes changed. */
    public static void deleteFile(File file) {
        // Children go first so that each folder is empty by the time it is deleted; for a plain
        // file list returns nothing. Every recursive call also sends the broadcast, so deleting a
        // folder that holds three files sends four.
        for (File child : list(file.getPath())) {
            deleteFile(child);
        }
        file.delete();
        ContextUtils.getContext().sendBroadcast(new Intent(BTCWebViewFragment.ACTION_THEME_CHANGE));
    }
}
