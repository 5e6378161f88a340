/*
 * Decodes an app resource into a Bitmap; BitmapFactory returns null when the resource is not a
 * decodable image.
 */
package com.lanvenor.autoupdater.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class IconUtil {
    public static Bitmap getBitmap(Context context, int resId) {
        return BitmapFactory.decodeResource(context.getResources(), resId);
    }
}
