/*
 * A LinearLayout for timeline rows. Its only constructor is the layout-inflation one, and it keeps
 * the Context it was given.
 */
package com.valvovo.calculators.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.LinearLayout;

public class TimeLineItemView extends LinearLayout {

    /**
     * Set only by the constructor, to the same Context that is passed to super.
     */
    public Context context;

    /**
     * No Context-only constructor exists, so building this view in code needs an AttributeSet
     * argument.
     */
    public TimeLineItemView(Context context, AttributeSet attributeset) {
        super(context, attributeset);
        new ScaleAnimation(1f, 0f, 1f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 1.0f);
        new ScaleAnimation(0f, 1f, 1f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 1.0f);
        this.context = context;
        LayoutInflater.from(this.context);
    }
}
