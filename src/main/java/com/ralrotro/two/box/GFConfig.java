/*
 * Stores two integer indexes in the private preference file named by PREFS_FILE, one under
 * PREFS_KEY_LIST_I and one under PREFS_KEY_LIST_B. Reads go through initSharedPreferences, which
 * keeps the first handle it opens in the static sPrefs. Writes open the file by name and pass the
 * edit to SharedPreferencesCompat.applyOrCommit. Both getters return 0 when nothing has been
 * stored yet.
 */
package com.ralrotro.two.box;

import android.content.Context;
import android.content.SharedPreferences;

import com.vallelia.news.splashlibrary.util.SharedPreferencesCompat;

/**
 * 轮播图配置信息管理类
 */
public class GFConfig {

    /**
     * Set on the first read; from then on every read uses this handle.
     */
    public static SharedPreferences sPrefs;
    public static final String PREFS_KEY_LIST_B = "gifbtn_index";
    public static final String PREFS_FILE = "dotools_giftconfig";
    public static final String PREFS_KEY_LIST_I = "i";

    public static int getListGif(Context context) {
        return initSharedPreferences(context).getInt(PREFS_KEY_LIST_I, 0);
    }

    public static void setListGif(Context context, int index) {
        SharedPreferencesCompat.applyOrCommit(context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE).edit()
                .putInt(PREFS_KEY_LIST_I, index));
    }

    // 获取下标
    public static int getListBtn(Context context) {
        return initSharedPreferences(context).getInt(PREFS_KEY_LIST_B, 0);
    }

    // 存储下标
    public static void setListBtn(Context context, int index) {
        SharedPreferencesCompat.applyOrCommit(context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE).edit()
                .putInt(PREFS_KEY_LIST_B, index));
    }

    /**
     * Once sPrefs is set, the context argument is no longer used.
     */
    public static SharedPreferences initSharedPreferences(Context context) {
        if (sPrefs == null) {
            sPrefs = context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
        }
        return sPrefs;
    }
}
