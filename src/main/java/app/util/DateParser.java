/*
 * Static helpers that parse date strings in fixed English patterns and time zones, produce "now"
 * values, and turn an interval into a short label. The parsers return null on a mismatch instead
 * of throwing.
 */
package app.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class DateParser {

    /**
     * Reports only the largest unit. More than one day gives "N days" and exactly one gives "1
     * day"; otherwise whole hours give "Nh", or minutes give "Nm" under an hour. Example: 26 h
     * gives "1 day", 90 min gives "1h" and 45 min gives "45m". A null date is caught and yields
     * "".
     */
    public static String elapsedLabel(Date start, Date end, int type) {
        try {
            long different = end.getTime() - start.getTime();

            long secondsInMilli = 1000;
            long minutesInMilli = secondsInMilli * 60;
            long hoursInMilli = minutesInMilli * 60;
            long daysInMilli = hoursInMilli * 24;

            long elapsedDays = different / daysInMilli;
            different = different % daysInMilli;

            long elapsedHours = different / hoursInMilli;
            different = different % hoursInMilli;

            long elapsedMinutes = different / minutesInMilli;
            different = different % minutesInMilli;

            if (elapsedDays > 1) {
                return elapsedDays + " days";
            } else if (elapsedDays == 1) {
                return elapsedDays + " day";
            } else {
                if (elapsedHours == 0) {
                    return elapsedMinutes + "m";
                } else {
                    return elapsedHours + "h";
                }
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        return "";
    }


    /**
     * The format-then-parse round trip drops milliseconds; null is returned if parsing fails.
     */
    public static Date indiaNow() {
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("Asia/Calcutta"));
        SimpleDateFormat df = new SimpleDateFormat("dd MMM yyyy HH:mm:ss", Locale.ENGLISH);
        Date cIndia = null;
        try {
            cIndia = df.parse(df.format(calendar.getTime()));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return cIndia;
    }


    public static Date parseRfcDate(String date) {
        try {
            // The pattern requires weekday, day, month, year, time and a numeric offset; text
            // missing any of them returns null.
            SimpleDateFormat formatter = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss Z", Locale.ENGLISH);
            formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
            return formatter.parse(date);
        } catch (ParseException e) {
            return null;
        }
    }


    public static Date parseWithPattern(String date, String pattern) {
        // Parsed in the device's default time zone, as no zone is set on the formatter.
        SimpleDateFormat formatter = new SimpleDateFormat(pattern, Locale.ENGLISH);
        try {
            return formatter.parse(date);
        } catch (ParseException e) {
            return null;
        }
    }


    /**
     * Formatting and re-parsing at a fixed GMT-08:00 offset keeps the same instant but drops
     * milliseconds.
     */
    public static Date pacificNow() {
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat df = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss Z", Locale.ENGLISH);
        df.setTimeZone(TimeZone.getTimeZone("GMT-08:00"));
        Date now = null;
        try {
            now = df.parse(df.format(calendar.getTime()));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return now;
    }

    public static Date parseIndiaDate(String date) {
        try {
            SimpleDateFormat formatter = new SimpleDateFormat("dd MMM yyyy HH:mm:ss", Locale.ENGLISH);
            // Interprets the text as Asia/Calcutta wall-clock time.
            formatter.setTimeZone(TimeZone.getTimeZone("Asia/Calcutta"));
            return formatter.parse(date);
        } catch (ParseException e) {
            return null;
        }
    }
}
