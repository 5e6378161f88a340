/*
 * Only the two-argument constructor exists, so the view is built by layout inflation and cannot be
 * created from a context alone.
 */
package com.dt.idobox.body;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * One row of the toolbox list: three apps side by side (layout ido_app_list_item).
 */
public class BoxItemView extends LinearLayout {
	public BoxItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
