/*
 * Returns the folder for downloaded update packages under the app's private files directory,
 * creating it on every call.
 */
package com.lanvenor.autoupdater.util;

import android.content.Context;

import java.io.File;

public class DirectoryResolver {
    // where the update packages are downloaded (shared with the installer through the file provider)
    public static File getDownloadDir(Context context) {
        File dir = new File(context.getFilesDir(), "autoupdater");
        // The result of mkdirs is ignored, so the same File comes back whether the folder already
        // existed, was created or could not be made.
        dir.mkdirs();
        return dir;
    }
}
