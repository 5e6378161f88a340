/*
 * Opens a URL with a VIEW intent from ContextUtils' context, optionally through a chooser.
 */
package com.ralrotro.beautify.center.common;

import android.content.Intent;
import android.net.Uri;

import com.common.utils.ContextUtils;

/**
 * Hands a download link to the app store or browser that opens it.
 */
public class DownloadUtils {
    public static void download(String url, boolean chooser) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        if (chooser) {
            // Without the chooser, a URL that no app can open makes startActivity throw
            // ActivityNotFoundException; the chooser handles that case itself.
            intent = Intent.createChooser(intent, null);
        }
        // NEW_TASK lets the start succeed from a context that is not an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ContextUtils.getContext().startActivity(intent);
    }
}
