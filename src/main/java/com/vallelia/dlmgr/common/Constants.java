/*
 * Builds three folder paths under the external storage root, all inside IBOX; each ends with a
 * slash, so file names append directly.
 */
package com.vallelia.dlmgr.common;

import android.os.Environment;

import java.io.File;

public class Constants {

	public static String ICONDIR = Environment.getExternalStorageDirectory() + File.separator + "IBOX/";
	public static String DOWNDIR = Environment.getExternalStorageDirectory() + File.separator + "IBOX/download/";
	public static String DATADIR = Environment.getExternalStorageDirectory() + File.separator + "IBOX/data/";
	
}
