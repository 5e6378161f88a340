/*
 * Shows a two-line calculator display: writeView along the bottom holds the current input or
 * result, and showView above it holds the previous expression. The layout intercepts every touch
 * and forwards touch-up events and single taps to a PullListener, so its child text views never
 * see touches. animateInput moves the current text up into showView with "=" appended, puts the
 * result below, and animates both. inputReady lets it run once, until one of the text setters
 * re-arms it.
 */
package com.valvovo.calculators.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valvovo.calculators.CalculatorInputController;

public class CalculatorView extends RelativeLayout {
	/**
	 * The ids let showView's ABOVE rule refer to writeView, so writeView must carry writeViewId
	 * when layout runs.
	 */
	public static int showViewId = 10001, writeViewId = showViewId + 1;
	public TextView showView, writeView;
	public PullListener pullListener;
	// 1 while the next animateInput call may run its animation
	public int inputReady = 1;
	public GestureDetector gestureDetector = new GestureDetector(new GestureListener());
	public Context context;

	public CalculatorView(Context context) {
		this(context, null);
	}

	public CalculatorView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CalculatorView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initViews();
	}

	/**
	 * Only single-tap-up does anything here; the other overrides keep the default behaviour.
	 */
	public class GestureListener extends GestureDetector.SimpleOnGestureListener {

		@Override
		public boolean onDown(MotionEvent e) {
			return super.onDown(e);
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			return super.onFling(e1, e2, velocityX, velocityY);
		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			if (pullListener != null) pullListener.onPull();
			return super.onSingleTapUp(e);
		}

	}

	/**
	 * Margins convert dp to pixels by density and round by adding 0.5 before truncation. At
	 * density 2, the 10dp bottom margin gives 20 px, and showView's -20dp gives (int)(-39.5) =
	 * -39, which pulls it down to overlap writeView.
	 */
	public void initViews() {
		int writeHeight = android.support.graphics.drawable.d.a(context, 60.0F), showHeight = android.support.graphics.drawable.d.a(context, 100.0F);
		showView = new TextView(context);
		writeView = new TextView(context);
		showView.setTextColor(Color.parseColor("#ffffff"));
		writeView.setTextColor(Color.parseColor("#ffffff"));
		writeView.setOnLongClickListener(new OnLongClickListener() {

			@Override
			public boolean onLongClick(View view) {
				return false;
			}
		});
		showView.setHeight(showHeight);
		writeView.setHeight(writeHeight);
		showView.setGravity(Gravity.RIGHT | Gravity.BOTTOM);
		writeView.setGravity(Gravity.RIGHT | Gravity.BOTTOM);
		showView.setId(showViewId);
		writeView.setId(writeViewId);
		showView.setTextSize(35);
		writeView.setTextSize(35);
		writeView.setSingleLine();
		LayoutParams writeParams = new LayoutParams(LayoutParams.MATCH_PARENT, writeHeight);
		writeParams.addRule(ALIGN_PARENT_BOTTOM);
		writeParams.bottomMargin = (int) (10 * context.getResources().getDisplayMetrics().density + 0.5f);
		writeParams.leftMargin = (int) (-400 / getContext().getResources().getDisplayMetrics().density + 0.5f);
		writeView.setLayoutParams(writeParams);
		LayoutParams showParams = new LayoutParams(LayoutParams.MATCH_PARENT, showHeight);
		showParams.addRule(ABOVE, writeViewId);
		showParams.leftMargin = (int) (-2700 / getContext().getResources().getDisplayMetrics().density + 0.5f);
		showParams.bottomMargin = (int) (-20 * context.getResources().getDisplayMetrics().density + 0.5f);
		showView.setLayoutParams(showParams);
		showView.setClickable(false);
		writeView.setClickable(false);
		addView(writeView);
		addView(showView);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		// Returning true sends every touch to this layout's onTouchEvent instead of the children,
		// so the child text views never handle clicks.
		return true;
	}

	public String getShowViewText() {
		if (showView != null) {
			return showView.getText().toString();
		} else {
			return "";
		}
	}

	public String getWriteViewText() {
		if (writeView != null) {
			return writeView.getText().toString();
		} else {
			return "";
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The up event reaches the listener before the gesture detector sees it, so onTouchEvent
		// runs ahead of onPull for the same tap. Returning true keeps the gesture's later events
		// coming after ACTION_DOWN.
		if (event.getAction() == MotionEvent.ACTION_UP && pullListener != null){
			pullListener.onTouchEvent(event);
		}
		gestureDetector.onTouchEvent(event);
		return true;
	}

	public void setLogic(CalculatorInputController calculatorInputController) {

	}

	public void setPullListener(PullListener listener) {
		pullListener = listener;
	}

	/**
	 * Setting either text re-arms animateInput by putting inputReady back to 1.
	 */
	public void setShowViewText(String text) {
		if (showView != null) {
			showView.setText(text);
			inputReady = 1;
		}
		postInvalidate();
	}

	public void setWriteViewText(String text) {
		if (writeView != null) {
			writeView.setText(text);
			inputReady = 1;
		}
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public void animateInput(String result) {
		if (inputReady == 1) {
			// Positions are read before the text changes; getY needs API 11, which the TargetApi
			// mark covers.
			float y1 = writeView.getY(), y2 = showView.getY();
			if (!TextUtils.isEmpty(writeView.getText())
					&& !writeView.getText().equals("0")) {
				showView.setText(writeView.getText().toString() + "=");
			}
			writeView.setText(result);
			AnimationSet animationSet = new AnimationSet(false);
			// Deltas are relative to showView's own place: it starts where writeView is and ends
			// where it is laid out, so fillAfter leaves no offset.
			TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, y1 - y2, 0);
			// showView shrinks to half size about its bottom-right corner while it slides up from
			// writeView's height, both over 200 ms.
			ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 0.5f,
					1.0f, 0.5f, Animation.RELATIVE_TO_SELF, 1f,
					Animation.RELATIVE_TO_SELF, 1f);
			scaleAnimation.setInterpolator(new AccelerateInterpolator());
			animationSet.addAnimation(scaleAnimation);
			animationSet.addAnimation(translateAnimation);
			animationSet.setDuration(200);
			animationSet.setFillAfter(true);
			showView.startAnimation(animationSet);
			// writeView starts offset downward by its own top y and slides back to its laid-out
			// place.
			translateAnimation = new TranslateAnimation(0, 0, y1, 0);
			translateAnimation.setDuration(200);
			translateAnimation.setFillAfter(true);
			writeView.startAnimation(translateAnimation);
			// Further calls do nothing until a text setter runs.
			inputReady = 0;
		}
	}

	// Receives touch-up events and single taps on this view
	public interface PullListener {
		 void onTouchEvent(MotionEvent motionEvent);
		 void onPull();
	}

}
