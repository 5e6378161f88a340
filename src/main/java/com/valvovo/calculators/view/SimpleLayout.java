/*
 * Calculator key panel: bindKeys looks up the buttons listed in keyIds and registers this layout
 * as their click handler. Each click passes the button's label text to the KeyClickListener, if
 * one is set. bindKeys must run after the child views exist.
 */
package com.valvovo.calculators.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

public class SimpleLayout extends LinearLayout implements OnClickListener {

    /**
     * Eighteen button ids; keyButtons is sized from this array, which is declared first so it is
     * initialized first.
     */
    public int[] keyIds = new int[] {
        2131296403, 2131296433, 2131296466, 2131296456, 2131296457, 2131296458,
        2131296687, 2131296453, 2131296454, 2131296455, 2131296639, 2131296450,
        2131296451, 2131296452, 2131296742, 2131296449, 2131296467, 2131296501};

    public Button[] keyButtons = new Button[keyIds.length];
    public Button licaiButton;
    public KeyClickListener keyListener;

    public SimpleLayout(Context context) {
        super(context);
    }

    public void bindKeys() {

        licaiButton = findViewById(2131296602);

        // The null check on the first slot makes repeat calls skip rebinding; licaiButton is still
        // looked up on every call.
        if (keyButtons[0] == null) {
            for (int i = 0; i < keyIds.length; i++) {
                keyButtons[i] = findViewById(keyIds[i]);
                keyButtons[i].setOnClickListener(this);
            }
        }
    }
    
    public Button getLicai() {
        return licaiButton;
    }

    @Override
    public void onClick(View v) {
        // Clicks that arrive before setKeyClickListener has been called are ignored.
        if (keyListener != null) {
            keyListener.onKeyClick(((Button) v).getText().toString());
        }
    }

    public void setKeyClickListener(KeyClickListener listener) {
        keyListener = listener;
    }

    public SimpleLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public SimpleLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
