/*
 * Keeps one analytics tracker per target, made on first use.
 */
package google.analytics;

import android.content.Context;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import java.util.HashMap;
import java.util.Map;

public final class AnalyticsTrackers {

    public enum Target {
        APP
    }

    /**
     * Null until initialize runs. Each initialize call replaces it, so trackers made through the
     * earlier instance are no longer handed out.
     */
    private static AnalyticsTrackers instance;
    private final Context context;
    private final Map<Target, Tracker> trackers = new HashMap<>();

    private AnalyticsTrackers(Context context) {
        // Only the application context is kept, so the singleton holds on to no activity.
        this.context = context.getApplicationContext();
    }

    public static synchronized void initialize(Context context) {
        instance = new AnalyticsTrackers(context);
    }

    public static synchronized AnalyticsTrackers getInstance() {
        if (instance == null) throw new IllegalStateException("initialize was not called");
        return instance;
    }

    /**
     * Makes a target's tracker on its first request, with the enum constant's name ("APP") as the
     * tracking id, then returns that same tracker. The lock keeps two threads from both making
     * one.
     */
    public synchronized Tracker getTracker(Target target) {
        Tracker tracker = trackers.get(target);
        if (tracker == null) {
            tracker = GoogleAnalytics.getInstance(context).newTracker(target.name());
            trackers.put(target, tracker);
        }
        return tracker;
    }
}
