/*
 * The app's preferences: typed get/put over the "TaPlus" SharedPreferences file (the same file that
 * holds the "THEME" flag), plus the device checks that screens ask for: network, screen size, and
 * the ad and player flags.
 */
package app.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class PrefsHelper {
    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("TaPlus", Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String key, String def) {
        return prefs(context).getString(key, def);
    }

    public static void putString(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).commit();
    }

    public static int getInt(Context context, String key, int def) {
        return prefs(context).getInt(key, def);
    }

    public static void putInt(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).commit();
    }

    public static long getLong(Context context, String key, long def) {
        return prefs(context).getLong(key, def);
    }

    public static void putLong(Context context, String key, long value) {
        prefs(context).edit().putLong(key, value).commit();
    }

    /** True when the active network is connected. */
    public static boolean isOnline(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** True on a large or extra-large screen. */
    public static boolean isTablet(Context context) {
        int size = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /** Two-column lists: on tablets, as the other two-column screens decide. */
    public static boolean isGridLayout(Context context) {
        return isTablet(context);
    }

    /** Ads are on: nothing in the app turns them off. */
    public static boolean isAdEnabled(Context context) {
        return true;
    }

    /**
     * Whether a player failure is the video's rather than the connection's: true while online,
     * as YTPlayer decides the same message with the connectivity check.
     */
    public static boolean isVideoPlayed(Context context) {
        return isOnline(context);
    }

    /** The regular banner: nothing in the app asks for the large one. */
    public static boolean useLargeAd(Context context) {
        return false;
    }
}
