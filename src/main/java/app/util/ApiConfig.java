/*
 * Static helpers for text, dates, time and JSON lists, plus host strings computed at class load
 * from CodeConverter output. compareDateStrings parses a date and today's date with one pattern,
 * and daysBetween returns the whole-day gap between them. extractSortedItems and sortByRating
 * reorder JSON data, and extractSortedItems also writes the shared lastKey.
 */
package app.util;

import android.util.Log;

import app.CodeConverter;
import app.fragment.StorageCheck;

import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.StringTokenizer;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApiConfig implements StorageCheck {
    public static boolean debugMode;
    public static boolean flag;
    public static String[] CHANNEL_KEYS = new String[]{"e0r-jsa", "e0r-jzi"};

    public static String lastKey = "";
    /**
     * Each host value is computed once during class initialisation, and the scheme-prefixed
     * variants build on those results.
     */
    public static String HOST = new CodeConverter().convert("607u670q.0c/s9-cjyi/ZyjAPDUe9WUmv1EYwm", 9).toString();
    public static String HTTP_HOST = "http://" + HOST;
    public static String WWW_HOST = "http://www." + new CodeConverter().convert("607u670q.0c/w4uu4c/ZyjAPDUe9WUmv1EYwm", 9).toString();;
    public static String HTTPS_HOST = "http"+ new CodeConverter().convert("i://iu9bs-bju4sj-wrago.60bj39ij04.w4u/ZyjAPDUe9WUmv1EYwm", 9).toString();
    public static String SHORT_HOST = new CodeConverter().convert("607u670q.0c/670q/ZyjAPDUe9WUmv1EYwm", 9).toString();;
    public static String HTTP_SHORT_HOST = "http://" + SHORT_HOST;
    public static String SHORT_BASE = HTTP_SHORT_HOST + new CodeConverter().convert("wz9ccj7-74h4/", 10);

    public static String YOUTUBE_SHORT_BASE = "https://youtu.be/";

    // Server bases that callers append paths to: the JSON file server and the Firebase-style
    // JSON store. The system property "app.server" (a base URL ending in "/") points both at one
    // server; without it they come from the hidden hosts above.
    public static String baseUrl = System.getProperty("app.server", HTTP_HOST);
    public static String firebaseUrl = System.getProperty("app.server", HTTPS_HOST);

    // Whether the news pagers let the user swipe to their ad page.
    public static boolean PAGING_ENABLED = true;

    // Tag written into MovieListAdapter's reminder log line.
    public static String actionTag = "";

    static {
        new JSONObject();
        new JSONArray();
        new String();
        String[] languages = {"English", "Hindi", "Kannada", "Malayalam", "Tamil", "Telugu"};
        LinkedBlockingQueue<Runnable> queue = new LinkedBlockingQueue<>(200);
        new ThreadPoolExecutor(100, 200, 10, TimeUnit.SECONDS, queue);
    }


    /**
     * When utf8 is true the input is returned unchanged. Otherwise the ISO-8859-1 bytes are
     * decoded as UTF-8, which reverses UTF-8 text that was read as Latin-1: "Ã©" becomes "é".
     */
    public static String fixEncoding(String string, boolean utf8) {
        if (utf8) return string;
        try {
            return new String(string.getBytes("ISO-8859-1"), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return "";
        }
    }

    public static String fixUtf8(String str) {
        try {
            return new String(str.getBytes("ISO-8859-1"), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return "";
        }
    }

    /**
     * Joins elements with newlines and no trailing newline. If getString fails on an element, the
     * text joined so far is returned.
     */
    public static String joinLines(JSONArray a) {
        String text = new String();
        try {
            for (int i = 0; i < a.length(); i++) {
                text += ((text.length() == 0) ? "" : "\n") + a.getString(i);
            }
        } catch (Exception ex) {
        }
        return text;
    }

    /**
     * Returns null when the text does not parse. Locale.ENGLISH fixes month and day names.
     */
    static public Date parseDate(String date, String format) {
        SimpleDateFormat formatter = new SimpleDateFormat(format, Locale.ENGLISH);
        Date fDate = null;
        try {
            fDate = formatter.parse(date);
        } catch (ParseException e) {
        }
        return fDate;
    }

    public static String formatNow(String format) {
        SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.ENGLISH);
        return sdf.format(new Date());
    }

    /**
     * Counts whole days from d1 to d2, truncated toward zero: 36 hours gives 1, and a later d1
     * gives a negative count.
     */
    public static int daysBetween(Date d1, Date d2) {
        if (d1 == null || d2 == null) return 0;
        return (int) TimeUnit.MILLISECONDS.toDays(d2.getTime() - d1.getTime());
    }

    /**
     * Today is formatted and then re-parsed, so fields missing from the pattern are zeroed on both
     * sides. A positive result means d1 is in the past.
     */
    public static int compareDateStrings(String d1, String format) {
        Date date = parseDate(d1, format);
        Date today = parseDate(formatNow(format), format);
        return daysBetween(date, today);
    }

    public static String boldHtml(String value) {
        return "<b><font style='bold'>" + value + "</font></b>";
    }

    /**
     * Returns 0 through range inclusive: randomInt(3) yields 0 to 3. A negative range makes
     * nextInt throw.
     */
    public static int randomInt(int range) {
        return (new Random()).nextInt((range - 0) + 1) + 0;
    }

    public static String[] splitTokens(String text, String delimiters) {
        StringTokenizer tok = new StringTokenizer(text, delimiters);
        String[] list = new String[tok.countTokens()];
        int ptr = 0;
        while (tok.hasMoreTokens()) {
            list[ptr] = tok.nextToken().trim();
            ptr++;
        }
        return list;
    }

    public static String[] splitTokensRaw(String text, String delimiters) {
        StringTokenizer tok = new StringTokenizer(text, delimiters);
        String[] list = new String[tok.countTokens()];
        int ptr = 0;
        while (tok.hasMoreTokens()) {
            list[ptr] = tok.nextToken();
            ptr++;
        }
        return list;
    }

    /**
     * Joins at most two tokens: "a,b,c" with "," gives "a | b".
     */
    public static String firstTwoTokens(String text, String delimiters) {
        StringTokenizer tok = new StringTokenizer(text, delimiters);
        String info = new String();
        short ptr = 0;
        while (tok.hasMoreTokens()) {
            info += ((ptr > 0) ? " | " : "") + "" + tok.nextToken();
            ptr++;
            if (ptr > 1) break;
        }
        return info;
    }

    public static boolean isDebugMode() {
        return false;
    }

    // MovieViewActivity's progress ticker skips its refresh while this is not 0; nothing pauses it.
    public static int pauseState() {
        return 0;
    }

    // Display text: a title without surrounding spaces, section text as given, text before sep.
    public static String cleanText(String text) {
        return text.trim();
    }

    public static String applyFont(String text, boolean useCustomFont) {
        return text;
    }

    public static String trimAt(String text, String sep) {
        int pos = text.indexOf(sep);
        return (pos == -1) ? text : text.substring(0, pos);
    }

    /**
     * Sizes 0, 1 and 2 choose default, mqdefault and hqdefault; any other value gives sddefault.
     */
    public static String thumbnailUrl(String videoId, int size) {
        return (size == 0) ? (THUMBNAIL_BASE + videoId + "/default.jpg") : ((size == 1) ? (THUMBNAIL_BASE + videoId + "/mqdefault.jpg") : (
                (size == 2) ? (THUMBNAIL_BASE + videoId + "/hqdefault.jpg") : (THUMBNAIL_BASE + videoId + "/sddefault.jpg")));
    }

    // Video thumbnails; the setting "app.server" points them at one server too.
    public static String THUMBNAIL_BASE = System.getProperty("app.server", "https://i.ytimg.com/") + "vi/";

    public static int getSeconds() {
        Date d = new Date();
        return d.getSeconds();
    }

    public static int getHour() {
        Date d = new Date();
        int hour = d.getHours();
        if (isPm()) {
            hour = (hour == 12) ? 0 : hour;
        } else if (!isPm() && hour < 12) {
            hour = hour + 12;
        }
        return hour;
    }


    /**
     * Text ending in am or pm is returned as is. Otherwise "00:15" gives "12:15 am", "12:00" gives
     * "12:00 pm" and "13:05" gives "01:05 pm".
     */
    public static String formatTime12(String time) {
        String formatted;
        if (ApiConfig.isDebugMode()) return time;
        if (time.endsWith("pm") || time.endsWith("am")) {
            formatted = time;
        } else {
            int hour = Integer.parseInt(time.substring(0, 2));
            String min = time.substring(3);
            if (hour == 0) {
                time = "12:" + min;
            } else if (hour > 12) {
                int hour12 = hour - 12;
                time = (hour12 < 10) ? "0" + String.valueOf(hour12) : String.valueOf(hour12);
                time += ":" + min;
            }
            formatted = time + ((hour >= 12) ? " pm" : " am");
        }
        return formatted;
    }

    /**
     * Calendar.AM is 0, so this returns true from midnight until noon.
     */
    public static boolean isPm() {
        Calendar cal = Calendar.getInstance();
        return cal.get(Calendar.AM_PM) == 0;
    }

    /**
     * Returns the child objects ordered by key from largest to smallest, each tagged in place with
     * a "key" field. Keys a, b, c give c, b, a when pos is 1, and b, a otherwise.
     */
    public static JSONArray extractSortedItems(JSONObject a, int pos, String key) {
        Iterator keys = a.keys();
        List list = new ArrayList();
        while (keys.hasNext()) {
            list.add((String) keys.next());
        }
        Collections.sort(list);
        JSONArray items = new JSONArray();
        try {
            int skip = 0;
            if (pos == 1) skip = 0;
            else skip = 1;

            if (pos == 1 && key.indexOf("tops") != -1) {
                JSONObject skipItem = new JSONObject();
                skipItem.put("skip", "item to remove ");
                items.put(skipItem);
            }
            String latestTxt = "";
            for (int i = list.size() - (skip + 1); i >= 0; i--) {
                String key_ = (String) list.get(i);
                JSONObject jsonObject = a.getJSONObject(key_);
                jsonObject.put("key", key_);
                items.put(jsonObject);
                latestTxt = key_;
            }

            Log.d("", "size jdb " + list.size() + " " + pos);
            // latestTxt ends as the smallest key added. It is stored only when exactly 11 keys
            // exist; otherwise lastKey is cleared. A non-object child stops the loop and leaves
            // lastKey unchanged.
            lastKey = (list.size() == 11) ? latestTxt : "";
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return items;
    }

    /**
     * Wraps every non-overlapping, case-insensitive match, keeping the label's own letters: "Cat
     * and cat" with "CAT" wraps both words.
     */
    public static String highlightMatches(String label, String highlight) {

        // Without this return, an empty highlight would match at the same position forever,
        // because pos would never advance.
        if (highlight.length() == 0)
            return label;
        int pos = 0;

        String highlightLower = highlight.toLowerCase();
        String labelLower = label.toLowerCase();
        StringBuffer hlb = new StringBuffer();

        int length = highlightLower.length();
        do {
            int startPos = pos;
            pos = labelLower.indexOf(highlightLower, pos);

            if (pos == -1) {
                hlb.append(label.substring(startPos));
            } else {
                hlb.append(label.substring(startPos, pos));
                hlb.append("<small><font size='18' color='#c1c1c1'>" + label.substring(pos, pos + length) + "</font></small>");
                pos += highlight.length();
            }
        } while (pos != -1);
        return hlb.toString();
    }

    /**
     * Keeps "ch" objects as rated entries and keeps the last object with "sort-movie-by" and the
     * last with "cinemas" or "ad-i"; other elements are dropped. After the reverse, the cinemas
     * object comes first, then the sections object, then entries from highest to lowest rating.
     */
    public static JSONArray sortByRating(JSONArray obj) {
        List rows = new ArrayList();
        JSONObject jSections = new JSONObject();
        JSONObject jsoncinemas = new JSONObject();
        JSONObject mInfo;

        try {
            for (int i = 0; i < obj.length(); i++) {
                mInfo = obj.getJSONObject(i);
                if (mInfo.has("ch"))
                    rows.add(mInfo);
                else if (mInfo.has("sort-movie-by"))
                    jSections = mInfo;
                else if (mInfo.has("cinemas") || mInfo.has("ad-i"))
                    jsoncinemas = mInfo;
            }

            Collections.sort(rows, new Comparator<JSONObject>() {
                @Override
                public int compare(JSONObject a, JSONObject b) {
                    String valA = new String();
                    String valB = new String();

                    try {
                        valA = a.getJSONObject("info").getString("rating");
                    } catch (JSONException e) {
                        return valA.compareTo(valB);
                    }

                    try {
                        valB = b.getJSONObject("info").getString("rating");
                        valA = (valA.length() == 0) ? "0" : valA;
                        valB = (valB.length() == 0) ? "0" : valB;
                    } catch (JSONException e) {
                        return valA.compareTo(valB);
                    }

                    // Ratings are compared as numbers, so "10.0" ranks above "9.5", and an empty
                    // rating counts as "0". A rating that is not a number is compared as a string.
                    try {
                        return Double.compare(Double.parseDouble(valA), Double.parseDouble(valB));
                    } catch (NumberFormatException e) {
                        return valA.compareTo(valB);
                    }
                }
            });

            if (jSections.length() > 0) rows.add(jSections);
            if (jsoncinemas.length() > 0) rows.add(jsoncinemas);
            Collections.reverse(rows);
        } catch (Exception ex) {
        }

        // If anything throws earlier, the list is returned as built so far, possibly unsorted.
        return new JSONArray(rows);
    }

}
