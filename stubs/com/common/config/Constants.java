// Stand-in for the vendor's helper library (not served; also named com.common and com.base): shared paths; lock-screen theme zips
// live where the lock-screen app finds them.
package com.common.config;

import android.os.Environment;

import java.io.File;

public class Constants {
    public static final String THEME_ZIP_PATH = Environment.getExternalStorageDirectory() + File.separator + "iDoLockscreen" + File.separator + "themes";
}
