/*
 * Keeps a process-wide record of which wallpaper source is active, as a mode constant plus a file
 * path in SharedPreferences, with in-memory copies that are read lazily on first use.
 * setWallpaperAsPath streams a file into the system WallpaperManager while the loading overlay
 * from BTCThemeLoadingHelper is on screen, then records the mode and path. setWallpaperAsDefault
 * clears that record, and the query methods and getCode read the cached mode. The single instance
 * is built from AppContext.get(), so that context must be available before the first getInstance
 * call.
 */
package com.ralrotro.beautify.center.manager.wallpaper;

import android.app.WallpaperManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.common.core.AppContext;
import com.ralrotro.beautify.center.view.BTCThemeLoadingHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

public class BTCRalrotroWallpaperManager {
	private static BTCRalrotroWallpaperManager mWallpaperManager;
	private static final Object locker = new Object();
	private Context mContext;
	/**
	 * Creates the instance lazily inside the locker block, so concurrent first calls still build
	 * only one.
	 */
	public static BTCRalrotroWallpaperManager getInstance(){
		synchronized (locker) {
			if(null == mWallpaperManager){
				mWallpaperManager = new BTCRalrotroWallpaperManager(AppContext.get());
			}
		}
		return mWallpaperManager;
	}


	private BTCRalrotroWallpaperManager(Context context) {
		mContext = context;
		sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
	}

	private Drawable mDrawable;
	public Drawable getCurrentWallPaperDrawable() {
		return mDrawable;
	}

	public static final int
			MODE_UNSET   = 1,
			MODE_FILE    = 2,
			MODE_DESKTOP = 3, 
			MODE_THEME   = 4;
	
	private static final String FILE_NAME   = "WallpaperManager_file_name";
	private static final String KEY_MODE    = "WallpaperManager_key_mode";
	private static final String KEY_PATH    = "WallpaperManager_key_path";
	private static final String KEY_INDEX   = "WallpaperManager_key_index";
	
	private SharedPreferences sp;
	private static int desktopCount = 0;
	/**
	 * Zero means "not read yet"; the mode constants start at 1, so zero never matches a stored
	 * mode.
	 */
	private int value_mode = 0;
	/**
	 * Null means "not read yet"; an empty string is what gets stored when no file is set.
	 */
	private String value_path = null;

	public boolean isDesktopWallpaper() {
		return getValueMode() == MODE_DESKTOP;
	}

	/**
	 * Writes to preferences only when the mode actually changes, so repeated calls with the same
	 * mode skip the write.
	 */
	private void setValueMode(int mode) {
		// loads the stored mode into value_mode before comparing
		getValueMode();
		if (value_mode != mode) {
			value_mode = mode;
			sp.edit().putInt(KEY_MODE, mode).apply();
		}
	}

	private int getValueMode() {
		if (value_mode == 0) {
			value_mode = sp.getInt(KEY_MODE, MODE_UNSET);
		}
		return value_mode;
	}

	/**
	 * A stored value outside MODE_UNSET..MODE_THEME falls to default and yields the string "null".
	 */
	public String getModeStr() {
		String resultStr = "null";
		switch (getValueMode()) {
		case MODE_UNSET:
			resultStr = "UNSET";
			break;
		case MODE_FILE:
			resultStr = "FILE";
			break;
		case MODE_DESKTOP:
			resultStr = "DESKTOP";
			break;
		case MODE_THEME:
			resultStr = "THEME";
			break;
		default:
			break;
		}
		return resultStr;
	}
	
	/**
	 * Like setValueMode, it loads the stored path first and writes only on a change.
	 */
	private void setValuePath(String path) {
		if (!getValuePath().equals(path)) {
			value_path = path;
			sp.edit().putString(KEY_PATH, path).apply();
		}
	}

	public String getValuePath() {
		if (value_path == null) {
			value_path = sp.getString(KEY_PATH, "");
		}
		return value_path;
	}

	/**
	 * Returns false at once for an empty path, before any overlay is shown, and also returns false
	 * when the file mode is already set to this same path, because nothing new is applied.
	 */
	public boolean setWallpaperAsPath(Context context, String path) {
		if (TextUtils.isEmpty(path)) {
			return false;
		}
		// The overlay shown here is removed by the cancel call below on every path past the empty
		// check.
		BTCThemeLoadingHelper.getInstance().setLoadingPage(context);
		boolean isSuc = false;
		if (getValueMode() != MODE_FILE 
				|| !path.equals(getValuePath())) {
			File file = null;
			if (path == null || TextUtils.isEmpty(path)) {
				isSuc = false;
			} else {
				try {
					file = new File(path);
					isSuc = file.isFile() && file.exists();
				} catch (Exception e) {
					e.printStackTrace();
					isSuc =  false;
				}
			}
			if (isSuc) {
				// Try-with-resources closes the stream even when setStream throws.
				try (InputStream fis = new FileInputStream(file)) {
					this.mContext = context;
					if (fis != null) {
						WallpaperManager manager = WallpaperManager
								.getInstance(this.mContext);
						manager.setStream(fis);
						// The state records the file only once it is the wallpaper.
						setValueMode(MODE_FILE);
						setValuePath(path);
					}
				} catch (Exception e) {
					e.printStackTrace();
					// On failure, mode and path keep their previous values, because they are only
					// updated after setStream returns.
					isSuc = false;
				}
			} else {
				// A path that is missing or is not a regular file resets the state to MODE_UNSET
				// with an empty path.
				setValueMode(MODE_UNSET);
				setValuePath("");
			}
		}
		BTCThemeLoadingHelper.getInstance().cancel(context);
		return isSuc;
	}

	public void setWallpaperAsDefault(Context context) {
		if (!isDefaultWallpaper()) {
			setValueMode(MODE_UNSET);
			setValuePath("");
		}
	}

	/**
	 * In file mode the stored path is the code, for example "/sdcard/a.jpg". Other modes return
	 * the mode number as text, so theme mode gives "4" and unset gives "1".
	 */
	public String getCode() {
		String resultCode;
		switch (getValueMode()) {
		case MODE_FILE:
			resultCode = getValuePath();
			break;
		case MODE_DESKTOP:
			resultCode = desktopCount + "";
			break;
		default:
			resultCode = getValueMode() + "";
			break;
		}
		return resultCode;
	}

	public void setWallpaperIndex(int index) {
		sp.edit().putInt(KEY_INDEX, index).apply();
	}

	/**
	 * Returns the stored index as text, or "3" when none has been stored.
	 */
	public String getWallpaperIndex() {
		return "" + sp.getInt(KEY_INDEX, 3);
	}

	public int getWallpaperMode() {
		return getValueMode();
	}

	public boolean isFileWallpaper() {
		return getValueMode() == MODE_FILE;
	}

	public boolean isDefaultWallpaper() {
		return getValueMode() == MODE_UNSET;
	}

	public boolean isThemeWallpaper() {
		return getValueMode() == MODE_THEME;
	}
}
