/*
 * Copies layout ids from R for the beauty center, and ResourceHolder.layout extends it. Both grid
 * adapters inflate btc_item_local for every cell, so that layout must contain the btc_item_image
 * and btc_item_mark views.
 */
package com.ralrotro.beautify.center;

import com.valvovo.calculators.R;

/**
 * The beauty center's layouts.
 */
public class LayoutIdRes {
    public static final int fragment_local = R.layout.fragment_local;
    public static final int fragment_recycle = R.layout.fragment_recycle;
    public static final int fragment_webview = R.layout.fragment_webview;
    public static final int activity_advertisement_dialog = R.layout.activity_advertisement_dialog;
    public static final int activity_dialog_download = R.layout.activity_dialog_download;
    public static final int btc_activity_main = R.layout.btc_activity_main;
    public static final int setting_theme_loading = R.layout.setting_theme_loading;
    public static final int btc_item_local = R.layout.btc_item_local;
}
