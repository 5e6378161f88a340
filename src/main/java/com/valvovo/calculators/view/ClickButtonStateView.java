/*
 * A button built from an inflated icon and label that swaps the icon background and the label
 * color while pressed. The four setters store resource and color values, which onTouch applies on
 * ACTION_DOWN and restores on ACTION_UP. onTouch runs only where this object is registered as a
 * touch listener.
 */
package com.valvovo.calculators.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cytalin.ggs.R;

public class ClickButtonStateView extends LinearLayout implements View.OnTouchListener {
	public LayoutInflater inflater;
	public ImageView icon;
	public TextView nameView;
	public int iconPressedBg, iconNormalBg, namePressedColor, nameNormalColor;

	public ClickButtonStateView(Context context) {
		super(context);
		initView(context);
	}

	public ClickButtonStateView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public final void initView(Context context) {
		inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.inflate_click_button_state, null);
		icon = view.findViewById(R.id.icon);
		nameView = view.findViewById(R.id.name);
		addView(view);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Unset values stay 0, which clears the icon background and makes the label transparent,
		// so set all four before the first touch. Returning true consumes every event.
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			nameView.setTextColor(namePressedColor);
			icon.setBackgroundResource(iconPressedBg);
			icon.invalidate();
			break;
		case MotionEvent.ACTION_UP:
			nameView.setTextColor(nameNormalColor);
			icon.setBackgroundResource(iconNormalBg);
			icon.invalidate();
			break;
		}
		return true;
	}

	public void setIconNormalBg(int resid) {
		iconNormalBg = resid;
	}

	public void setIconPressedBg(int resid) {
		iconPressedBg = resid;
	}

	public void setNameNormalColor(int resid) {
		nameNormalColor = resid;
	}

	public void setNamePressedColor(int resid) {
		namePressedColor = resid;
	}
}
