package com.dt.idobox.global;

public class IUtils {
	private static long lastClickTime;

	/** True for a click within half a second of the one before. */
	public static synchronized boolean isFastDoubleClick() {
		long now = System.currentTimeMillis();
		if (now - lastClickTime < 500) {
			return true;
		}
		lastClickTime = now;
		return false;
	}
}
