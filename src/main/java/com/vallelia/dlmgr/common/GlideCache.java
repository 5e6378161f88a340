package com.vallelia.dlmgr.common;

import android.content.Context;
import android.os.Environment;
import android.support.annotation.NonNull;

import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.c;
import com.bumptech.glide.d;
import com.bumptech.glide.i;
import com.bumptech.glide.load.engine.cache.e;
import com.bumptech.glide.module.a;

@GlideModule
public class GlideCache extends a {
    @Override
    public void applyOptions(Context context, d builder) {
        // Apply options to the builder here.
        builder.a(3);
        // This is the IBOX root (the same folder as Constants.ICONDIR), not DOWNDIR, despite the
        // variable name.
        String downloadDir = Environment.getExternalStorageDirectory().getPath() + "/IBOX";
        // The size argument is 1024 * 1024 * 50 = 52,428,800.
        builder.h = new e(                          // disk cache
                new com.bumptech.glide.load.engine.cache.d(downloadDir),
                1024 * 1024 * 50);
    }
 
    @Override
    public void registerComponents(@NonNull Context context, @NonNull c glide, @NonNull i registry) {
        super.registerComponents(context, glide, registry);
    }
}
