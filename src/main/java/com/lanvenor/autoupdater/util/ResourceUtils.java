/*
 * Resolves view and string ids by name at run time in this app's package; getIdentifier returns 0
 * for a name it cannot find, rather than throwing.
 */
package com.lanvenor.autoupdater.util;

import android.content.Context;

// Resources of this module, looked up by name in the app package
public class ResourceUtils {
    public static int getId(Context context, String name) {
        return context.getResources().getIdentifier(name, "id", context.getPackageName());
    }

    public static int getStringId(Context context, String name) {
        return context.getResources().getIdentifier(name, "string", context.getPackageName());
    }
}
