/*
 * Application subclass that publishes itself through a static instance and owns app-wide services:
 * a lazily built Volley queue shared by requests and the image loader, ExoPlayer data source
 * factories, and the analytics tracker used by sendAnalyticsEvent. onCreate must run before
 * getInstance, the tracker or the HTTP factory are used, since it sets the instance and user agent
 * and initializes the trackers; it also applies the night mode saved in preferences.
 */
package app;

import android.content.Context;
import android.content.SharedPreferences;

import com.android.volley.toolbox.ImageLoader;
import com.google.android.gms.analytics.Tracker;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.TransferListener;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.google.android.exoplayer2.util.Util;

public class AppController extends androidx.multidex.MultiDexApplication {
	public static final String TAG = AppController.class.getSimpleName();
	private RequestQueue requestQueue;
	private ImageLoader imageLoader;
	private static AppController instance;
	protected String userAgent;

	/**
	 * Returns null until onCreate has stored the instance.
	 */
	public static synchronized AppController getInstance() {
		return instance;
	}

	public synchronized Tracker getDefaultTracker() {
		return google.analytics.AnalyticsTrackers
				.getInstance()
				.getTracker(google.analytics.AnalyticsTrackers.Target.APP);
	}

	public DataSource.Factory createCacheDataSourceFactory(TransferListener lc) {
		// The default factory handles local URIs itself and delegates network URIs to the HTTP
		// factory built with the same listener.
		return new DefaultDataSourceFactory(this, lc, createDefaultDataSourceFactory(lc));
	}

	public <T> void addToRequestQueue(com.android.volley.Request<T> req) {
		// Every request queued here carries TAG, so they can be addressed as one group on the
		// queue.
		req.setTag(TAG);
		// The timeout is 20000 ms with 3 retries. A backoff multiplier of 1.0 doubles the timeout
		// on every retry.
		req.setRetryPolicy(new DefaultRetryPolicy(20000, 3, 1.0F));
		getRequestQueue().add(req);
	}

	public void sendAnalyticsEvent(String category, String action, String label) {
		Tracker tracker = getDefaultTracker();
		com.google.android.gms.analytics.HitBuilders.EventBuilder builer = new com.google.android.gms.analytics.HitBuilders.EventBuilder();
		builer.setCategory(category);
		builer.setAction(action);
		builer.setLabel(label);
		tracker.send(builer.build());
	}

	@Override
	protected void attachBaseContext(Context context) {
		super.attachBaseContext(context);
		// Installed right after the base context is attached so classes in secondary dex files can
		// load before onCreate.
		androidx.multidex.MultiDex.install(this);
	}

	public ImageLoader getImageLoader() {
		// Called for its side effect: it guarantees requestQueue is built before being passed to
		// ImageLoader.
		getRequestQueue();
		if (imageLoader == null) {
			imageLoader = new ImageLoader(requestQueue, new app.cache.BitmapCache());
		}
		return imageLoader;
	}

	public HttpDataSource.Factory createDefaultDataSourceFactory(TransferListener lc) {
		// userAgent is set in onCreate; before that it is null.
		return new DefaultHttpDataSourceFactory(userAgent, lc);
	}

	public RequestQueue getRequestQueue() {
		if (requestQueue == null) {
			requestQueue = com.android.volley.toolbox.Volley.newRequestQueue(getApplicationContext());
			// Clears the on-disk cache once, when the queue is first built, so responses cached in
			// earlier runs are not reused.
			requestQueue.getCache().clear();
		}
		return requestQueue;
	}

	public boolean isEnabled() {
		return true;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		userAgent = Util.getUserAgent(this, "ExoPlayerDemo");

		// Trackers must be initialized before getInstance is called on them, both here and in
		// getDefaultTracker.
		google.analytics.AnalyticsTrackers.initialize(this);
		google.analytics.AnalyticsTrackers.getInstance().getTracker(
				google.analytics.AnalyticsTrackers.Target.APP);

		SharedPreferences prefs = getSharedPreferences("TaPlus", Context.MODE_PRIVATE);
		// THEME defaults to false, giving MODE_NIGHT_NO when nothing has been saved.
		boolean isNight = prefs.getBoolean("THEME", false);
		androidx.appcompat.app.AppCompatDelegate.setDefaultNightMode(isNight ? androidx.appcompat.app.AppCompatDelegate.MODE_NIGHT_YES : androidx.appcompat.app.AppCompatDelegate.MODE_NIGHT_NO);
	}
}
