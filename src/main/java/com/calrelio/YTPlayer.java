/*
 * Plays a feed video in one of two players on a single screen. Ids without an "http" prefix go to
 * the YouTube player view, and URLs go through an ExoPlayer pipeline built from the launching
 * intent, with optional DRM and optional IMA ads. A selection arrives from the onCreate extras or
 * from onVideoClick, which store the chosen id in videoId and the item JSON in metadata; onResume
 * and the NoNetwork tap then pick the player from videoId's prefix. One shared Timer runs either a
 * stall task or a progress watchdog; the stall task swaps a URL that never started for the item's
 * "yt" id or shows the error view. A scheduled executor requests banner ads on a back-off
 * schedule, and the lifecycle callbacks release both players, the timer and the scheduler.
 */
package com.calrelio;

import app.feed.VideoAdapter;

import android.animation.ObjectAnimator;
import android.app.TaskStackBuilder;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.app.NavUtils;

import app.AppController;
import app.CodeConverter;

import com.android.service.IntentFileDownload;
import com.google.android.exoplayer2.ui.SimpleExoPlayerView;
import com.google.android.gms.ads.AdView;
import com.google.android.youtube.player.YouTubePlayerView;
import com.pasolabs.tamilnews.R;

import e.e.b.a.f0;
import e.e.b.a.g0;
import e.e.b.a.h;
import com.google.android.exoplayer2.drm.DrmSessionManager;
import com.google.android.exoplayer2.drm.FrameworkMediaCrypto;
import com.google.android.exoplayer2.drm.FrameworkMediaDrm;
import com.google.android.exoplayer2.drm.UnsupportedDrmException;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import e.e.b.a.y;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.prefs.PrefsHelper;
import app.prefs.VideoPlayerLauncher;
import app.util.ApiConfig;

/**
 * Listens for the YouTube player, the Exo player view's controller, view clicks and feed clicks,
 * so all of these callbacks read and change this one instance's fields.
 */
public class YTPlayer extends com.google.android.youtube.player.YouTubeBaseActivity implements com.google.android.youtube.player.YouTubePlayer.OnInitializedListener,
View.OnClickListener,
VideoAdapter.VideoClickListener,
com.google.android.youtube.player.YouTubePlayer.PlayerStateChangeListener, com.google.android.youtube.player.YouTubePlayer.PlaybackEventListener,
com.google.android.youtube.player.YouTubePlayer.OnFullscreenListener, y.b_2

