/*
 * Configures the app's Glide module, which sets debug-level logging and a disk cache for loaded
 * images. Cached image files go to the IBOX folder on external storage, with a size cap.
 * Components are left as the base module registers them.
 */
package com.vallelia.dlmgr.common;

import android.content.Context;
import android.os.Environment;
import android.util.Log;
import android.support.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Registry;
import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.load.engine.cache.DiskLruCacheFactory;
import com.bumptech.glide.module.AppGlideModule;

@GlideModule
public class GlideCache extends AppGlideModule {
    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        // Apply options to the builder here.
        builder.setLogLevel(Log.DEBUG);
        // This is the IBOX root (the same folder as Constants.ICONDIR), not DOWNDIR.
        String cacheDir = Environment.getExternalStorageDirectory().getPath() + "/IBOX";
        // The size argument is in bytes: 1024 * 1024 * 50 = 52,428,800, a 50 MB cap on the disk
        // cache.
        builder.setDiskCache(new DiskLruCacheFactory(   // disk cache
                cacheDir,
                1024 * 1024 * 50));
    }
 
    @Override
    public void registerComponents(@NonNull Context context, @NonNull Glide glide, @NonNull Registry registry) {
        // Registers nothing beyond the parent, so Glide keeps its default loaders and decoders.
        super.registerComponents(context, glide, registry);
    }
}
