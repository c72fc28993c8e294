/*
 * Static helpers for date arithmetic and formatting. They measure minutes, seconds or days between
 * strings parsed with a caller-given pattern. They also format the current time, shifted by days
 * or minutes, either in the device zone through Android's DateFormat or in a named zone. Failures
 * return 0 or null rather than throwing.
 */
package app.util;

import android.text.format.DateFormat;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

public class DateUtils {

    public static int minutesBetweenStrings(String start, String end, String pattern) {
        // Strings of different lengths are treated as not comparable and give 0 without being
        // parsed.
        if (start.length() != end.length()) return 0;
        return minutesBetween(parseDate(start, pattern), parseDate(end, pattern));
    }

    public static int minutesBetween(Date startDate, Date endDate) {
        if (startDate == null || endDate == null) return 0;
        long duration = endDate.getTime() - startDate.getTime();
        // Truncates toward zero, so 90 s gives 1 and -90 s gives -1; a null date gives 0.
        return (int) TimeUnit.MILLISECONDS.toMinutes(duration);
    }

    /**
     * Formats in the device's default zone and locale through Android's DateFormat; offset 1 means
     * this time tomorrow.
     */
    public static String formatDayOffset(int offset, String pattern) {
        return DateFormat.format(pattern, dayOffsetDate(offset)).toString();
    }

    public static String formatOffsetTime(String pattern, String zone, int offsetMinutes) {
        SimpleDateFormat df = new SimpleDateFormat(pattern, Locale.ENGLISH);
        df.setTimeZone(TimeZone.getTimeZone(zone));
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        // Example: offsetMinutes 90 formats the moment one and a half hours from now, in the named
        // zone.
        calendar.add(Calendar.MINUTE, offsetMinutes);
        return df.format(calendar.getTime());
    }

    private static Date dayOffsetDate(int offset) {
        Calendar cal = Calendar.getInstance();
        // Adding to DAY_OF_YEAR rolls across month and year ends, so offset 1 on the last day of a
        // year lands on the first day of the next.
        cal.add(Calendar.DAY_OF_YEAR, offset);
        return cal.getTime();
    }

    /**
     * Returns null when the text does not match the pattern; the between methods turn that null
     * into 0.
     */
    public static Date parseDate(String date, String pattern) {
        SimpleDateFormat formatter = new SimpleDateFormat(pattern, Locale.ENGLISH);
        try {
            return formatter.parse(date);
        } catch (ParseException e) {
            try {
                return formatter.parse(date);
            } catch (ParseException ignore) {

            }
        }
        return null;
    }

    public static int secondsBetweenStrings(String start, String end, String pattern) {
        if (start.length() != end.length()) return 0;
        return secondsBetween(parseDate(start, pattern), parseDate(end, pattern));
    }

    /**
     * Same truncation rule as minutesBetween, in seconds: 1500 ms gives 1.
     */
    public static int secondsBetween(Date startDate, Date endDate) {
        if (startDate == null || endDate == null) return 0;
        long duration = endDate.getTime() - startDate.getTime();
        return (int) TimeUnit.MILLISECONDS.toSeconds(duration);
    }

    public static String formatDayOffsetMdy(int offset) {
        return DateFormat.format("MM-dd-yyyy", dayOffsetDate(offset)).toString();
    }

    public static String formatDayOffsetPattern(int offset, String pattern) {
        return DateFormat.format(pattern, dayOffsetDate(offset)).toString();
    }

    public static String formatNowInZone(String pattern, String zone) {
        SimpleDateFormat df = new SimpleDateFormat(pattern, Locale.ENGLISH);
        df.setTimeZone(TimeZone.getTimeZone(zone));
        return df.format(new Date());
    }

    /**
     * Counts whole days by integer division, so 47 hours counts as 1; any parse failure returns 0.
     */
    public static int daysBetween(String from, String to, String pattern) {
        long result = 0;
        try {
            SimpleDateFormat formatter = new SimpleDateFormat(pattern, Locale.ENGLISH);
            Date date1 = formatter.parse(from);
            result = (formatter.parse(to).getTime() - date1.getTime()) / (24 * 60 * 60 * 1000);
        } catch (Exception e) {
        }
        return (int) result;
    }

    /**
     * Formats the current time in the device's default zone through Android's DateFormat.
     */
    public static String formatNow(String pattern, String locale) {
        return DateFormat.format(pattern, new Date()).toString();
    }

    public static String formatNowWithZone(String pattern, String zone) {
        SimpleDateFormat df = new SimpleDateFormat(pattern, Locale.ENGLISH);
        df.setTimeZone(TimeZone.getTimeZone(zone));
        return df.format(new Date());
    }

}
