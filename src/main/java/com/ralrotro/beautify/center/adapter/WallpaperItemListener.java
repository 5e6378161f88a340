package com.ralrotro.beautify.center.adapter;

/**
 * The wallpaper grid's item events.
 */
public interface WallpaperItemListener extends ItemEventListener {
}
