/*
 * A mutable record for one local grid cell; the adapters read isSelected and deleteSelected to
 * choose labels, and they flip deleteSelected themselves.
 */
package com.ralrotro.beautify.center.bean;

/**
 * One item of the local grids: style 10 a downloaded lock-screen theme, 11 the default lock-screen
 * theme, 20 a downloaded wallpaper.
 */
public class BTCLocalBean {
    public int style;
    public String imagePath;
    public String themePackageName;
    /** In use. */
    public boolean isSelected;
    /** Marked in delete mode. */
    public boolean deleteSelected;
}