, com.google.android.exoplayer2.ui.PlayerControlView.VisibilityListener {


    /**
     * One shared bandwidth meter, given to the data source factories when metering is asked for
     * and to the adaptive track selection factory, so bitrate choices rest on the same
     * measurements.
     */
    private static final DefaultBandwidthMeter playerTag = new DefaultBandwidthMeter();

    /**
     * onCreate installs this as the process-wide default CookieHandler; the static block limits it
     * to accepting cookies from the originating server only.
     */
    private static final CookieManager cookieManager = new CookieManager();

    private Handler handler;
    private Context appContext;
    boolean useYoutubePlayer;
    private View progressBarLayout;
    private ProgressBar progressBar;
    private TextView noNetworkView;
    private ViewGroup adOverlay;
    private TrackSelectionHelper playerHelper;
    private boolean darkTheme;
    private com.google.android.exoplayer2.trackselection.DefaultTrackSelector trackSelector;
    /**
     * Filled in by onConfigurationChanged from the application's current configuration.
     */
    int orientation;
    /**
     * Set by retryPlayback and cleared by onVideoClick, so onError retries a YouTube video at most
     * once per selection.
     */
    private boolean retried;
    private EventLogger eventListener;

    private TextView titleView;
    private TextView descView;
    private View metaInfoView;
    private TextView debugTextView;
    private int tabIndex;
    private SimpleExoPlayerView playerView;
    private LinearLayout controlsRoot;
    private f0 player;
    /**
     * fromSource records whether the extras held "from". playbackError is set by the Exo error
     * callback and cleared once startPlayback prepares a source; while it is true the stall
     * threshold drops to 2 s and buildTrackButtons shows the spinner.
     */
    private boolean fromSource, playbackError;
    private TrackGroupArray lastTrackGroups;
    private com.google.android.exoplayer2.ui.DebugTextViewHelper debugHelper;
    /**
     * releasePlayer captures this and a newly built player gets it back; onCreate and onNewIntent
     * set it to true.
     */
    private boolean playWhenReady;
    /**
     * -1 means no saved position, and startPlayback tests exactly that value; saveResumeState
     * fills it in.
     */
    private int resumeWindow;
    /**
     * saveResumeState clamps this to zero or more.
     */
    private long resumePositionMs;

    private int lastSpeedValue;
    /**
     * Start of the stall clock. onResume and the NoNetwork tap set it to now, while onVideoClick
     * and the stall task set it to 0, which disarms the stall check until it is set again.
     */
    private long lastActivityTime;

    // Fields used only for ad playback. The ads loader is loaded via reflection.

    private Object adsLoader;
    /**
     * The ad tag the current ads loader was built for; startPlayback releases the loader when a
     * different tag arrives.
     */
    private Uri adTagUri;

    /**
     * Created in onResume and shut down in onPause, so ad requests only run while the screen is in
     * the foreground.
     */
    ScheduledExecutorService scheduler;

    private AdView adView;

    private com.google.android.youtube.player.YouTubePlayer youtubePlayer = null;
    private YouTubePlayerView youtubePlayerView = null;
    /**
     * Static, so all instances share it; onCreate points it at the newest activity, and every
     * initialize call on the YouTube view passes it as the listener.
     */
    static private com.google.android.youtube.player.YouTubePlayer.OnInitializedListener initListener = null;

    /**
     * Cleared per selection by onVideoClick so onLoaded seeks only once.
     */
    private boolean seekDone;
    /**
     * Either a YouTube id or a URL; an "http" prefix selects the Exo path everywhere it is tested.
     */
    String videoId = "";
    /**
     * Shared by the stall task and the watchdog, so starting or cancelling either one also ends
     * the other.
     */
    private Timer timer;
    private String title = "";
    private String description = "";
    /**
     * Time of the last ad request; it stays 0 until the scheduler's first tick stamps it.
     */
    long adTimestamp;
    /**
     * Index into retryDelays, advanced after each ad request and sometimes reset to 0 by
     * startWatchdog.
     */
    int retryIndex;
    /**
     * Minimum gaps in milliseconds between ad requests: 1 s, 90 s, 2 min, 3 min, 5 min, after
     * which the index wraps back to the first entry.
     */
    long[] retryDelays = {
            1_000L,
            90_000L,
            120_000L,
            180_000L,
            300_000L
    };

    /**
     * Item JSON of the current selection; the stall fallback reads its "yt" entry.
     */
    JSONObject metadata = new JSONObject();
    /**
     * Set by showVideoStarted and cleared by prepareLoading; the stall fallback acts only while it
     * is false.
     */
    private boolean videoStarted;
    /**
     * Stamped when playback starts; the watchdog sets it back to 0 once more than 5 s have passed.
     */
    private long lastVideoStartTime;
    /**
     * Milliseconds handed to seekToMillis in onLoaded; values of 0 or less mean no seek.
     */
    private int seekPosition;

    static {
        cookieManager.setCookiePolicy(CookiePolicy.ACCEPT_ORIGINAL_SERVER);
        initListener = null;
    }

    private void stopPlayer() {
        player.a(false);
        player.r();
    }

    /**
     * Runs when the Exo player reports state 4, before showControls makes the controls row
     * visible.
     */
    private void resetPlayback() {
        player.a(0);
        player.a(2L);
        stopPlayer();
    }

    /**
     * The field is typed Object, so release is invoked through reflection. Any reflective failure
     * becomes an IllegalStateException that leaves the fields set. A second call finds adsLoader
     * null and does nothing, which is why startPlayback and onDestroy can both call it.
     */
    private void releaseAdsLoader() {
        if (adsLoader != null) {
            try {
                final Class<?> aClass = Class.forName("com.google.android.exoplayer2.ext.ima.ImaAdsLoader");
                Method declaredMethod = aClass.getMethod("release");
                declaredMethod.invoke(adsLoader);
            }catch (Exception e){
                throw new IllegalStateException(e);
            }
            adsLoader = null;
            adTagUri = null;
            playerView.getOverlayFrameLayout().removeAllViews();
        }
    }

    /**
     * The debug helper is stopped and the player's state is read (playWhenReady and the resume
     * point) before player.a() runs and the references are cleared, because saveResumeState
     * dereferences player. A null player makes this a no-op, so repeated calls from onPause,
     * onStop and releaseYouTubePlayer do no harm.
     */
    private void releasePlayer() {
        if (player != null) {
            debugHelper.stop();
            debugHelper = null;
            playWhenReady = player.j();
            saveResumeState();
            player.a();
            player = null;
            trackSelector = null;
            playerHelper = null;
            eventListener = null;
        }
    }

    /**
     * onCreate wires this listener once. A successful load records its time, which
     * startAdScheduler reads to keep at least 20 s between ads, and a failed load hides the banner
     * again.
     */
    private void setupAdListener() {

        adView.setAdListener(new com.google.android.gms.ads.AdListener() {


            @Override
            public void onAdClosed() {
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                setAdVisible(false);
            }

            @Override
            public void onAdLeftApplication() {
            }



            @Override
            public void onAdLoaded() {
                // Written here and read by startAdScheduler as the time the last ad was shown.
                PrefsHelper.putLong(appContext, "ad-shmills", System.currentTimeMillis());

                metaInfoView.setVisibility(View.GONE);

                progressBar.setVisibility(View.VISIBLE);
                adView.setVisibility(View.VISIBLE);
                // startAdCountdown checks the banner's visibility, so the banner has to be made
                // visible on the line above first.
                startAdCountdown();
            }

            @Override
            public void onAdOpened() {
            }
        });

    }


    /**
     * Portrait-shaped displays get a player one third of the screen height, and other displays let
     * the player fill its parent. On a 1080x1920 display, for example, 1080 < 1920, so the player
     * is 640 px tall.
     */
    private void updatePlayerSize() {
        // Get the display size
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        int currentHeight = metrics.heightPixels;

        if(metrics.widthPixels<currentHeight){
            playerView.setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    (currentHeight / 3)));

        }else{

            playerView.setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT));
        }
    }

    /**
     * Only acts when the banner is showing: the progress bar animates from 1 to 100 over 7 s with
     * deceleration while a 7 s countdown runs, and the countdown's finish hides the banner through
     * setAdVisible(false).
     */
    private void startAdCountdown() {

        if(adView.getVisibility()==View.VISIBLE) {
            ObjectAnimator lvAnimator = ObjectAnimator.ofInt(progressBar, "progress", 1,
                    100);
            lvAnimator.setDuration(7000);
            lvAnimator.setInterpolator(new DecelerateInterpolator());
            lvAnimator.start();

            // Ticks every 10 ms, but only onFinish does anything.
            CountDownTimer countDownTimer = new CountDownTimer(7000, 10) {

                public void onTick(long millisUntilFinished) {

                }

                public void onFinish() {

                    setAdVisible(false);

                }
            };
            countDownTimer.start();
        }
    }

    private void showControls() {
        controlsRoot.setVisibility(View.VISIBLE);
    }

    /**
     * When ApiConfig.randomInt(4) returns 2, the ad back-off restarts at its 1 s step.
     */
    private void startWatchdog(){
        if(ApiConfig.randomInt(4)==2){
            retryIndex=0;
        }
        cancelWatchdog();
        // Replacing the shared timer means starting the watchdog also ends any running stall task;
        // the watchdog first runs after 1 s and then every second.
        timer = new Timer();
        // schedule task
        timer.schedule(new ProgressWatchdogTask(),  1000, 1000);
    }

    /**
     * First run after 1 s, then every 2 s. cancelStallTimer clears the same field the watchdog
     * uses, so this also replaces a running watchdog.
     */
    private void startStallTimer(){

        cancelStallTimer();
        timer = new Timer();
        // schedule task
        timer.schedule(new StallRecoveryTask(),  1000, 2000);
    }

    /**
     * Rebuilds the button row from scratch on every state change, track change or error. The error
     * spinner is shown before the null checks, so it appears even when no player or mapped track
     * info exists yet.
     */
    private void buildTrackButtons() {
        controlsRoot.removeAllViews();
        logDebug( "in error state:" + (playbackError));
        if(playbackError)
            showLoadingState(false);

        if (player == null) {
            return;
        }

        com.google.android.exoplayer2.trackselection.MappingTrackSelector.MappedTrackInfo trackInfo = trackSelector.getCurrentMappedTrackInfo();
        if (trackInfo == null) {
            return;
        }
        int rendererCount = trackInfo.length;

        for (int i = 0; i < rendererCount; i++) {
            if (trackInfo.getTrackGroups(i).length == 0) {
                continue;
            }
            // Buttons are only made for video renderers and added to the controls.
            Button button = new Button(this);
            // A button is added only when player.b(i) returns 2; its tag holds the renderer index
            // i, which onClick passes to the track selection dialog.
            if (player.b(i) == 2) {
                button.setText(R.string.video);
                button.setTag(i);
                button.setOnClickListener(this);
                controlsRoot.addView(button);
            }
        }
    }

    /**
     * player must not be null here. A negative position is stored as 0, so the saved resume point
     * is never negative.
     */
    private void saveResumeState() {
        resumeWindow = player.o();
        resumePositionMs = Math.max(0, player.h());
    }

    /**
     * Marking the video as started stops the stall fallback, hides both the spinner and the error
     * view, and starts the timing that the watchdog reads.
     */
    private void showVideoStarted() {
        videoStarted = true;

        findViewById(R.id.progresBar).setVisibility(View.GONE);
        findViewById(R.id.NoNetwork).setVisibility(View.GONE);
        lastVideoStartTime = System.currentTimeMillis();
        findViewById(R.id.exo_progress_layout).setVisibility(View.VISIBLE);
        progressBarLayout.setVisibility(View.GONE);
        playerView.setVisibility(View.VISIBLE);

        logDebug("video started ");

        // startWatchdog replaces the shared timer, so the stall task stops from this point on.
        startWatchdog();
    }

    public void logDebug(String message) {
        Log.d("yt-player", "ytlive:" + message);

    }

    // Internal methods

    private DrmSessionManager<FrameworkMediaCrypto> createDrmSession(UUID uuid, String url, String[] keyRequestPropertiesArray)
            throws UnsupportedDrmException {

        // License requests go through a fresh HTTP factory without the bandwidth meter.
        com.google.android.exoplayer2.drm.HttpMediaDrmCallback drmCallback = new com.google.android.exoplayer2.drm.HttpMediaDrmCallback(url, buildHttpDataSourceFactory(false));
        if (keyRequestPropertiesArray != null) {
            // Properties come in name/value pairs; with an odd length the last name is skipped.
            // For example, ["A","1","B"] only sets A=1, because the loop stops once i reaches
            // length - 1 = 2.
            for (int i = 0; i < keyRequestPropertiesArray.length - 1; i += 2) {
                drmCallback.setKeyRequestProperty(keyRequestPropertiesArray[i], keyRequestPropertiesArray[i + 1]);
            }
        }
        // Events are reported to handler and eventListener, so startPlayback creates eventListener
        // before calling this method.
        return new com.google.android.exoplayer2.drm.DefaultDrmSessionManager<>(uuid, FrameworkMediaDrm.newInstance(uuid), drmCallback,
                null, handler, eventListener);
    }

    /**
     * A non-empty extension wins over the URI: "mpd" is checked as ".mpd". With no extension, the
     * type is inferred from the URI itself.
     */
    private MediaSource createMediaSource(Uri uri, String extension) {
        int type;
        if (TextUtils.isEmpty(extension)) {
            type = com.google.android.exoplayer2.util.Util.inferContentType(uri);
        } else {
            type = com.google.android.exoplayer2.util.Util.inferContentType("." + extension);
        }
        // The case values follow the library's content types, as the source classes show: 0 builds
        // a DASH source, 1 a SmoothStreaming source, 2 an HLS source and 3 a progressive extractor
        // source.
        switch (type) {
            case 0:
                // For DASH and SmoothStreaming, manifests load through an unmetered factory, while
                // chunks use the shared metered dataSourceFactory.
                return new com.google.android.exoplayer2.source.dash.DashMediaSource(uri, buildDataSourceFactory(false),
                        new com.google.android.exoplayer2.source.dash.DefaultDashChunkSource.Factory(dataSourceFactory), handler, eventListener);
            case 1:
                return new com.google.android.exoplayer2.source.smoothstreaming.SsMediaSource(uri, buildDataSourceFactory(false),
                        new com.google.android.exoplayer2.source.smoothstreaming.DefaultSsChunkSource.Factory(dataSourceFactory), handler, eventListener);
            case 2:
                return new com.google.android.exoplayer2.source.hls.HlsMediaSource(uri, dataSourceFactory, handler, eventListener);
            case 3:
                return new com.google.android.exoplayer2.source.ExtractorMediaSource(uri, dataSourceFactory, new com.google.android.exoplayer2.extractor.DefaultExtractorsFactory(), handler,
                        eventListener);
            default:
                // Any other type throws; playVideo catches the exception and logs it.
                throw new IllegalStateException("Unsupported type: " + type);
        }
    }

    /**
     * Everything IMA-related is reached by reflection. When the classes are absent, Class.forName
     * throws, and startPlayback shows ima_not_loaded and keeps the plain source.
     */
    private MediaSource createAdsMediaSource(MediaSource mediaSource, Uri adTagUri)
            throws ClassNotFoundException,
            IllegalAccessException,
            InstantiationException,
            NoSuchMethodException,
            InvocationTargetException {

        Class<?> loaderClass = Class.forName("com.google.android.exoplayer2.ext.ima.ImaAdsLoader");

        // The ads loader is created once and reused.
        if (adsLoader == null) {
            // The loader is built with this activity and the tag, and its overlay frame is added
            // to the player view once; releaseAdsLoader removes it again.
            adsLoader = loaderClass.getConstructor(Context.class, Uri.class).newInstance(this, adTagUri);
            adOverlay = new FrameLayout(this);
            playerView.getOverlayFrameLayout().addView(adOverlay);
        }

        Class<?> sourceClass =
                Class.forName("com.google.android.exoplayer2.ext.ima.ImaAdsMediaSource");
        // The ads source wraps the content source and draws into adOverlay, so the loader and
        // overlay must already exist before this point.
        Constructor<?> constructor =
                sourceClass
                        .getConstructor(
                                MediaSource.class, DataSource.Factory.class, loaderClass, ViewGroup.class);

             return (MediaSource) constructor.newInstance(
                        mediaSource, dataSourceFactory, adsLoader, adOverlay);

    }

    private static boolean isBehindLiveWindow(h exception) {
        // Only errors whose b field is 0 are examined. The cause chain is then walked to the end,
        // looking for any BehindLiveWindowException.
        if (exception.b != 0) {
            return false;
        }
        Throwable cause = exception.b();
        while (cause != null) {
            if (cause instanceof com.google.android.exoplayer2.source.BehindLiveWindowException) {
                return true;
            }
            cause = cause.getCause();
        }
        return false;
    }

    /**
     * Passing true attaches the shared bandwidth meter and false passes null; onCreate builds
     * dataSourceFactory with true.
     */
    private DataSource.Factory buildDataSourceFactory(boolean useBandwidthMeter) {
        return ((AppController) getApplication())
                .createCacheDataSourceFactory(useBandwidthMeter ? playerTag : null);
    }

    private void showToastResource(int id) {
        showToast(getString(id));
    }


    private void showToast(String message) {
        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
    }

    private DataSource.Factory dataSourceFactory;

    /**
     * Same pattern as buildDataSourceFactory, but the application returns an HTTP factory, which
     * the DRM callback needs.
     */
    private HttpDataSource.Factory buildHttpDataSourceFactory(boolean useBandwidthMeter) {
        return ((AppController) getApplication())
                .createDefaultDataSourceFactory(useBandwidthMeter ? playerTag : null);
    }

    /**
     * Sets retried before trying anything, so even an empty id counts as the one retry. An
     * existing YouTube player loads id directly; otherwise the view is initialized, and
     * onInitializationSuccess then loads the videoId field.
     */
    void retryPlayback(String id) {

                logDebug("retry once " + id);
                retried =true;
        if (id.length() > 0) {
                if (youtubePlayer == null) {

                    youtubePlayerView.initialize("YOUR_YOUTUBE_API_KEY", initListener);

                } else {
                    youtubePlayer.loadVideo(id);
                }
            }
    }

    /**
     * Beyond pausing or resuming the banner, every call hides the progress bar, resets its
     * progress and shows the metadata view again.
     */
    private void setAdVisible(boolean isVisible){
        if(isVisible){
            adView.resume();
        }else{
            adView.pause();
        }
        adView.setVisibility(isVisible?View.VISIBLE:View.GONE);
        progressBar.setVisibility(View.GONE);
        progressBar.setProgress(5);
        metaInfoView.setVisibility(View.VISIBLE);

    }

    /**
     * false restamps the start time; true leaves it as it is, so the watchdog's call only keeps
     * the value it has just set to 0.
     */
    private void markVideoStartTime(boolean yes) {
        if (yes) {
        }else{
            lastVideoStartTime = System.currentTimeMillis();
        }
    }

    /**
     * Both modes show the spinner and hide the player and the error view. buffering also preloads
     * the error view's text with the no-connection message while keeping it hidden.
     */
    private void showLoadingState(boolean buffering){
        if(!buffering) {
            findViewById(R.id.progresBar).setVisibility(View.VISIBLE);
            playerView.setVisibility(View.GONE);
            findViewById(R.id.NoNetwork).setVisibility(View.GONE);
        }else{
            findViewById(R.id.progresBar).setVisibility(View.VISIBLE);
            playerView.setVisibility(View.GONE);
            findViewById(R.id.NoNetwork).setVisibility(View.GONE);
            ((TextView)findViewById(R.id.NoNetwork)).setText(getResources().getString(R.string.noconnection));
        }
    }

    /**
     * Stops the stall task first, so the error view stays up instead of being replaced by a
     * fallback.
     */
    private void showNoNetwork() {
        cancelStallTimer();
        progressBarLayout.setVisibility(View.VISIBLE);

        findViewById(R.id.progresBar).setVisibility(View.GONE);
        findViewById(R.id.NoNetwork).setVisibility(View.VISIBLE);

        // Online means the source itself failed, so the message is videoerror; offline shows
        // noconnection.
        boolean network = PrefsHelper.isOnline(appContext);

        ((TextView)findViewById(R.id.NoNetwork)).setText(getResources().getString(network?R.string.videoerror:R.string.noconnection));

    }

    /**
     * Shutting down stops further periodic runs; onResume creates a new executor each time.
     */
    private void shutdownScheduler() {
        if(scheduler!=null)
            scheduler.shutdown();
    }
    /**
     * Clears the same timer field as cancelStallTimer, so it also stops a stall task; any
     * exception from cancelling is ignored.
     */
    private void cancelWatchdog() {
        try {
            if (timer != null) {
                timer.cancel();
                timer = null;
                System.gc();

            }
        } catch (Exception e) {

        }

    }

    private void cancelStallTimer() {
        try {
            if (timer != null) {
                timer.cancel();
                timer = null;
                System.gc();

            }
        } catch (Exception e) {

        }
    }

    /**
     * With resumeWindow at -1, startPlayback skips the position restore and prepares the source
     * from the start.
     */
    private void resetResumeState() {
        resumeWindow = -1;
        resumePositionMs = -9223372036854775807L;
    }

    /**
     * Builds the Exo player on first use, then a media source from the intent's action, data and
     * extras, optionally wrapped for ads, and prepares it at the saved resume point if one exists.
     */
    private void startPlayback() {

        // The stall timer starts before any early return, so a DRM failure or an unexpected action
        // still leads to the fallback or the error view later.
        startStallTimer();

        Intent intent = getIntent();
        // An existing player is reused; only the media source is rebuilt on later calls.
        boolean needNewPlayer = player == null;
        if (needNewPlayer) {
            com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection.Factory adaptiveTrackSelectionFactory =
                    new com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection.Factory(playerTag);
            trackSelector = new com.google.android.exoplayer2.trackselection.DefaultTrackSelector(adaptiveTrackSelectionFactory);
            playerHelper = new TrackSelectionHelper(trackSelector, adaptiveTrackSelectionFactory);
            DrmSessionManager<FrameworkMediaCrypto> drmSessionManager = null;
            lastTrackGroups = null;
            eventListener = new EventLogger(trackSelector);

            // A malformed UUID string makes UUID.fromString throw IllegalArgumentException, which
            // reaches the caller.
            UUID drmSchemeUuid = intent.hasExtra("drm_scheme_uuid")
                    ? UUID.fromString(intent.getStringExtra("drm_scheme_uuid")) : null;
            if (drmSchemeUuid != null) {
                String drmLicenseUrl = intent.getStringExtra("drm_license_url");
                String[] keyRequestPropertiesArray =
                        intent.getStringArrayExtra("drm_key_request_properties");
                // Below API 18 (Util.SDK_INT), DRM is reported as unsupported without trying to
                // build a session.
                int errorStringId = com.google.android.exoplayer2.util.Util.SDK_INT < 18 ? R.string.error_drm_not_supported
                        : R.string.error_drm_unknown;
                if (com.google.android.exoplayer2.util.Util.SDK_INT < 18) {
                    errorStringId = R.string.error_drm_not_supported;
                } else {
                    try {
                        drmSessionManager = createDrmSession(drmSchemeUuid, drmLicenseUrl,
                                keyRequestPropertiesArray);
                        errorStringId = R.string.error_drm_unknown;
                    } catch (UnsupportedDrmException e) {
                        // Reason 1 maps to the unsupported-scheme message; every other reason
                        // keeps error_drm_unknown.
                        if (e.reason == 1) {
                            errorStringId = R.string.error_drm_unsupported_scheme;
                        }
                    }
                }
                // Returning here leaves player null, so the next call tries to build it again.
                if (drmSessionManager == null) {
                    showToastResource(errorStringId);
                    return;
                }
            }

            boolean preferExtensionDecoders = intent.getBooleanExtra("prefer_extension_decoders", false);
            // Yields 0 when the application reports isEnabled() false, 2 when it is enabled and
            // extension decoders are preferred, and 1 otherwise.
            int extensionRendererMode =
                    ((AppController) getApplication()).isEnabled() ? (preferExtensionDecoders ? 2
                            : 1) : 0;
            e.e.b.a.g renderersFactory = new e.e.b.a.g(this,
                                    drmSessionManager, extensionRendererMode);

            player = e.e.b.a.j.a(renderersFactory, trackSelector);
            player.a(this);
            player.a((y.b_2) eventListener);
            player.a((com.google.android.exoplayer2.metadata.MetadataOutput) eventListener);
            player.b((com.google.android.exoplayer2.audio.AudioRendererEventListener) eventListener);
            player.b((com.google.android.exoplayer2.video.VideoRendererEventListener) eventListener);

            playerView.setPlayer(player);

            // Restores the value captured by releasePlayer or set by onCreate and onNewIntent.
            player.a(playWhenReady);

            // The debug text view is hidden in onCreate, so the helper's output is not visible by
            // default.
            debugHelper = new com.google.android.exoplayer2.ui.DebugTextViewHelper(player, debugTextView);
            debugHelper.start();
        }

        String action = intent.getAction();
                Uri[] uris;
                String[] extensions;
                // Single-item path: the URI comes from the intent data and the type from the
                // "extension" extra, both of which onVideoClick sets.
                if ("com.google.android.exoplayer.demo.action.VIEW".equals(action)) {
                    uris = new Uri[]{intent.getData()};
                    extensions = new String[]{intent.getStringExtra("extension")};

                } else if ("com.google.android.exoplayer.demo.action.VIEW_LIST".equals(action)) {
                    // Multi-item path: "uri_list" must be present. A missing "extension_list"
                    // gives an array of nulls, which createMediaSource treats as empty, so each
                    // type is inferred from its URI.
                    String[] uriStrings = intent.getStringArrayExtra("uri_list");
                    uris = new Uri[uriStrings.length];
                    for (int i = 0; i < uriStrings.length; i++) {
                        uris[i] = Uri.parse(uriStrings[i]);
                    }
                    extensions = intent.getStringArrayExtra("extension_list");
                    if (extensions == null) {
                        extensions = new String[uriStrings.length];
                    }
                } else {
                    // Any other action shows a toast and prepares nothing, even if a player was
                    // just created above.
                    showToast("Unexp");
                    return;
                }
                // Returns early when the library has asked for storage read permission for a local
                // URI.
                if (com.google.android.exoplayer2.util.Util.maybeRequestReadExternalStoragePermission(this, uris)) {
                    return;
                }

                MediaSource[] mediaSources = new MediaSource[uris.length];
                for (int i = 0; i < uris.length; i++) {
                    mediaSources[i] = createMediaSource(uris[i], extensions[i]);
                }
                MediaSource mediaSource = mediaSources.length == 1 ? mediaSources[0]
                        : new com.google.android.exoplayer2.source.ConcatenatingMediaSource(mediaSources);
                String adTagUriString = intent.getStringExtra("ad_tag_uri");

                // A new tag releases the old loader and is remembered; the same tag reuses the
                // existing loader. Without a tag, any loader is released.
                if (adTagUriString != null) {
                    Uri adTagUri = Uri.parse(adTagUriString);
                    if (!adTagUri.equals(this.adTagUri)) {
                        releaseAdsLoader();
                        this.adTagUri = adTagUri;
                    }
                    try {
                        // If wrapping fails, mediaSource still holds the unwrapped source, so
                        // playback goes ahead without ads.
                        mediaSource = createAdsMediaSource(mediaSource, Uri.parse(adTagUriString));
                    } catch (Exception e) {
                        showToastResource(R.string.ima_not_loaded);
                    }
                } else {
                    releaseAdsLoader();
                }
                boolean haveResumePosition = resumeWindow != -1;
                if (haveResumePosition) {
                    player.a(resumeWindow, resumePositionMs);
                }

                // The second argument is true only when no resume window was saved.
                player.a(mediaSource, !haveResumePosition, false);
                // Clearing the error flag sets the stall threshold back to 40 s.
                playbackError = false;
                buildTrackButtons();

            }


    /**
     * Runs on the timer thread and posts its change to the UI thread. Once more than 5 s have
     * passed since lastVideoStartTime was stamped, it zeroes the value, so the condition stops
     * matching until playback starts again.
     */
    private class ProgressWatchdogTask extends TimerTask {
        @Override
        public void run() {
            if (System.currentTimeMillis() - lastVideoStartTime > 5000 && lastVideoStartTime > 0) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        lastVideoStartTime =0;
                        markVideoStartTime(true);

                    }
                });
            }
        }
    }

    /**
     * Checks every 2 s how long it has been since lastActivityTime. For example, with no error and
     * lastActivityTime set in onResume, the first tick after 40 s posts the fallback to the UI
     * thread; with playbackError set, 2 s is enough.
     */
    private class StallRecoveryTask extends TimerTask {
        @Override
        public void run() {
            long diff = System.currentTimeMillis() - lastActivityTime;
            int stallWaitThreshold = playbackError?2000:40000;
            logDebug("diff speed:"+ diff+"  "+lastSpeedValue);
            if (diff > stallWaitThreshold && lastActivityTime > 0) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        logDebug("inner "+videoId);
                        // Only a URL that has not started yet gets the fallback; YouTube ids and
                        // playing videos are left alone.
                        if (videoId.startsWith("http") && !videoStarted) {
                            // Zeroing first disarms later ticks, so the fallback runs once per
                            // armed stall clock.
                            lastActivityTime = 0;
                            try {
                                logDebug("json -: "+metadata.toString());
                                String yt = "";
                                if (metadata.has("yt"))
                                    yt = metadata.getString("yt");
                                logDebug("inner yt: "+yt);
                                // With a "yt" id in the metadata, the screen switches to the
                                // YouTube player with that id; otherwise it shows the error view.
                                if (yt.length() > 0) {
                                    setYoutubeMode(true);
                                    videoId = yt;
                                    retryPlayback(videoId);
                                } else {
                                    showNoNetwork();
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                    }
                });
            }

        }
    }

    /**
     * After 2 s and then every 15 s, a check posted to the UI thread decides whether to request an
     * ad.
     */
    private void startAdScheduler() {
        scheduler = Executors.newSingleThreadScheduledExecutor();
        scheduler.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                runOnUiThread(new Runnable(){
                    @Override
                    public void run()
                    {
                        ApiConfig.randomInt(3);
                            // The first tick only stamps the time, so even the 1 s step waits for
                            // the following tick, 15 s later.
                            if (adTimestamp == 0) {
                                adTimestamp = System.currentTimeMillis();
                            }
                            // An ad is requested only when the last ad was shown more than 20 s
                            // ago, using the "ad-shmills" preference written in the listener's
                            // onAdLoaded(), and when the current retryDelays step has passed since
                            // adTimestamp.
                            if ((System.currentTimeMillis() - PrefsHelper.getLong(appContext, "ad-shmills", 0L) > 20_000 && adTimestamp > 0)) {
                                // With retryIndex 0 the gap is 1 s, so the next tick requests an
                                // ad and moves to 90 s; after the 300 s step the index wraps to 0,
                                // since (4 + 1) % 5 = 0.
                                if (System.currentTimeMillis() - adTimestamp > retryDelays[retryIndex]) {
                                    adTimestamp = System.currentTimeMillis();
                                    adView.loadAd(new com.google.android.gms.ads.AdRequest.Builder().build());

                                    retryIndex = ++retryIndex % retryDelays.length;
                                }

                            }

                    }
                });
            }
        }, 2, 15, TimeUnit.SECONDS);
    }

    /**
     * The YouTube view acts as the provider that onActivityResult initializes.
     */
    protected com.google.android.youtube.player.YouTubePlayer.Provider getPlayerProvider() {
        return youtubePlayerView;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        logDebug("onActivityResult " + videoId);
        // Request code 1 initializes the YouTube view again, with this activity as the listener.
        if (requestCode == 1) {

            getPlayerProvider().initialize("YOUR_YOUTUBE_API_KEY", this);

        }
    }

    @Override
    public void onBackPressed() {
        navigateUp();

    }
    /**
     * As task root, the parent is launched with a rebuilt back stack and the "iTab" extra, so it
     * can reopen the same tab; otherwise this activity just finishes.
     */
    void navigateUp() {

        Intent upIntent = NavUtils.getParentActivityIntent(this);
        if (this.isTaskRoot()) {
            upIntent.putExtra("iTab",tabIndex);
            TaskStackBuilder.create(this)
                    .addNextIntentWithParentStack(upIntent)
                    .startActivities();
        } else {
            this.finish();
        }
    }

    /**
     * Logs the reason together with videoId. Reasons whose text starts with "NOT_PL1" hand the
     * video to an external handler through a vnd.youtube URI and finish this screen; the single
     * retry below is still attempted.
     */
    @Override
    public void onError(com.google.android.youtube.player.YouTubePlayer.ErrorReason youTubeError) {
        String ae = youTubeError.toString();
        logDebug("Player Error = " + videoId + " " + ae);

        if(ae.startsWith("NOT_PL1")){
            com.google.android.youtube.player.YouTubeStandalonePlayer.createVideoIntent(this, "YOUR_YOUTUBE_API_KEY", videoId);
            Intent intent = new Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("vnd.youtube:" + videoId));
            startActivity(intent);
            finish();

        }
        // retryPlayback sets retried, so this branch runs at most once until onVideoClick clears
        // the flag.
        if(!retried) {
            retryPlayback(videoId);
        }

    }
    @Override
    public void onInitializationFailure(com.google.android.youtube.player.YouTubePlayer.Provider provider,
                  com.google.android.youtube.player.YouTubeInitializationResult errorReason) {
        // The format string has no placeholder, so the toast shows only the fixed text.
        Toast.makeText(this, String.format("Error Initializing the Video Player", errorReason.toString()),
                Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onInitializationSuccess(com.google.android.youtube.player.YouTubePlayer.Provider provider,
                  com.google.android.youtube.player.YouTubePlayer player, boolean wasRestored) {
        // A restored player is not stored or reloaded. A fresh one is kept, and videoId loads if
        // it is non-empty; any exception is only logged.
        if (!wasRestored) {
            youtubePlayer = player;
            logDebug("ytube loadVid :" + videoId);

            try {
                youtubePlayer.a(false);
                if (videoId.length() > 0) {
                    youtubePlayer.loadVideo(videoId);
                }
            } catch (Exception e) {
                logDebug("state error 2");
            }
        }
    }

    /**
     * Switches to a tapped feed item, choosing the id from the item's "yt", then a non-empty "rt",
     * then "mp4". A missing "ti" or a non-numeric "seek" throws, and the catch shows the error
     * view.
     */
    @Override
    public void onVideoClick(String tag, JSONObject item, int position) {
        logDebug("YT Id " + videoId + " posi: " + position);
        try {
            lastActivityTime = 0;
            cancelStallTimer();
            metadata = item;
            videoId = metadata.has("yt") ? metadata.getString("yt") : "";
            // "seek" is read as a string and parsed. A non-numeric value throws, and the catch
            // below shows the error view.
            seekPosition = metadata.has("seek") ? Integer.parseInt(metadata.getString("seek")) : 0;
            metadata.put("ti-youtube", "update " + position);
            seekDone = false;
            retried = false;
            title = metadata.getString("ti");
            logDebug("json cu:" + metadata);
            if (metadata.has("rt") && metadata.getString("rt").length() > 0) {
                videoId = metadata.getString("rt");
            } else if (metadata.has("mp4")) {
                videoId = metadata.getString("mp4");
            }
            Intent intent = getIntent();
            // The chosen id becomes the intent data, and the extension is added only when
            // getMediaType returns a non-empty value; startPlayback reads both.
            intent.setData(Uri.parse(videoId));
            String extension = VideoPlayerLauncher.getMediaType(videoId);
            if (extension.length() > 0) {
                intent.putExtra("extension", extension);
            }
            setIntent(intent);
            // Both branches release the current players first. The YouTube branch then reuses or
            // initializes the YouTube player, and the URL branch shows loading and rebuilds Exo
            // playback.
            useYoutubePlayer = !videoId.startsWith("http");
            setYoutubeMode(useYoutubePlayer);
            if (useYoutubePlayer) {
                releaseYouTubePlayer(false);
                if (youtubePlayer == null) {
                    youtubePlayerView.initialize("YOUR_YOUTUBE_API_KEY", initListener);
                } else {
                    youtubePlayer.loadVideo(videoId);
                }
            } else {
                releaseYouTubePlayer(false);
                prepareLoading();
                reloadVideo();
            }
        } catch (Exception e) {
            e.printStackTrace();
            showNoNetwork();
        }
    }

    @Override
    public void a() {
    }

    @Override
    public void a(int value) {
    }

    @Override
    public void a(g0 timeline, Object manifest, int reason) {
    }

    /**
     * Errors with b equal to 1 whose cause is an e.e.b.a.l0.b_2.a_2 get a decoder message in a
     * toast: d null with a d_2.c_2 cause gives the querying message, otherwise flag c picks the
     * secure or plain no-decoder message; a non-null d gives the instantiation message.
     */
    @Override
    public void a(h error) {
        String errorString = null;
        if (error.b == 1) {
            Exception cause = error.a();
            if (cause instanceof e.e.b.a.l0.b_2.a_2) {
                e.e.b.a.l0.b_2.a_2 decoderException = (e.e.b.a.l0.b_2.a_2) cause;
                if (decoderException.d == null) {
                    if (decoderException.getCause() instanceof e.e.b.a.l0.d_2.c_2) {
                        errorString = getString(R.string.error_querying_decoders);
                    } else if (decoderException.c) {
                        errorString = getString(R.string.error_no_secure_decoder, decoderException.b);
                    } else {
                        errorString = getString(R.string.error_no_decoder, decoderException.b);
                    }
                } else {
                    errorString = getString(R.string.error_instantiating_decoder, decoderException.d);
                }
            }
        }
        if (errorString != null) {
            showToast(errorString);
        }
        // The flag lowers the stall threshold and makes buildTrackButtons show the spinner.
        playbackError = true;
        // A behind-live-window error discards the resume point and rebuilds the source; any other
        // error keeps the position and shows the controls.
        if (isBehindLiveWindow(error)) {
            resetResumeState();
            startPlayback();
        } else {
            saveResumeState();
            buildTrackButtons();
            showControls();
        }
    }

    @Override
    public void a(TrackGroupArray trackGroups, com.google.android.exoplayer2.trackselection.TrackSelectionArray trackSelections) {
        buildTrackButtons();
        // Groups are compared by reference, so the unsupported-track toasts appear only when the
        // groups change, not on every call.
        if (trackGroups != lastTrackGroups) {
            com.google.android.exoplayer2.trackselection.MappingTrackSelector.MappedTrackInfo trackInfo = trackSelector.getCurrentMappedTrackInfo();
            if (trackInfo != null) {
                // The code uses the value 2 for the video check and 1 for the audio check; a
                // support value of 1 triggers the matching unsupported toast.
                if (trackInfo.getTrackTypeRendererSupport(2) == 1) {
                    showToastResource(R.string.error_unsupported_video);
                }
                if (trackInfo.getTrackTypeRendererSupport(1) == 1) {
                    showToastResource(R.string.error_unsupported_audio);
                }
            }
            lastTrackGroups = trackGroups;
        }
    }

    @Override
    public void a(e.e.b.a.w playbackParameters) {
    }

    @Override
    public void a(boolean value) {
    }

    /**
     * For example, (true, 3) calls showVideoStarted and (false, 2) hides the controls row. (false,
     * 3) with a live player changes nothing, (true, 1) only logs, and state 4 resets and shows the
     * controls. Every call ends by rebuilding the track buttons.
     */
    @Override
    public void a(boolean shouldPlay, int playbackState) {
        if (playbackState == 1 && shouldPlay) {
            logDebug("No video to play");
        } else if (playbackState == 4) {
            resetPlayback();
            showControls();
        } else if (playbackState != 3 || player == null || shouldPlay) {
            if (playbackState == 3) {
                logDebug("State ready : " + playbackState + " " + shouldPlay);
                showVideoStarted();
            } else if (playbackState != 1 || player == null || !shouldPlay) {
                controlsRoot.setVisibility(View.GONE);
            }
        }
        logDebug("State : " + playbackState + " " + shouldPlay + " Exo :");
        buildTrackButtons();
    }

    @Override
    public void onVideoEnded() {
        logDebug("onVideo Ended ");
    }

    @Override
    public void b(int value) {
    }

    /**
     * Seeks once per selection and only when seekPosition is above 0; seekDone stops repeat seeks
     * on later loads.
     */
    @Override
    public void onLoaded(String loadedVideoId) {
        logDebug("loaded ");
        if (!seekDone) {
            int seek = seekPosition;
            if (seek > 0) {
                seekDone = true;
                youtubePlayer.seekToMillis(seek);
                youtubePlayer.play();
            }
        }
    }

    @Override
    public void b(boolean value) {
    }

    @Override
    public void onAdStarted() {
        logDebug("onad started");
    }

    @Override
    public void onLoading() {
        logDebug("loading ");
    }

    /**
     * Starting the watchdog replaces the shared timer, which ends the stall task for YouTube
     * playback.
     */
    @Override
    public void onVideoStarted() {
        logDebug("onVideo Started== " + videoId);
        startWatchdog();
    }


    @Override
    public void onClick(View view) {

        // The two toolbar ids are checked before the parent test, so only buttons inside
        // controlsRoot open the track dialog.
        int id = view.getId();
        if (id == R.id.idABNavigationUp) {
            navigateUp();
        }else if (id == R.id.idShare) {
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Recommended for you!");

            // URL videos are shared without the YouTube short link; YouTube ids get
            // ApiConfig.YOUTUBE_SHORT_BASE plus the id.
            sendIntent.putExtra(Intent.EXTRA_TEXT,titleView.getText()+"\n"+
                    (videoId.startsWith("http")?"":(ApiConfig.YOUTUBE_SHORT_BASE + videoId + " ")) +"\n"+getResources().getString(R.string.app_name)+"\n"+getString(R.string.play_store_link));
            sendIntent.setType("text/plain");
            startActivity(sendIntent);

        }else if (view.getParent() == controlsRoot) {
            // The button's text becomes the dialog title, and its tag holds the renderer index.
            if (trackSelector.getCurrentMappedTrackInfo() != null) {
                playerHelper.showSelectionDialog(
                        this, ((Button) view).getText(), trackSelector.getCurrentMappedTrackInfo(), (Integer) view.getTag());
            }

        }else if (id == R.id.NoNetwork) {
            // Restarts the stall clock, then rebuilds Exo playback from the current intent, since
            // reloadVideo always turns YouTube mode off.
            lastActivityTime = System.currentTimeMillis();
            releaseYouTubePlayer(true);
            prepareLoading();

            reloadVideo();
        }
    }

    /**
     * Cancels the shared timer, so a stall task or watchdog stops here. The log line prints the
     * previous mode before it is overwritten. The Exo view is always hidden here and reappears in
     * showVideoStarted.
     */
    void setYoutubeMode(boolean isYoutube){
        cancelStallTimer();
        logDebug("set visibilit : Stat " + useYoutubePlayer);
        useYoutubePlayer =isYoutube;
        youtubePlayerView.setVisibility(useYoutubePlayer ?View.VISIBLE:View.GONE);
        playerView.setVisibility(View.GONE);
        progressBarLayout.setVisibility(useYoutubePlayer?View.GONE:View.VISIBLE);
    }

    // Activity input

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // See whether the player view wants to handle media or DPAD keys events.
        return super.dispatchKeyEvent(event) || playerView.dispatchKeyEvent(event);
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public void onVisibilityChange(int visibility) {
        // Keeps the track-button row in step with the player controller's visibility.
        controlsRoot.setVisibility(visibility);
    }

    @Override

    protected void onStop() {

        super.onStop();

        // From API 24 on, the player is released in onStop rather than onPause, so it keeps
        // running while the activity stays visible in multi-window mode.
        if (com.google.android.exoplayer2.util.Util.SDK_INT > 23) {

            releasePlayer();

        }

    }

    /**
     * Only resets state and stores the intent; onResume rebuilds playback from it.
     */
    @Override
    public void onNewIntent(Intent intent) {
        releasePlayer();
        playWhenReady = true;
        resetResumeState();
        setIntent(intent);
    }

    @Override
    protected void onPause() {
        adView.pause();

        // The ad scheduler stops before super.onPause, and onResume creates a new one.
        shutdownScheduler();

        super.onPause();
        // releaseYouTubePlayer also calls releasePlayer, so the Exo player is released here at
        // every API level, and the check below then finds player null.
        releaseYouTubePlayer(true);

        cancelWatchdog();
        if (com.google.android.exoplayer2.util.Util.SDK_INT <= 23) {
            releasePlayer();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Pairs with shutdownScheduler in onPause.
        startAdScheduler();
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // Arms the stall clock for whatever playback starts below.
        lastActivityTime = System.currentTimeMillis();
        if(adView.getVisibility()==View.VISIBLE){adView.resume();}

        useYoutubePlayer =!videoId.startsWith("http");

        logDebug("player "+useYoutubePlayer);
        setYoutubeMode(useYoutubePlayer);

        // A YouTube id initializes the view only when no YouTube player exists yet. A URL starts
        // Exo playback on API 23 and below, or whenever no player exists.
        if(youtubePlayer==null && useYoutubePlayer){

            youtubePlayerView.initialize("YOUR_YOUTUBE_API_KEY", initListener);
        }else if(!useYoutubePlayer){
            if (com.google.android.exoplayer2.util.Util.SDK_INT <= 23 || player == null) {

                startPlayback();
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Landscape hides the top and bottom bars before the player is resized.
        orientation = getApplicationContext().getResources().getConfiguration().orientation;
        boolean isLandscape = (orientation == Configuration.ORIENTATION_LANDSCAPE);
        findViewById(R.id.topLayout).setVisibility(isLandscape?View.GONE:View.VISIBLE);
        findViewById(R.id.bottomLayout).setVisibility(isLandscape?View.GONE:View.VISIBLE);

        updatePlayerSize();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (orientation==11){setRequestedOrientation(1);
        }
        // Returning false reports the touch as not consumed.
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Saved fragment state is removed so super.onCreate does not restore fragments.
        if (savedInstanceState != null) {
            savedInstanceState.remove("android:fragments");
        }
        if(savedInstanceState!=null)
            savedInstanceState.setClassLoader(this.getClassLoader());

        SharedPreferences pref = getSharedPreferences("TaPlus", MODE_PRIVATE);
        darkTheme = pref.getBoolean("THEME", false);

        // The night mode comes from the "THEME" preference and is set before super.onCreate, so
        // the theme applies from the start.
        AppCompatDelegate.setDefaultNightMode(darkTheme?
                AppCompatDelegate.MODE_NIGHT_YES:AppCompatDelegate.MODE_NIGHT_NO);
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.yt_exoplayer);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        playWhenReady = true;

        resetResumeState();

        // Built once here with the bandwidth meter attached; createMediaSource and the ads source
        // share it.
        dataSourceFactory = buildDataSourceFactory(true);


        handler = new Handler();

        // The default is set only when it is not already this manager.
        if (CookieHandler.getDefault() != cookieManager) {

            CookieHandler.setDefault(cookieManager);
        }


        controlsRoot = (LinearLayout) findViewById(R.id.controls_root);
        debugTextView = (TextView) findViewById(R.id.debug_text_view);
        controlsRoot.setVisibility(View.GONE);
        debugTextView.setVisibility(View.GONE);

        titleView = (TextView) findViewById(R.id.tt);
        descView = (TextView) findViewById(R.id.desc);

        playerView = (SimpleExoPlayerView) findViewById(R.id.player_view);
        playerView.setControllerVisibilityListener(this);
        playerView.requestFocus();
        findViewById(R.id.idABNavigationUp).setOnClickListener(this);
        findViewById(R.id.idShare).setOnClickListener(this);
        appContext = getApplicationContext();

        youtubePlayerView = (YouTubePlayerView) findViewById(R.id.ytPlayerViewWrap);
        adView= findViewById(R.id.adViewYt);
        progressBar = findViewById(R.id.progressBar2);
        progressBar.setVisibility(View.GONE);
        adView.setVisibility(View.GONE);

        progressBarLayout =findViewById(R.id.progressBarLayout);
        noNetworkView = findViewById(R.id.NoNetwork);
        noNetworkView.setOnClickListener(this);
        metaInfoView =findViewById(R.id.metaInfoView );
        // The intent must carry extras; a null bundle throws NullPointerException on the next
        // line.
        Bundle b = getIntent().getExtras();
        if(b.containsKey("id")){

            videoId = b.getString("id");

        }

        if(b.containsKey("iTab")){

            tabIndex = b.getInt("iTab");

        }

        fromSource = b.containsKey("from");

        // Makes the static listener point at this instance before any initialize call on the
        // YouTube view.
        initListener = YTPlayer.this;
        // The converted string serves as the file name, the URL suffix after ApiConfig.baseUrl and
        // the prefix of the size key.
        String word = new CodeConverter().convert("e0r-jsa",10).toString();

        Intent graphIntent = new Intent(appContext, IntentFileDownload.class);
        graphIntent.putExtra("file-name-url",ApiConfig.baseUrl +word);
        graphIntent.putExtra("file-name",word);
        graphIntent.putExtra(word+"-size","z");
        // The download service starts only when the "iTab" extra is greater than 0.
        if(tabIndex>0)
            appContext.startService(graphIntent);
        JSONObject jsonObject = new JSONObject();

        try {

            // The original id is kept under "yt" before a non-empty "rt" replaces videoId, so the
            // stall fallback can still reach the YouTube id.
            metadata.put("yt", videoId);
            if(b.containsKey("rt") ){
                String r = b.getString("rt");
                videoId  = r.length()>0?r:videoId;

            }
            metadata.put("rt","");
            metadata.put("rt",b.getString("rt"));
            if(b.containsKey("url") ){
                b.getString("url");
            }
            if(b.containsKey("desc") ){
                description =b.getString("desc");
            }
            if(b.containsKey("seek") ){
                seekPosition = b.getInt("seek");
            }
            // The value kept in the end is the one parsed from the string "seek" extra below; if
            // an earlier step throws, seekPosition stays 0 from this line.
            seekPosition = 0;


            if(b.containsKey("list-array") ){

                new JSONArray(b.getString("list-array"));
            }

            title = b.getString("title");
            jsonObject.put("ti-youtube",  "update" );
            jsonObject.put("ti",  title );

            jsonObject.put("meta",  b.getString("meta"));

            jsonObject.put("desc", b.getString("desc"));

            jsonObject.put("id", videoId );

            // Reading "meta" here throws when the extra is missing, and the catch skips the rest
            // of the block.
            jsonObject.put("thumb", b.getString("meta").equals("live") ? "1:":"" );

            seekPosition = b.containsKey("seek")?Integer.parseInt(b.getString("seek")):0;

        } catch (Exception e) {
            e.printStackTrace();
        }

        logDebug("desc "+description);
        try {
            // When "desc" was empty, the description is built from the "meta" JSON array; a
            // missing or non-array "meta" is only logged.
            JSONArray jaMeta =  new JSONArray(jsonObject.getString("meta"));
            if(description.length()==0)
                description = ApiConfig.joinLines(jaMeta);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        titleView.setText(title);
        descView.setText(description);
        // The scroll view is shown only when there is some description text.
        findViewById(R.id.scrollView).setVisibility(description.length()>0 ?View.VISIBLE:View.GONE);

        setupAdListener();

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        updatePlayerSize();

    }

    @Override
    protected void onDestroy() {
        adView.destroy();
        super.onDestroy();
        // The ads loader and both players are released after the banner is destroyed.
        releaseAdsLoader();
        releaseYouTubePlayer(true);

    }

    /**
     * Releases the Exo player first, then pauses and releases the YouTube player and clears the
     * reference, so the next YouTube selection initializes the view again. Exceptions from pause
     * or release are ignored.
     */
    void releaseYouTubePlayer(boolean full){
        releasePlayer();
        if (youtubePlayer != null) {
            try {
                youtubePlayer.pause();
                youtubePlayer.release();
                youtubePlayer = null;
            } catch (Exception e) {
            }
        }
    }

    /**
     * Always forces the Exo path, whatever kind of id videoId holds.
     */
    void reloadVideo(){

        setYoutubeMode(false);
        playVideo();
    }

    /**
     * Clearing videoStarted re-arms the stall fallback for the load that follows.
     */
    void prepareLoading(){
        videoStarted=false;
        progressBarLayout.setVisibility(View.VISIBLE);
        findViewById(R.id.progresBar).setVisibility(View.VISIBLE);
        findViewById(R.id.NoNetwork).setVisibility(View.GONE);
    }

    /**
     * Offline shows the error view and skips playback. Online runs startPlayback, whose
     * exceptions, such as an unsupported media type, are only logged.
     */
    void playVideo(){

        boolean network = PrefsHelper.isOnline(appContext);

        if(!network){
            showNoNetwork();
        }
        if(network){
            try {
                logDebug("url > "+videoId);

                startPlayback();
            }catch (Exception e){

                e.printStackTrace();
                logDebug("Error on play");
            }

        }
    }

}
