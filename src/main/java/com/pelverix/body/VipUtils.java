/*
 * Calendar month arithmetic, not a fixed 30 days: a month added to the 31st of a month that
 * precedes a 30-day month clamps to the 30th. The result is true only strictly after that instant.
 */
package com.pelverix.body;

import android.content.Context;

import java.util.Calendar;

public class VipUtils {
    /**
     * True when more than a month has passed since the given time.
     */
    public static boolean isOverMonth(Context context, long millis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        calendar.add(Calendar.MONTH, 1);
        return System.currentTimeMillis() > calendar.getTimeInMillis();
    }
}
