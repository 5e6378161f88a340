/*
 * Sizes below 1048576 bytes are shown in KB with one decimal, so 1536 gives 1.5 KB; 3145728 gives
 * 3.0 MB.
 */
package com.lanvenor.autoupdater.util;

import java.util.Locale;

public class SizeFormatter {
    // a package size in bytes as KB or MB
    public static String format(long size) {
        if (size < 1024 * 1024) {
            // Locale.US keeps the decimal separator a dot on every device.
            return String.format(Locale.US, "%.1f KB", size / 1024f);
        }
        return String.format(Locale.US, "%.1f MB", size / (1024f * 1024f));
    }
}
