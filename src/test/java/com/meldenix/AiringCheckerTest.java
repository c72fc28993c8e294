/*
 * Checks AiringChecker.isAiringNow with "HH:mm" times relative to the current clock. A show
 * started 10 minutes ago must be on air, and one started 155 minutes ago or in 5 minutes must not.
 * Text that is not a time must not count as on air either.
 */
package com.meldenix;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AiringCheckerTest {

    /**
     * Formats the current time shifted by the given minutes as 24-hour "HH:mm" in the English
     * locale, which is the string form isAiringNow receives.
     */
    private static String minutesFromNow(int minutes) {
        Calendar time = Calendar.getInstance();
        time.add(Calendar.MINUTE, minutes);
        return new SimpleDateFormat("HH:mm", Locale.ENGLISH).format(time.getTime());
    }

    @Test
    public void showIsOnAirFromItsStartForTwoAndAHalfHours() {
        // Times near midnight would wrap to another day, so they are kept within today.
        int minuteOfDay = Calendar.getInstance().get(Calendar.HOUR_OF_DAY) * 60
                + Calendar.getInstance().get(Calendar.MINUTE);
        // Needs 160 minutes past midnight so that going back 155 minutes stays within today. At
        // 02:30 (150 minutes), minus 155 would wrap to yesterday, so those checks are skipped.
        if (minuteOfDay >= 160) {
            assertTrue(AiringChecker.isAiringNow(minutesFromNow(-10)));
            // 155 minutes lies past two and a half hours (150 minutes), so the show has ended.
            assertFalse(AiringChecker.isAiringNow(minutesFromNow(-155)));
        }
        // 1430 minutes is 23:50. At 23:56, plus 5 would give 00:01 the next day, so the check is
        // skipped then.
        if (minuteOfDay < 1430) {
            assertFalse(AiringChecker.isAiringNow(minutesFromNow(5)));
        }
        assertFalse(AiringChecker.isAiringNow("soon"));
    }
}
