/*
 * Lazily creates one shared holder for the ImageLoader singleton, first initialising the loader
 * with default settings from the app context if it is not set up yet.
 */
package com.ralrotro.beautify.center.util;

import com.common.core.AppContext;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * The image loader of the local grids.
 */
public class CacheManager {
    private static CacheManager instance;
    public ImageLoader imageLoader;

    /**
     * synchronized, so two threads cannot both see null and build two instances.
     */
    public static synchronized CacheManager getInstance() {
        if (instance == null) {
            instance = new CacheManager();
        }
        return instance;
    }

    private CacheManager() {
        imageLoader = ImageLoader.getInstance();
        // init is skipped when the loader is already set up, which keeps any configuration applied
        // earlier.
        if (!imageLoader.isInited()) {
            imageLoader.init(ImageLoaderConfiguration.createDefault(AppContext.get()));
        }
    }
}
