/*
 * Holds shared static data and a progress calculation: a public JSON cache, a two-way map between
 * language codes and names, and percentElapsed, which turns a match start time and a duration into
 * a percentage.
 */
package app.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONObject;

public class MatchProgress {

    public static JSONObject jsonCache = new JSONObject();

    /**
     * Holds both directions in one map, code to name and name to code, plus Bollywood and
     * Hollywood mapped to codes; the two key sets never collide.
     */
    static HashMap<String, String> languageNames = new HashMap<>();


    static {
        languageNames.put("en", "English");
        languageNames.put("hi", "Hindi");
        languageNames.put("ta", "Tamil");
        languageNames.put("ml", "Malayalam");
        languageNames.put("kn", "Kannada");
        languageNames.put("te", "Telugu");

        languageNames.put("English", "en");
        languageNames.put("Hindi", "hi");
        languageNames.put("Tamil", "ta");
        languageNames.put("Malayalam", "ml");
        languageNames.put("Kannada", "kn");
        languageNames.put("Telugu", "te");

        languageNames.put("Bollywood", "hi");
        languageNames.put("Hollywood", "en");
    }

    // Share of the duration (minutes) elapsed since the given start time, clamped to 1..100; 0 on failure.
    public static int percentElapsed(String dtTime, int dur) {
        if (dtTime == null) return 0;
        // Keeps at most the first 11 characters, trimmed.
        if (dtTime.length() > 11) {
            dtTime = dtTime.substring(0, 11).trim();
        }
        // The insert at index 5 expects the formatted text to begin with hh:mm, so "07:30 PM"
        // becomes "07:30:00 PM".
        dtTime = new StringBuffer(ApiConfig.formatTime12(dtTime)).insert(5, ":00").toString();
        float percentage = 0;
        try {
            SimpleDateFormat df = new SimpleDateFormat("hh:mm:ss aa", Locale.ENGLISH);
            // Both times are parsed with a time-only pattern, so they fall on the same day, and
            // the absolute difference ignores whether the start is past or still ahead. Example:
            // start 07:30 PM, now 08:00 PM and dur 60 give 1800 of 3600 seconds, which is 50.
            Date now = df.parse(df.format(Calendar.getInstance().getTime()));
            Date start = df.parse(dtTime);
            long difference = Math.abs(now.getTime() - start.getTime());

            int diffSeconds = (int) (difference / 1000 % 60);
            int diffMinutes = (int) (difference / (60 * 1000) % 60);
            int diffHours = (int) (difference / (60 * 60 * 1000));

            float elapsedSeconds = (diffHours * 3600) + (diffMinutes * 60) + diffSeconds;
            float totalSeconds = dur * 60;
            percentage = elapsedSeconds / totalSeconds * 100;
            if (percentage < 1f) percentage = 1;
            if (percentage > 100) percentage = 100;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return (int) percentage;
    }

}
