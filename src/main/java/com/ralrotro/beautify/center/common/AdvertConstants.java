/*
 * init must run before ADVERT_APP_DIR is read, because the field stays null until then. The path
 * ends in a separator, so file names can be appended directly.
 */
package com.ralrotro.beautify.center.common;

import android.os.Environment;

import java.io.File;

/**
 * Where the apps that the store page advertises are downloaded to.
 */
public class AdvertConstants {
    public static String ADVERT_APP_DIR;

    public static void init() {
        ADVERT_APP_DIR = Environment.getExternalStorageDirectory() + File.separator + "ralrotro" + File.separator + "advert" + File.separator;
        new File(ADVERT_APP_DIR).mkdirs();
    }
}
