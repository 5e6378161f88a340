/*
 * Runs as a thread, so that the folder scan and the deletes stay off the caller's thread.
 */
package com.dt.idobox.body;

import android.content.Context;

import com.dt.idobox.global.Constants;

import java.io.File;

/**
 * Deletes the downloaded APKs older than a week from the download folder.
 */
final class ClearCacheApkFiles extends Thread {
	static final long MAX_AGE = 7L * 24 * 60 * 60 * 1000;

	ClearCacheApkFiles(Context context) {
	}

	@Override
	public void run() {
		File[] files = new File(Constants.DOWNDIR).listFiles();
		// listFiles gives null when the folder does not exist or cannot be read, and then there is
		// nothing to do.
		if (files == null) {
			return;
		}
		for (File file : files) {
			// Only names ending exactly in ".apk" qualify: a file changed eight days ago is
			// deleted, and one changed six days ago stays.
			if (file.getName().endsWith(".apk") && System.currentTimeMillis() - file.lastModified() > MAX_AGE) {
				file.delete();
			}
		}
	}
}
