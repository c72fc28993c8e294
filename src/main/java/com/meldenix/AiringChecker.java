/*
 * Tells whether a TV show that starts at a given time of day is on air now. Callers pass the
 * time part of a schedule row's "poi" ("dd MMM yyyy HH:mm" gives "HH:mm") and check the day
 * themselves (tmsid ending in today's day).
 */
package com.meldenix;

import java.util.Calendar;
import java.util.Date;

import app.util.DateUtils;

public class AiringChecker {

    // A show counts as on air for this many minutes after its start: the length that the TV
    // list assumes for rows without "dur" and the progress bars' maximum.
    private static final int AIRING_MINUTES = 150;

    /**
     * True from the start time until AIRING_MINUTES later, today; false for text that is not
     * "HH:mm".
     */
    public static boolean isAiringNow(String startTime) {
        Date start = DateUtils.parseDate(startTime, "HH:mm");
        if (start == null) {
            return false;
        }
        Calendar startCal = Calendar.getInstance();
        startCal.setTime(start);
        Calendar now = Calendar.getInstance();
        int minutesSinceStart = (now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE))
                - (startCal.get(Calendar.HOUR_OF_DAY) * 60 + startCal.get(Calendar.MINUTE));
        return minutesSinceStart >= 0 && minutesSinceStart < AIRING_MINUTES;
    }
}
