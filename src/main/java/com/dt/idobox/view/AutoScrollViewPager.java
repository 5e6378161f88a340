/*
 * Turns pages on a main-thread Handler. The next runnable advances one page and reposts itself
 * every interval, and startAutoScroll begins that chain. Detaching from the window stops it, and
 * reattaching restarts it if it was started. setScrollDurationFactor swaps ViewPager's internal
 * scroller by reflection to stretch each page turn.
 */
package com.dt.idobox.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import java.lang.reflect.Field;

/**
 * A ViewPager that turns to the next page every interval; with cycle on it goes from the last
 * page back to the first.
 */
public class AutoScrollViewPager extends ViewPager {
	private long interval = 3000;
	private boolean cycle;
	private double scrollDurationFactor = 1;
	/**
	 * Set once auto scrolling begins and never cleared, so every reattach resumes turning.
	 */
	private boolean started;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Runnable next = new Runnable() {
		@Override
		public void run() {
			// With no adapter or a single page there is nothing to turn, but the runnable still
			// reposts. On the last page without cycle it also stays put and keeps ticking.
			if (getAdapter() != null && getAdapter().getCount() > 1) {
				int page = getCurrentItem() + 1;
				if (page < getAdapter().getCount()) {
					setCurrentItem(page, true);
				} else if (cycle) {
					setCurrentItem(0, true);
				}
			}
			handler.postDelayed(this, interval);
		}
	};

	public AutoScrollViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Starts turning pages, the first time after delay ms. */
	public void startAutoScroll(int delay) {
		// Removing the pending runnable first keeps a single chain, so repeated starts do not turn
		// pages twice per interval.
		handler.removeCallbacks(next);
		started = true;
		handler.postDelayed(next, delay);
	}

	public void setCycle(boolean cycle) {
		this.cycle = cycle;
	}

	public void setInterval(long interval) {
		this.interval = interval;
	}

	/** Slows the page turn down by the factor. */
	public void setScrollDurationFactor(double factor) {
		scrollDurationFactor = factor;
		try {
			Field scroller = ViewPager.class.getDeclaredField("mScroller");
			scroller.setAccessible(true);
			Field interpolator = ViewPager.class.getDeclaredField("sInterpolator");
			interpolator.setAccessible(true);
			// ViewPager's own interpolator is reused so only the length changes: a factor of 3
			// turns a 200 ms scroll into 600 ms. If the fields are missing, the exception is
			// printed and the default scroller stays.
			scroller.set(this, new Scroller(getContext(), (Interpolator) interpolator.get(null)) {
				@Override
				public void startScroll(int startX, int startY, int dx, int dy, int duration) {
					super.startScroll(startX, startY, dx, dy, (int) (duration * scrollDurationFactor));
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		handler.removeCallbacks(next);
		super.onDetachedFromWindow();
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (started) {
			// After reattaching, the first turn waits a full interval.
			startAutoScroll((int) interval);
		}
	}
}
