package com.valvovo.calculators;

import android.content.Context;
import android.text.Selection;
import android.util.AttributeSet;
import android.view.ContextMenu;
import android.view.MotionEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

/**
 * Edit text that places the cursor where it is touched and shows no copy/paste menu.
 */
public class CalculatorEditText extends EditText {
    /**
     * Input is plain text with suggestions turned off, so the keyboard offers no word completions
     * for calculator input.
     */
    public CalculatorEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setInputType(EditorInfo.TYPE_CLASS_TEXT
                | EditorInfo.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (e.getActionMasked() ==  MotionEvent.ACTION_UP) {
            // Lifting the finger cancels any pending long-press, so a slow tap does not also fire
            // a long click.
            cancelLongPress();
        }

        if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // On touch-down the cursor moves to the character under the finger before the default
            // handling runs.
            Selection.setSelection(getText(), getOffsetForPosition(e.getX(), e.getY()));
        }

        return super.onTouchEvent(e);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu) {
        // intentionally empty to disable the copy/paste context menu
    }

    @Override
    public boolean performLongClick() {
        showContextMenu();
        return true;
    }
}
