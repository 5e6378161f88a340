/*
 * A calculator key that draws its own label, centered by hand, and forwards every click to the
 * activity's shared button listener. Size and text changes recompute the label position. A
 * finished tap stamps pressTime, and onDraw keeps redrawing for 350 ms after it before clearing
 * the stamp.
 */
package com.valvovo.calculators;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Special class to handle the looks and colors of calculator buttons.
 */
public class ColorButton extends AppCompatButton implements View.OnClickListener {

    /**
     * Length of the press window after a tap, measured from pressTime.
     */
    private static final int BUTTON_ANIMATION_MILLIS = 350;
    /**
     * Redraw interval while the press window is open.
     */
    private static final long BUTTON_ANIMATION_DELAY_MIN_MILLIS = 10L;

    /**
     * Most recent press
     */
    public long pressTime;

    /**
     * Calibration to draw buttons in the right location
     */
    public float textY;
    public float textX;

    public View.OnClickListener clickListener;

    public Paint strokePaint;
    public int textColor;
    /**
     * The context must be a CalculatorActivity, because it is cast to one and its
     * buttonClickListener is stored. The label color falls back to white when the style attribute
     * is absent.
     */
    public ColorButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        final CalculatorActivity calculatorActivity = (CalculatorActivity)context;
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ColorButton);
        textColor = a.getColor(R.styleable.ColorButton_largeTitleFontColor, Color.WHITE);
        // Recycled straight after the one read, so it must not be used past this point.
        a.recycle();
        initPaint();
        // Read once here, so the activity must have set its listener before it inflates the
        // buttons.
        clickListener = calculatorActivity.buttonClickListener;
        setOnClickListener(this);
    }

    /**
     * Choose what text is displayed on this button. Replace √ with √x and ! with n!.
     */
    public final String displayText(CharSequence text) {
        // Only an exact single-character match is replaced. Any other text passes through
        // unchanged.
        String ret = text.toString();

        if (ret.equals("√")) {
            ret = "√x";
        } else if (ret.equals("!")) {
            ret = "n!";
        }

        return ret;
    }

    public final void initPaint() {
        getResources().getColor(R.color.inline_button_outline);

        strokePaint = new Paint();
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(2);

        Paint p = getPaint();
        p.setColor(textColor);
        // -1 means no press animation is running, and onDraw tests for exactly this value.
        pressTime = -1;
    }

    public final void centerText() {
        Paint p = getPaint();
        // Horizontal start of the label. A 200 px wide button with a 40 px label gives (200 - 40)
        // / 2 = 80.
        textX = (getWidth() - p.measureText(displayText(getText()).toString())) / 2.0f;
        // Baseline for vertical centering. Ascent is negative, so height 100, ascent -30 and
        // descent 8 give (100 + 30 - 8) / 2 = 61.
        textY = (getHeight() - p.ascent() - p.descent()) / 2.0f;
    }

    @Override
    public void onClick(View view) {
        // Passes this button, not the incoming view, so the shared listener can read its text.
        clickListener.onClick(this);
    }
    @Override
    public void onDraw(Canvas canvas) {
        // Keep redrawing until the press animation has run its course
        if (pressTime != -1) {
            // A redraw at 350 ms or later clears pressTime, so redraws stop once the window has
            // passed.
            int millisElapsed = (int)(System.currentTimeMillis() - pressTime);

            if (millisElapsed >= BUTTON_ANIMATION_MILLIS) {
                pressTime = -1;
            } else {
                playPressAnimation();
                // Schedules the next frame. Without it, the window would only move on when
                // something else redraws.
                postInvalidateDelayed(BUTTON_ANIMATION_DELAY_MIN_MILLIS);
            }
        } else if (isPressed()) {
            // Button is still pressed.
            playPressAnimation();
        }

        // Draw the centered text
        CharSequence text = displayText(getText());
        // super.onDraw is not called, so this is the only place the label text is drawn, at the
        // offsets from centerText.
        canvas.drawText(text, 0, text.length(), textX, textY, getPaint());
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        centerText();
    }

    @Override
    public void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        centerText();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The base class handles the event first, so the pressed state read below already reflects
        // this event.
        boolean touchEventReturnValue = super.onTouchEvent(event);

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                invalidate();
                break;

            case MotionEvent.ACTION_UP:
                if (isPressed()) {
                    // An up event on a button that is still pressed counts as a tap and starts the
                    // timed redraw.
                    markPressed();
                } else {
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                invalidate();
                break;
        }

        return touchEventReturnValue;
    }

    /**
     * Records the press time and redraws the button.
     */
    public void markPressed() {
        // Wall-clock stamp that onDraw compares against BUTTON_ANIMATION_MILLIS.
        pressTime = System.currentTimeMillis();
        invalidate();
    }

    public final void playPressAnimation() {
    }
}
