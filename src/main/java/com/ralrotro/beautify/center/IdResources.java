/*
 * Copies view ids from the app's generated R class so the beauty center can reach them through one
 * class. ResourceHolder.id extends this class, which exposes the same ids there as well. A view id
 * removed from the layouts breaks compilation here first.
 */
package com.ralrotro.beautify.center;

import com.valvovo.calculators.R;

/**
 * The beauty center's view ids.
 */
public class IdResources {
    public static final int id_local_viewpager = R.id.id_local_viewpager;
    public static final int radio_group_title = R.id.radio_group_title;
    public static final int radio_wallpaper = R.id.radio_wallpaper;
    public static final int radio_lockscreen = R.id.radio_lockscreen;
    public static final int radio_widget = R.id.radio_widget;
    public static final int id_recyclerview = R.id.id_recyclerview;
    public static final int setting_theme_local_delete_layout = R.id.setting_theme_local_delete_layout;
    public static final int setting_theme_local_delete_theme = R.id.setting_theme_local_delete_theme;
    public static final int theme_root = R.id.theme_root;
    public static final int web_load_progress = R.id.web_load_progress;
    public static final int iv_custom_dialog = R.id.iv_custom_dialog;
    public static final int btn_comfirm = R.id.btn_comfirm;
    public static final int btn_cancel = R.id.btn_cancel;
    public static final int ll_home_title = R.id.ll_home_title;
    public static final int id_horizon_scroll_title = R.id.id_horizon_scroll_title;
    public static final int id_ll_title = R.id.id_ll_title;
    public static final int rl_second_title_layout = R.id.rl_second_title_layout;
    public static final int iv_back = R.id.iv_back;
    public static final int tv_content_title = R.id.tv_content_title;
    public static final int iv_share = R.id.iv_share;
    public static final int tv_title_local = R.id.tv_title_local;
    public static final int iv_cursor = R.id.iv_cursor;
    public static final int iv_toogle = R.id.iv_toogle;
    public static final int id_fl_content = R.id.id_fl_content;
    public static final int theme_loading_img = R.id.theme_loading_img;
    /**
     * btc_item_image and btc_item_mark are the two views each grid Holder looks up in every
     * btc_item_local cell.
     */
    public static final int btc_item_image = R.id.btc_item_image;
    public static final int btc_item_mark = R.id.btc_item_mark;
}
