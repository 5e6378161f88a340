/*
 * Groups resource ids into nested classes named like R's, so code can write ResourceHolder.id.x.
 * The layout, id and string classes inherit their constants from LayoutIdRes, IdResources and
 * ResStrings, while drawable and color copy theirs from R here.
 */
package com.ralrotro.beautify.center.common;

import com.ralrotro.beautify.center.IdResources;
import com.ralrotro.beautify.center.LayoutIdRes;
import com.ralrotro.beautify.center.ResStrings;
import com.valvovo.calculators.R;

/**
 * The beauty center's resources by type, under the names its screens use.
 */
public class ResourceHolder {
    public static class layout extends LayoutIdRes {
    }

    public static class id extends IdResources {
    }

    public static class string extends ResStrings {
    }

    public static class drawable {
        public static final int img_dialog_default_ralrotro = R.drawable.img_dialog_default_ralrotro;
    }

    public static class color {
        public static final int color_main_title_default_tv_color = R.color.color_main_title_default_tv_color;
        public static final int color_white = R.color.color_white;
    }
}
