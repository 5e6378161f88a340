/*
 * Builds a scrolling column of text rows and keeps selectedIndex in step with the scroll position.
 * Blank padding rows let the first and last items reach the middle slot. setItemsAndSelect builds
 * the rows and posts the first scroll. onScrollChanged turns the scroll offset into an index,
 * recolors the rows and calls the listener. onTouchEvent snaps to that index when the finger
 * lifts, and dispatchDraw frames the middle slot with two lines. The setters only store values.
 * Text size and offset reach the rows when they are next built, colors when they are next
 * recolored, and line settings at the next draw.
 */
package com.valvovo.calculators.wheelview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical wheel of text items: offset items show above and below the selected one, which sits
 * between two lines. Scrolling selects the item in the middle and tells the listener; lifting the
 * finger snaps to it.
 */
public class WheelView extends ScrollView {
    public interface OnWheelViewListener {
        void onSelected(int selectedIndex, String item);
    }

    public LinearLayout itemsLayout;
    public List<String> items = new ArrayList<String>();
    /**
     * Number of blank rows above and below the items, which is also the number of visible rows on
     * each side of the middle one.
     */
    public int offset = 1;
    public int selectedIndex = 0;
    /**
     * Stays zero until setItemsAndSelect runs. While it is zero, onScrollChanged returns early and
     * onMeasure asks for zero height.
     */
    public int itemHeight;
    public float textSize = 18;
    public int textColor = Color.GRAY, selectedTextColor = Color.BLACK, lineColor = Color.GRAY;
    public boolean lineVisible = true;
    public Paint linePaint = new Paint();
    public OnWheelViewListener onWheelViewListener;

    public WheelView(Context context) {
        super(context);
        setVerticalScrollBarEnabled(false);
        itemsLayout = new LinearLayout(context);
        itemsLayout.setOrientation(LinearLayout.VERTICAL);
        addView(itemsLayout);
    }

    public void setTextSize(float textSize) {
        this.textSize = textSize;
    }

    public void setTextColor(int textColor, int selectedTextColor) {
        this.textColor = textColor;
        this.selectedTextColor = selectedTextColor;
    }

    public void setLineVisible(boolean lineVisible) {
        this.lineVisible = lineVisible;
    }

    public void setLineColor(int lineColor) {
        this.lineColor = lineColor;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public void setOnWheelViewListener(OnWheelViewListener listener) {
        onWheelViewListener = listener;
    }

    public void setItems(List<String> list) {
        setItemsAndSelect(list, 0);
    }

    /**
     * Shows list with blank rows before and after it and scrolls to index once laid out.
     */
    public void setItemsAndSelect(List<String> list, final int index) {
        items = new ArrayList<String>(list);
        // Row height scales with text size and screen density: 18 sp text at density 2 gives
        // (int)(18 * 2.2 * 2) = 79 px.
        itemHeight = (int) (textSize * 2.2f * getResources().getDisplayMetrics().density);
        itemsLayout.removeAllViews();
        // Runs from -offset to size + offset - 1, so child i shows item i - offset. With offset 1
        // and three items it adds five rows, the first and last blank.
        for (int i = -offset; i < items.size() + offset; i++) {
            TextView textView = new TextView(getContext());
            textView.setText(i >= 0 && i < items.size() ? items.get(i) : "");
            textView.setTextSize(textSize);
            textView.setGravity(Gravity.CENTER);
            textView.setPadding(30, 0, 30, 0);
            itemsLayout.addView(textView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, itemHeight));
        }
        // Set before refreshColors and before the posted scroll. The right row is highlighted at
        // once, and the scroll lands on an unchanged index, so it fires no listener call.
        selectedIndex = index;
        refreshColors();
        // Posted because the new rows are not laid out yet. Scrolling to index * itemHeight puts
        // item index in the middle slot, since the blank rows push every item down by offset rows.
        post(new Runnable() {
            @Override
            public void run() {
                scrollTo(0, index * itemHeight);
            }
        });
    }

    public void refreshColors() {
        // Only the child at selectedIndex + offset gets selectedTextColor; every other row, blank
        // ones included, gets textColor.
        for (int i = 0; i < itemsLayout.getChildCount(); i++) {
            ((TextView) itemsLayout.getChildAt(i)).setTextColor(i - offset == selectedIndex ? selectedTextColor : textColor);
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Forces the height to exactly 2 * offset + 1 rows whatever the parent allows, for example
        // 3 * 79 = 237 px. The width keeps the parent's spec.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(itemHeight * (offset * 2 + 1), MeasureSpec.EXACTLY));
    }

    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Guards the division below and items.get on an empty list.
        if (itemHeight == 0 || items.size() == 0) {
            return;
        }
        // Converts the scroll offset to rows, rounds to the nearest row and clamps to the item
        // range. With itemHeight 79, t = 120 gives 1.52, which rounds to 2.
        int index = Math.max(0, Math.min(Math.round(t / (float) itemHeight), items.size() - 1));
        // Recolors and notifies only when the index changes, so the listener fires once per new
        // item rather than once per scrolled pixel.
        if (index != selectedIndex) {
            selectedIndex = index;
            refreshColors();
            if (onWheelViewListener != null) {
                onWheelViewListener.onSelected(index, items.get(index));
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = super.onTouchEvent(event);
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // On release, scrolls smoothly so the rounded selection sits exactly in the middle
            // slot.
            smoothScrollTo(0, selectedIndex * itemHeight);
        }
        return handled;
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (lineVisible) {
            linePaint.setColor(lineColor);
            // Lines are drawn in content coordinates, so adding getScrollY keeps them fixed on
            // screen, offset rows from the top and framing the middle row.
            int top = getScrollY() + offset * itemHeight;
            canvas.drawLine(0, top, getWidth(), top, linePaint);
            canvas.drawLine(0, top + itemHeight, getWidth(), top + itemHeight, linePaint);
        }
    }
}
