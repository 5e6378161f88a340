/*
 * DOWNDIR is a mutable static, computed once from the external storage root when the class loads.
 */
package com.dt.h5toolbox.global;

import android.os.Environment;

import java.io.File;

public class Constants {
    /**
     * Where the H5 box's APKs are downloaded; ends with a slash.
     */
    public static String DOWNDIR = Environment.getExternalStorageDirectory() + File.separator + "IBOX/download/";
}
