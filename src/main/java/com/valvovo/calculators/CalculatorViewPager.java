/*
 * A ViewPager whose swiping can be switched off through the public scrollable flag or
 * setIsScrollable. While the flag is false, both touch hooks return false without calling the base
 * class, so the pager neither intercepts nor consumes gestures and the current page stays put.
 * Children also show their pressed state without the usual delay.
 */
package com.valvovo.calculators;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * Custom {@link ViewPager} class that supports disabling scrolling.
 */
public class CalculatorViewPager extends ViewPager {
    public boolean scrollable = true;

    public CalculatorViewPager(Context context) {
        super(context);
    }

    public CalculatorViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Checked on every event, so a change to the flag takes effect from the next touch.
        if (scrollable) {
            return super.onInterceptTouchEvent(ev);
        } else {
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (scrollable) {
            return super.onTouchEvent(ev);
        } else {
            return false;
        }
    }

    public void setIsScrollable(boolean scrollable) {
        this.scrollable = scrollable;
    }

    // Children show their pressed state immediately instead of after a delay.
    @Override
    public boolean shouldDelayChildPressedState() {
        return false;
    }
}
