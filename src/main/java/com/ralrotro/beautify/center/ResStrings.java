/*
 * Copies string ids from R; the grid adapters show btc_marked on marked items in delete mode and
 * btc_in_use on the item in use.
 */
package com.ralrotro.beautify.center;

import com.valvovo.calculators.R;

/**
 * The beauty center's strings.
 */
public class ResStrings {
    public static final int string_downloading = R.string.string_downloading;
    public static final int theme_dl_error = R.string.theme_dl_error;
    public static final int theme_dl_net_error = R.string.theme_dl_net_error;
    public static final int btc_marked = R.string.btc_marked;
    public static final int btc_in_use = R.string.btc_in_use;
}
