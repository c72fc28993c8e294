/*
 * Plays one video at a time, either in an embedded YouTube view or in an ExoPlayer view, chosen by
 * whether the current id starts with "http", next to a clickable list of videos and a banner ad.
 * onCreate reads the launch extras and fills the list, onResume picks the view and starts
 * playback, and a list click rewrites the activity intent so that startPlayback loads the new URI.
 * A shared Timer runs either a 60-second fallback to the item's "yt" id or a 5-second idle check
 * that dims the list. A separate scheduler polls every 30 seconds to reload the ad.
 */
package com.calrelio;

import app.CodeConverter;
import app.prefs.PrefsHelper;
import app.prefs.VideoPlayerLauncher;
import app.feed.VideoAdapter;
import app.util.ApiConfig;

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
import android.util.Log;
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
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.AppController;

import com.android.binary.view.SpacesItemDecoration;
import com.android.service.IntentFileDownload;
import com.google.android.exoplayer2.ui.SimpleExoPlayerView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.youtube.player.YouTubePlayerView;
import com.pasolabs.tamilnews.R;

import e.e.b.a.f0;
import e.e.b.a.g0;
import e.e.b.a.h;
import com.google.android.exoplayer2.drm.FrameworkMediaCrypto;
import com.google.android.exoplayer2.drm.FrameworkMediaDrm;
import com.google.android.exoplayer2.drm.UnsupportedDrmException;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import e.e.b.a.y;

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

public class YTLivz extends com.google.android.youtube.player.YouTubeBaseActivity
    implements com.google.android.youtube.player.YouTubePlayer.OnInitializedListener,
        View.OnClickListener,
        VideoAdapter.VideoClickListener,
        com.google.android.youtube.player.YouTubePlayer.PlayerStateChangeListener,   com.google.android.youtube.player.YouTubePlayer.PlaybackEventListener,
        com.google.android.youtube.player.YouTubePlayer.OnFullscreenListener,
        y.b_2,
        com.google.android.exoplayer2.ui.PlayerControlView.VisibilityListener  {

    /**
     * Shared by every instance; passed to the adaptive track selection factory and, when
     * requested, to the data source factories from AppController.
     */
    private static final DefaultBandwidthMeter BANDWIDTH_METER = new DefaultBandwidthMeter();

    /**
     * Installed as the process-wide default CookieHandler in onCreate, only when it is not already
     * the default; it accepts cookies only from the original server.
     */
    private static final CookieManager cookieManager;
    /**
     * Set to the current activity in onCreate and passed to every YouTube initialize call except
     * the one in onActivityResult, which passes this directly.
     */
    private static com.google.android.youtube.player.YouTubePlayer.OnInitializedListener youTubeInitListener;
    /**
     * Built once in onCreate with the bandwidth meter; used for HLS and extractor sources and for
     * DASH and SmoothStreaming chunk loading.
     */
    private DataSource.Factory dataSourceFactory;

    private SimpleExoPlayerView playerView;
    private LinearLayout controlsRoot;
    private TextView debugTextView;

    private Handler mainHandler;

    /**
     * Recreated with each new player and used by onClick to open a selection dialog for the
     * renderer index stored in a control button's tag.
     */
    private TrackSelectionHelper eventHelper;

    private com.google.android.exoplayer2.ui.DebugTextViewHelper debugHelper;

    /**
     * Non-null only from the moment startPlayback creates it until releasePlayer clears it;
     * several methods check it for null before use.
     */
    private f0 player;
    private com.google.android.exoplayer2.trackselection.DefaultTrackSelector trackSelector;
    /**
     * Set by the error callback and cleared at the end of startPlayback; while it is true,
     * updateTrackInfo hides the progress bar, the player view and the no-network text.
     */
    private boolean playerError;

    /**
     * A resumeWindow of -1 means there is no resume point, and startPlayback then skips the seek;
     * updatePlaybackPosition stores a real window and a position of at least 0.
     */
    private int resumeWindow;
    private long resumePosition;
    /**
     * Created by reflection in createAdsMediaSource, reused while the ad tag stays the same and
     * released in releaseAdsLoader.
     */
    private Object adsLoader;
    private Uri adTagUri;
    private ViewGroup adOverlay;
    private ProgressBar progressBar;
    private AdView adView;

    /**
     * Hidden while a banner ad is shown and restored by setAdVisible.
     */
    private View metaInfoView;

    private com.google.android.youtube.player.YouTubePlayer youTubePlayer = null;
    private YouTubePlayerView youTubePlayerView = null;

    /**
     * Holds either a YouTube id for the embedded view or an http URL for ExoPlayer; the "http"
     * prefix decides which view is used in onResume and onVideoClick.
     */
    String videoId = "";

    /**
     * Filled from the "list-array" extra; when it stays null, populateList reads the list from the
     * file store instead.
     */
    private JSONArray listArray = null;
    private String title = "";
    /**
     * Split on "|"; two or more tokens switch on liveMode, and the tokens themselves are not used
     * further.
     */
    private String loadMore = "";

    private VideoAdapter adapter;
    private RecyclerView recyclerView;
    /**
     * Rebuilt by populateList and handed to the adapter; onCreate shows the list only when it has
     * more than one entry.
     */
    private JSONArray videoList;
    private boolean liveMode;

    /**
     * 0 disarms the idle check; a list touch or an ExoPlayer start stores the current time, and
     * PositionTimerTask dims the list 5 seconds later.
     */
    private long lastTouchTime;
    /**
     * Both timer kinds share this field, so starting one cancels the other: once the position
     * timer starts, the 60-second fallback stops.
     */
    private Timer timer;
    private EventLogger eventLogger;
    /**
     * False from showLoading until showVideoStarted; SpeedTimerTask falls back to the YouTube id
     * only while it is false.
     */
    private boolean videoStarted;
    private int speedSample;
    /**
     * seekDone makes onLoaded seek at most once per selected video; seekPosition is passed to
     * seekToMillis, so it counts milliseconds, and 0 means no seek.
     */
    private boolean seekDone;
    private int seekPosition;
    private TextView noNetworkText;
    /**
     * True when the id does not start with "http"; the YouTube view is then visible and the
     * ExoPlayer view invisible.
     */
    boolean embeddedMode;
    private Context context;
    /**
     * Cleared on each list click and set by retryPlayback, so onError retries at most once per
     * selected video.
     */
    private boolean retried;
    /**
     * Set in onConfigurationChanged from the application configuration and compared in
     * onTouchEvent.
     */
    int orientation;
    private boolean darkTheme;
    /**
     * adIndex selects the wait from adTimeoutsMs and wraps with modulo 5; an adStartTime of 0
     * means ad polling has not been armed yet.
     */
    int adIndex;
    long adStartTime;

    /**
     * A new executor is made on each onResume and shut down in onPause.
     */
    ScheduledExecutorService scheduler;

    // Minimum time between ad reloads, stepped through by adIndex.
    long[] adTimeoutsMs = {
        0,
        90 * 1000L,
        2 * 2 * 30 * 1000L,
        3 * 2 * 30 * 1000L,
        5 * 2 * 30 * 1000L,
    };
    /**
     * The currently selected list item; its "yt" key is the id that SpeedTimerTask falls back to
     * when an http stream has not started.
     */
    JSONObject currentJson = new JSONObject();
    /**
     * Taken from the "iTab" extra; a value above 0 starts the download service, and navigateBack
     * passes it to the parent screen.
     */
    private int tabIndex;
    /**
     * Saved from the player in releasePlayer and applied to the next player, so playback resumes
     * in the same play or pause state; onCreate and onNewIntent set it to true.
     */
    private boolean playWhenReady;

    static {
        cookieManager = new CookieManager();
        cookieManager.setCookiePolicy(CookiePolicy.ACCEPT_ORIGINAL_SERVER);
        youTubeInitListener = null;
    }

    /**
     * Runs on the Timer thread every 2 seconds after a 1-second delay. For example, if onResume
     * set lastUserInteraction at time t and the http stream has still not started at t + 62 s, the
     * difference of 62000 ms exceeds 60000, and the item is switched to its "yt" id in the YouTube
     * view; if there is no such id, the no-network view is shown instead.
     */
    private class SpeedTimerTask extends TimerTask {
        @Override
        public void run() {

            long diff = System.currentTimeMillis() - lastUserInteraction;

            log("diff speed:"+diff+" "+videoId+" "+speedSample);

            // The lastUserInteraction > 0 test keeps a disarmed value of 0 from ever triggering
            // the fallback.
            if (diff > (60*1000) && lastUserInteraction > 0) {

                // View changes must run on the UI thread, while this task runs on the Timer
                // thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        log("inner "+videoId);

                        if (videoId.startsWith("http") && !videoStarted) {
                            // Resetting to 0 disarms the check, so the fallback runs only once per
                            // arming.
                            lastUserInteraction = 0;

                            try {
                                log("json -: "+currentJson.toString());

                                String vidNew = "";
                                if(currentJson.has("yt"))
                                    vidNew = currentJson.getString("yt");

                                log("inner yt: "+vidNew);
                                if (vidNew.length() > 0) {

                                    // setVideoVisibility also cancels the shared timer, which
                                    // stops this task as well.
                                    setVideoVisibility(true);
                                    videoId = vidNew;

                                    // retryPlayback marks the video as retried, so a later onError
                                    // does not retry it again.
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
     * Does nothing when no loader exists. Any reflection failure is rethrown as
     * IllegalStateException, and the ad overlay views are removed from the player view after the
     * loader is cleared.
     */
    private void releaseAdsLoader() {
        if (adsLoader != null) {
            try {
                Class<?> loaderClass = Class.forName("com.google.android.exoplayer2.ext.ima.ImaAdsLoader");
                Method releaseMethod = loaderClass.getMethod("release");
                releaseMethod.invoke(adsLoader);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            adsLoader = null;
            adTagUri = null;
            playerView.getOverlayFrameLayout().removeAllViews();
        }
    }

    /**
     * The play flag and the position are read while player is still set, because
     * updatePlaybackPosition reads from player and would fail once the field is null.
     */
    private void releasePlayer() {
        if (player != null) {
            debugHelper.stop();
            debugHelper = null;
            playWhenReady = player.j();
            updatePlaybackPosition();
            player.a();
            player = null;
            trackSelector = null;
            eventHelper = null;
            eventLogger = null;
        }
    }

    /**
     * On a successful load, the time is stored under "ad-shmills" in preferences, which
     * startAdPolling checks to keep at least 75 seconds between loads; the ad and a progress bar
     * then replace the meta info view.
     */
    private void setupAdListener(){
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                PrefsHelper.putLong(context,"ad-shmills",System.currentTimeMillis());

                metaInfoView.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);
                adView.setVisibility(View.VISIBLE);

                startAdProgress();
            }

            @Override
            public void onAdOpened() {
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                setAdVisible(false);
            }

            @Override
            public void onAdClosed() {
            }

            @Override
            public void onAdLeftApplication() {
            }
        });
    }
    /**
     * Runs only while the ad is visible. The progress bar is animated from 1 to 100 over 7 seconds
     * with a decelerating curve, and a 7-second countdown then hides the ad, so each loaded ad
     * shows for about 7 seconds.
     */
    private void startAdProgress(){

        if(adView.getVisibility()==View.VISIBLE) {

            long ms = System.currentTimeMillis();

            int seconds = 7;

            int max = 100;

            int from = 1;

            ObjectAnimator progressAnimator = ObjectAnimator.ofInt(progressBar, "progress", from, max);
            progressAnimator.setDuration(seconds * 1000);
            progressAnimator.setInterpolator(new DecelerateInterpolator());
            progressAnimator.start();

            // The 10 ms tick is empty, so only onFinish has an effect.
            new CountDownTimer(seconds * 1000, 10) {
                public void onTick(long millisUntilFinished) {

                }

                public void onFinish() {
                    setAdVisible(false);
                }
            }.start();
        }
    }

    /**
     * Both branches reset the progress bar to 5, hide it and show the meta info again, so a hidden
     * ad always leaves the meta view visible.
     */
    private void setAdVisible(boolean visible) {
        if (visible) {
            adView.resume();
        } else {
            adView.pause();
        }
        adView.setVisibility(visible ? View.VISIBLE : View.GONE);
        progressBar.setVisibility(View.GONE);
        progressBar.setProgress(5);
        metaInfoView.setVisibility(View.VISIBLE);
    }

    /**
     * Keeps the track buttons in controlsRoot shown or hidden together with the player's
     * controller.
     */
    @Override
    public void onVisibilityChange(int visibility) {
        controlsRoot.setVisibility(visibility);
    }

    @Override
    public void a(int playbackState) {

    }

    @Override
    public void b(boolean isLoading) {
    }

    @Override
    public void a(boolean isLoading) {
    }

    /**
     * With state 4 the controls are shown. State 3 with a player and playWhenReady false does
     * nothing. State 3 otherwise marks the video as started. Any other state hides the controls,
     * except state 1 with a player and playWhenReady true. Every path ends by rebuilding the track
     * buttons.
     */
    @Override
    public void a(boolean playWhenReady, int playbackState) {

        if(playbackState == 4) {
            showControls();
        }else if(playbackState == 3 && player!=null && !playWhenReady){

        }
        else if(playbackState == 3){
            log("State ready : "+ playbackState + " " + playWhenReady);
            showVideoStarted();

        }else if(!(playbackState == 1  && player!=null && playWhenReady)) {
            controlsRoot.setVisibility(View.GONE);
        }

        log("State : "+ playbackState + " "  + playWhenReady +" Exo :");

        updateTrackInfo();
    }

    /**
     * The message is chosen only when error.b is 1 and the cause is the decoder exception type
     * named in the cast; its d, its cause and its c pick one of four string resources. In every
     * case playerError is set; a behind-live-window error restarts from the default position, and
     * any other error keeps the position and shows the controls.
     */
    @Override
    public void a(h error) {
        String errorString = null;
        if (error.b == 1) {
            Exception cause = error.a();
            if (cause instanceof e.e.b.a.l0.b_2.a_2) {
                // Special case for decoder initialization failures.
                e.e.b.a.l0.b_2.a_2 decoderInitializationException =
                        (e.e.b.a.l0.b_2.a_2) cause;
                if (decoderInitializationException.d == null) {
                    if (decoderInitializationException.getCause() instanceof e.e.b.a.l0.d_2.c_2) {
                        errorString = getString(R.string.error_querying_decoders);
                    } else if (decoderInitializationException.c) {
                        errorString =
                                getString(
                                        R.string.error_no_secure_decoder, decoderInitializationException.b);
                    } else {
                        errorString = getString(R.string.error_no_decoder, decoderInitializationException.b);
                    }
                } else {
                    errorString =
                            getString(
                                    R.string.error_instantiating_decoder,
                                    decoderInitializationException.d);
                }
            }
        }
        if (errorString != null) {
            showToast(errorString);
        }
        playerError = true;
        // Clearing the resume point makes startPlayback load from the default position instead of
        // seeking back into the window the error left.
        if (isBehindLiveWindow(error)) {
            resetPlaybackState();
            startPlayback();
        } else {
            updatePlaybackPosition();
            updateTrackInfo();
            showControls();
        }
    }

    @Override
    public void a(g0 timeline, Object manifest, int reason) {
        // Do nothing.
    }

    @Override
    public void a(e.e.b.a.w playbackParameters) {
    }

    /**
     * The array is compared by reference, so the unsupported video and audio toasts appear once
     * per new group array; startPlayback clears trackGroups, so a new player can show them again.
     */
    @Override
    public void a(TrackGroupArray trackGroups, com.google.android.exoplayer2.trackselection.TrackSelectionArray trackSelections) {
        updateTrackInfo();
        if (trackGroups != this.trackGroups) {

            com.google.android.exoplayer2.trackselection.MappingTrackSelector.MappedTrackInfo mappedTrackInfo = trackSelector.getCurrentMappedTrackInfo();

                if (mappedTrackInfo != null) {
                if (mappedTrackInfo.getTrackTypeRendererSupport(2) == 1) {
                    showToastRes(R.string.error_unsupported_video);
                }
                if (mappedTrackInfo.getTrackTypeRendererSupport(1) == 1) {
                    showToastRes(R.string.error_unsupported_audio);
                }
            }
            this.trackGroups = trackGroups;
        }
    }
    /**
     * The last track group array seen by the track change callback, cleared when a new player is
     * created.
     */
    private TrackGroupArray trackGroups;

    private void updateTrackInfo(){

        // The controls are cleared on every call, even with no player, and the video buttons made
        // below are added back to controlsRoot.
        controlsRoot.removeAllViews();
        // After an error, setLoadingState(false) hides the progress bar, the player view and the
        // no-network text.
        if(playerError)
            setLoadingState(false);

        if (player == null) {
            return;
        }

        com.google.android.exoplayer2.trackselection.MappingTrackSelector.MappedTrackInfo mappedTrackInfo = trackSelector.getCurrentMappedTrackInfo();
        if (mappedTrackInfo == null) {
            return;
        }

        // One "video" button is added for each renderer index that has track groups and for which
        // player.b(i) returns 2; the index goes into the tag, which onClick passes to the
        // selection dialog.
        for (int i = 0; i < mappedTrackInfo.length; i++) {
            if (mappedTrackInfo.getTrackGroups(i).length != 0) {
                Button button = new Button(this);
                if (player.b(i) == 2) {
                    button.setText(R.string.video);
                    button.setTag(i);
                    button.setOnClickListener(this);
                    controlsRoot.addView(button);
                }
            }
        }
    }

    /**
     * Math.max clamps the position to 0, so startPlayback never seeks to a negative time.
     */
    private void updatePlaybackPosition() {
        resumeWindow = player.o();
        resumePosition = Math.max(0, player.h());
    }

    /**
     * Only resumeWindow is checked later: -1 makes startPlayback skip the seek.
     */
    private void resetPlaybackState() {
        resumeWindow = -1;
        resumePosition = -9223372036854775807L;
    }

    /**
     * The bandwidth meter is passed only when useBandwidthMeter is true; otherwise the factory
     * gets null.
     */
    private DataSource.Factory getDataSourceFactory(boolean useBandwidthMeter) {
        return ((AppController) getApplication()).createCacheDataSourceFactory(useBandwidthMeter ? BANDWIDTH_METER : null);
    }

    private HttpDataSource.Factory getHttpDataSourceFactory(boolean useBandwidthMeter) {
        return ((AppController) getApplication()).createDefaultDataSourceFactory(useBandwidthMeter ? BANDWIDTH_METER : null);
    }

    private com.google.android.exoplayer2.drm.DrmSessionManager<FrameworkMediaCrypto> buildDrmSessionManager(UUID uuid, String licenseUrl, String[] keyRequestProperties)
            throws UnsupportedDrmException {
        com.google.android.exoplayer2.drm.HttpMediaDrmCallback drmCallback = new com.google.android.exoplayer2.drm.HttpMediaDrmCallback(licenseUrl, getHttpDataSourceFactory(false));
        // The loop stops before length - 1, so an odd trailing entry is ignored; with 5 entries it
        // runs for i = 0 and i = 2 only.
        if (keyRequestProperties != null) {
            // Properties come as key/value pairs.
            for (int i = 0; i < keyRequestProperties.length - 1; i += 2) {
                drmCallback.setKeyRequestProperty(keyRequestProperties[i], keyRequestProperties[i + 1]);
            }
        }
        return new com.google.android.exoplayer2.drm.DefaultDrmSessionManager<>(uuid, FrameworkMediaDrm.newInstance(uuid), drmCallback, null, mainHandler, eventLogger);
    }

    // Picks a media source by the content type of the URI or of the given extension.
    private MediaSource buildMediaSource(Uri uri, String overrideExtension) {
        // An override extension wins over the URI: "m3u8" becomes ".m3u8", which the library maps
        // to type 2 and so to an HlsMediaSource.
        int type = TextUtils.isEmpty(overrideExtension)
                ? com.google.android.exoplayer2.util.Util.inferContentType(uri)
                : com.google.android.exoplayer2.util.Util.inferContentType("." + overrideExtension);
        // DASH and SmoothStreaming load their manifests through a factory without the bandwidth
        // meter and their chunks through the metered dataSourceFactory. An unknown type throws
        // IllegalStateException, which playCurrent catches and logs.
        switch (type) {
            case 0:
                return new com.google.android.exoplayer2.source.dash.DashMediaSource(uri, getDataSourceFactory(false),
                        new com.google.android.exoplayer2.source.dash.DefaultDashChunkSource.Factory(dataSourceFactory), mainHandler, eventLogger);
            case 1:
                return new com.google.android.exoplayer2.source.smoothstreaming.SsMediaSource(uri, getDataSourceFactory(false),
                        new com.google.android.exoplayer2.source.smoothstreaming.DefaultSsChunkSource.Factory(dataSourceFactory), mainHandler, eventLogger);
            case 2:
                return new com.google.android.exoplayer2.source.hls.HlsMediaSource(uri, dataSourceFactory, mainHandler, eventLogger);
            case 3:
                return new com.google.android.exoplayer2.source.ExtractorMediaSource(uri, dataSourceFactory, new com.google.android.exoplayer2.extractor.DefaultExtractorsFactory(), mainHandler, eventLogger);
            default:
                throw new IllegalStateException("Unsupported type: " + type);
        }
    }

    // The IMA extension classes are looked up by reflection.
    private MediaSource createAdsMediaSource(MediaSource mediaSource, Uri tagUri) throws ClassNotFoundException, IllegalAccessException,
            InstantiationException, NoSuchMethodException, InvocationTargetException {
        // The loader is built once and reused for later sources. The overlay frame it draws into
        // is added to the player view only at that point and removed again in releaseAdsLoader.
        Class<?> loaderClass = Class.forName("com.google.android.exoplayer2.ext.ima.ImaAdsLoader");
        if (adsLoader == null) {
            adsLoader = loaderClass.getConstructor(Context.class, Uri.class).newInstance(this, tagUri);
            adOverlay = new FrameLayout(this);
            playerView.getOverlayFrameLayout().addView(adOverlay);
        }
        return (MediaSource) Class.forName("com.google.android.exoplayer2.ext.ima.ImaAdsMediaSource")
                .getConstructor(MediaSource.class, DataSource.Factory.class, loaderClass, ViewGroup.class)
                .newInstance(mediaSource, dataSourceFactory, adsLoader, adOverlay);
    }

    /**
     * Creates the player if none exists, with DRM when the intent asks for it, then reads one or
     * more URIs from the intent action, builds the media sources, optionally wraps them for ads,
     * seeks to a saved resume point and loads the source.
     */
    private void startPlayback() {
        // Arms the 60-second fallback on every call; because the timer field is shared, this also
        // cancels a running position timer.
        startSpeedTimer();
        Intent intent = getIntent();
        if (player == null) {
            com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection.Factory trackSelectionFactory = new com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection.Factory(BANDWIDTH_METER);
            trackSelector = new com.google.android.exoplayer2.trackselection.DefaultTrackSelector(trackSelectionFactory);
            eventHelper = new TrackSelectionHelper(trackSelector, trackSelectionFactory);
            com.google.android.exoplayer2.drm.DrmSessionManager<FrameworkMediaCrypto> drmSessionManager = null;
            trackGroups = null;
            eventLogger = new EventLogger(trackSelector);
            UUID drmSchemeUuid;
            // UUID.fromString throws IllegalArgumentException on a malformed value.
            if (intent.hasExtra("drm_scheme_uuid")) {
                drmSchemeUuid = UUID.fromString(intent.getStringExtra("drm_scheme_uuid"));
            } else {
                drmSchemeUuid = null;
            }
            if (drmSchemeUuid != null) {
                String drmLicenseUrl = intent.getStringExtra("drm_license_url");
                String[] keyRequestProperties = intent.getStringArrayExtra("drm_key_request_properties");
                int errorStringId = R.string.error_drm_unknown;
                // DRM needs API 18 or higher. When no session manager can be built, a toast names
                // the cause and the method returns without creating a player.
                if (com.google.android.exoplayer2.util.Util.SDK_INT < 18) {
                    errorStringId = R.string.error_drm_not_supported;
                } else {
                    try {
                        drmSessionManager = buildDrmSessionManager(drmSchemeUuid, drmLicenseUrl, keyRequestProperties);
                    } catch (UnsupportedDrmException drmException) {
                        if (drmException.reason == 1) {
                            errorStringId = R.string.error_drm_unsupported_scheme;
                        }
                    }
                }
                if (drmSessionManager == null) {
                    showToastRes(errorStringId);
                    return;
                }
            }
            boolean preferExtensionDecoders = intent.getBooleanExtra("prefer_extension_decoders", false);
            // The mode is 0 when the application flag is off; otherwise it is 2 if the intent
            // prefers extension decoders and 1 if not.
            int extensionRendererMode = ((AppController) getApplication()).isEnabled()
                    ? (preferExtensionDecoders ? 2 : 1) : 0;
            player = e.e.b.a.j.a(new e.e.b.a.g(this, drmSessionManager, extensionRendererMode), trackSelector);
            player.a(this);
            player.a((y.b_2) eventLogger);
            player.a((com.google.android.exoplayer2.metadata.MetadataOutput) eventLogger);
            player.b((com.google.android.exoplayer2.audio.AudioRendererEventListener) eventLogger);
            player.b((com.google.android.exoplayer2.video.VideoRendererEventListener) eventLogger);
            playerView.setPlayer(player);
            player.a(playWhenReady);
            debugHelper = new com.google.android.exoplayer2.ui.DebugTextViewHelper(player, debugTextView);
            debugHelper.start();
        }
        String action = intent.getAction();
        Uri[] uris;
        String[] extensions;
        // Only the VIEW and VIEW_LIST actions load media; any other action returns after the
        // player is created. onVideoClick always sets VIEW.
        if ("com.google.android.exoplayer.demo.action.VIEW".equals(action)) {
            uris = new Uri[]{intent.getData()};
            extensions = new String[]{intent.getStringExtra("extension")};
        } else {
            if (!"com.google.android.exoplayer.demo.action.VIEW_LIST".equals(action)) {
                return;
            }
            String[] uriStrings = intent.getStringArrayExtra("uri_list");
            uris = new Uri[uriStrings.length];
            for (int i = 0; i < uriStrings.length; i++) {
                uris[i] = Uri.parse(uriStrings[i]);
            }
            String[] extensionList = intent.getStringArrayExtra("extension_list");
            // A missing extension list gives null entries, so each source type is then inferred
            // from its URI.
            extensions = extensionList == null ? new String[uriStrings.length] : extensionList;
        }
        // Returns when the library has to ask for read permission for a local file URI.
        if (com.google.android.exoplayer2.util.Util.maybeRequestReadExternalStoragePermission(this, uris)) {
            return;
        }
        MediaSource[] mediaSources = new MediaSource[uris.length];
        for (int i = 0; i < uris.length; i++) {
            mediaSources[i] = buildMediaSource(uris[i], extensions[i]);
        }
        MediaSource mediaSource;
        // A single URI is used as it is; several URIs are joined into one
        // ConcatenatingMediaSource.
        if (mediaSources.length == 1) {
            mediaSource = mediaSources[0];
        } else {
            mediaSource = new com.google.android.exoplayer2.source.ConcatenatingMediaSource(mediaSources);
        }
        String adTagUriString = intent.getStringExtra("ad_tag_uri");
        // A changed ad tag releases the old loader so that a new one is built for the new tag. If
        // the ad classes cannot be loaded, a toast is shown and the source plays without ads.
        if (adTagUriString != null) {
            Uri loadedAdTagUri = Uri.parse(adTagUriString);
            if (!loadedAdTagUri.equals(adTagUri)) {
                releaseAdsLoader();
                adTagUri = loadedAdTagUri;
            }
            try {
                mediaSource = createAdsMediaSource(mediaSource, Uri.parse(adTagUriString));
            } catch (Exception adsException) {
                showToastRes(R.string.ima_not_loaded);
            }
        } else {
            releaseAdsLoader();
        }
        // The flag passed as the second argument below is true only when there is no resume point
        // to seek to.
        boolean haveResumePosition = resumeWindow != -1;
        if (haveResumePosition) {
            player.a(resumeWindow, resumePosition);
        }
        player.a(mediaSource, !haveResumePosition, false);
        // Cleared before updateTrackInfo runs, so a new load does not hide the player view the way
        // an error does.
        playerError = false;
        updateTrackInfo();
    }

    /**
     * Runs every 30 seconds after 2 seconds and switches to the UI thread. Polling is armed the
     * first time ApiConfig.randomInt(4) returns 2. A load then needs more than 75 seconds since
     * the last loaded ad and more than adTimeoutsMs[adIndex] since adStartTime. Counted in
     * seconds, the waits run 0, 90, 120, 180, 300 and then back to 0.
     */
    private void startAdPolling() {
        scheduler = Executors.newSingleThreadScheduledExecutor();
        scheduler.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        int adMode = ApiConfig.randomInt(4);
                        if (adStartTime == 0L && adMode == 2) {
                            adStartTime = System.currentTimeMillis();
                        }
                        if (System.currentTimeMillis() - PrefsHelper.getLong(context, "ad-shmills", 0L) > 75000L
                                && adStartTime > 0L) {
                            if (System.currentTimeMillis() - adStartTime > adTimeoutsMs[adIndex]) {
                                adStartTime = System.currentTimeMillis();
                                adView.loadAd(new AdRequest.Builder().build());
                                adIndex = (adIndex + 1) % 5;
                            }
                        }
                    }
                });
            }
        }, 2L, 30L, TimeUnit.SECONDS);
    }

    private void showControls() {
        controlsRoot.setVisibility(View.VISIBLE);
    }

    private void showToastRes(int messageId) {
        showToast(getString(messageId));
    }

    private void showToast(String message) {
        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
    }

    /**
     * Only errors whose b field is 0 are examined; the cause chain from error.b() is walked to any
     * depth for BehindLiveWindowException.
     */
    private static boolean isBehindLiveWindow(h error) {
        if (error.b != 0) {
            return false;
        }
        Throwable cause = error.b();
        while (cause != null) {

            if (cause instanceof com.google.android.exoplayer2.source.BehindLiveWindowException) {
                return true;
            }
            cause = cause.getCause();
        }
        return false;
    }

    /**
     * Checks every second. For example, if the video started at t, the tick just after t + 5 s
     * finds more than 5000 ms have passed, resets lastTouchTime to 0 so this happens once, and
     * dims the list.
     */
    private class PositionTimerTask extends TimerTask {
        @Override
        public void run() {

            if (System.currentTimeMillis() - lastTouchTime > 5000 && lastTouchTime > 0) {

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        lastTouchTime = 0;
                        setVideoOverlay(true);
                    }
                });

            }
        }
    }

    /**
     * When ApiConfig.randomInt(4) returns 2, the ad wait sequence restarts at its first step.
     * Replacing the shared timer here also stops the speed fallback once a video has started.
     */
    private void startPositionTimer() {

        if(ApiConfig.randomInt(4) == 2){
            adIndex = 0;
        }
        cancelPositionTimer();
        timer = new Timer();
        timer.schedule(new PositionTimerTask(), 1000, 1000);
    }

    private void startSpeedTimer() {
        cancelSpeedTimer();
        timer = new Timer();
        timer.schedule(new SpeedTimerTask(), 1000, 2000);
    }
    /**
     * Cancels whatever timer the shared field holds, so it also stops a position timer. Exceptions
     * are swallowed.
     */
    private void cancelSpeedTimer() {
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
     * Same as cancelSpeedTimer: it stops whichever timer is currently held.
     */
    private void cancelPositionTimer() {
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
     * The id is taken from "rt" when it is non-empty, else from "mp4", else from "yt". It is
     * written into the activity intent with the VIEW action so that startPlayback reads it. An
     * http id plays in ExoPlayer, and any other id in the YouTube view. A missing "ti" or a bad
     * "seek" ends in the no-network view.
     */
    @Override
    public void onVideoClick(String name, JSONObject jsonObject,int pos) {

        log("YT Id "+ videoId +" posi: "+pos);


        try {
            // Disarms the fallback and stops its timer, so a previous item's 60-second countdown
            // cannot switch the new item.
            lastUserInteraction = 0;

            cancelSpeedTimer();

            currentJson = jsonObject;

            videoId = currentJson.has("yt") ? currentJson.getString("yt") : "";

            // "seek" is parsed as an integer. A value that is not a number throws, and the catch
            // below then shows the error view.
            seekPosition = currentJson.has("seek") ? Integer.parseInt(currentJson.getString("seek")) : 0;
            // Tags the item with the clicked list position.
            currentJson.put("ti-youtube", "update "+pos);


            seekDone = false;
            retried = false;

            title = currentJson.getString("ti");

            log("json cu:" + currentJson);

            if (currentJson.has("rt") && currentJson.getString("rt").length() > 0)
                videoId = currentJson.getString("rt");
            else if(currentJson.has("mp4")) {
                videoId = currentJson.getString("mp4");
            }

            Intent intent = getIntent();
            intent.setData(Uri.parse(videoId));
            intent.setAction("com.google.android.exoplayer.demo.action.VIEW");

            // A non-empty media type becomes the "extension" extra, which forces the source type;
            // an empty one leaves buildMediaSource to infer the type from the URI.
            String fName = VideoPlayerLauncher.getMediaType(videoId);

            if(fName.length()>0)
                intent.putExtra("extension", fName);

            setIntent(intent);

            embeddedMode = !(videoId.startsWith("http"));

            setVideoVisibility(embeddedMode);
            if (embeddedMode) {

                stopPlayback(false);

                // stopPlayback has just cleared youTubePlayer unless its release threw, so this
                // normally re-initializes the player, and onInitializationSuccess then loads
                // videoId.
                if (youTubePlayer == null) {
                    youTubePlayerView.initialize("YOUR_YOUTUBE_API_KEY", youTubeInitListener);
                } else {
                    youTubePlayer.loadVideo(videoId);
                }
            } else {
                stopPlayback(false);

                showLoading();

                reloadVideo();

            }


        } catch (Exception e) {
            e.printStackTrace();
            showNoNetwork();
        }
    }

    /**
     * Releases the ExoPlayer through releasePlayer, then pauses, releases and clears the YouTube
     * player; any exception from the YouTube calls is swallowed.
     */
    void stopPlayback(boolean vis) {

        releasePlayer();
        if (youTubePlayer != null) {
            try {
                youTubePlayer.pause();
                youTubePlayer.release();
                youTubePlayer = null;
            } catch (Exception e) {
            }
        }
    }

    /**
     * Switches to the ExoPlayer view before playCurrent checks connectivity and starts playback.
     */
    void reloadVideo() {
        setVideoVisibility(false);
        playCurrent();
    }

    /**
     * Resets videoStarted so the speed fallback can fire again for the new load.
     */
    void showLoading() {
        videoStarted = false;
        findViewById(R.id.progressBarLayout).setVisibility(View.VISIBLE);
        findViewById(R.id.progresBar).setVisibility(View.VISIBLE);
        findViewById(R.id.NoNetwork).setVisibility(View.GONE);
    }

    /**
     * Dims the video list and the live tag while the overlay is shown.
     * @param visible overlay visible; when false the touch time is recorded
     */
    private void setVideoOverlay(boolean visible){

        if(!visible) {
            lastTouchTime =  System.currentTimeMillis();
        }

        recyclerView.setAlpha(visible?.3f:1f);
        findViewById(R.id.vTagLive).setAlpha(visible?.3f:1f);
    }
    /**
     * With false, the progress bar, the player view and the no-network text are hidden; with true,
     * the first two are shown and the no-network text is reset while staying hidden.
     */
    private void setLoadingState(boolean showLoading) {

        if (!showLoading) {
            findViewById(R.id.progresBar).setVisibility(View.GONE);
            playerView.setVisibility(View.GONE);
            findViewById(R.id.NoNetwork).setVisibility(View.GONE);
        } else {
            findViewById(R.id.progresBar).setVisibility(View.VISIBLE);
            playerView.setVisibility(View.VISIBLE);
            findViewById(R.id.NoNetwork).setVisibility(View.GONE);
            ((TextView) findViewById(R.id.NoNetwork)).setText(getResources().getString(R.string.noconnection));
        }
    }


    /**
     * Storing lastTouchTime arms the 5-second idle dimming, and startPositionTimer replaces the
     * fallback timer, so the fallback cannot fire after a successful start.
     */
    private void showVideoStarted() {
        videoStarted = true;
        findViewById(R.id.progresBar).setVisibility(View.GONE);
        findViewById(R.id.NoNetwork).setVisibility(View.GONE);
        lastTouchTime = System.currentTimeMillis();
        findViewById(R.id.exo_progress_layout).setVisibility(View.GONE);

        findViewById(R.id.progressBarLayout).setVisibility(View.GONE);

        playerView.setVisibility(View.VISIBLE);
        log("video started ");
        startPositionTimer();

    }

    /**
     * Stops the fallback timer. The text reads videoerror when PrefsHelper.isVideoPlayed returns
     * true and noconnection otherwise; tapping it retries through onClick.
     */
    private void showNoNetwork() {

        cancelSpeedTimer();

        findViewById(R.id.progressBarLayout).setVisibility(View.VISIBLE);
        findViewById(R.id.progresBar).setVisibility(View.GONE);
        findViewById(R.id.NoNetwork).setVisibility(View.VISIBLE);
        boolean isFirst = PrefsHelper.isVideoPlayed(context);
        ((TextView) findViewById(R.id.NoNetwork)).setText(getResources().getString(isFirst ? R.string.videoerror : R.string.noconnection));

    }

    /**
     * Marks the video as retried even when vidNew is empty, in which case nothing is loaded.
     */
    void retryPlayback(String vidNew) {
        log("retry once " + vidNew);
        retried = true;
        if (vidNew.length() > 0) {

            if (youTubePlayer == null) {
                youTubePlayerView.initialize("YOUR_YOUTUBE_API_KEY", youTubeInitListener);
            } else {
                youTubePlayer.loadVideo(vidNew);
            }
        }
    }

    /**
     * A reason whose text starts with "NOT_PL1" hands the id to an external app through a
     * vnd.youtube: URI and finishes the activity. The retry check below still runs, and it retries
     * only once per selected video.
     */
    @Override
    public void onError(com.google.android.youtube.player.YouTubePlayer.ErrorReason errorReason) {


        String reason = errorReason.toString();
        log("Player Error = " + videoId + " " + reason);

        if (reason.startsWith("NOT_PL1")) {
            com.google.android.youtube.player.YouTubeStandalonePlayer.createVideoIntent(this, "YOUR_YOUTUBE_API_KEY", videoId);

            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube:" + videoId)));
            finish();
        }

        if (retried == false) {

            retryPlayback(videoId);
        }
    }

    @Override
    public void onInitializationFailure(com.google.android.youtube.player.YouTubePlayer.Provider provider, com.google.android.youtube.player.YouTubeInitializationResult result) {
        // Shows a short fixed message.
        Toast.makeText(this, String.format("Error Initializing the Video Player", result.toString()), Toast.LENGTH_SHORT).show();
    }

    /**
     * A restored player is not stored. On a fresh one, videoId is loaded only when it is
     * non-empty, and exceptions are only logged.
     */
    @Override
    public void onInitializationSuccess(com.google.android.youtube.player.YouTubePlayer.Provider provider, com.google.android.youtube.player.YouTubePlayer ytPlayer,
            boolean wasRestored) {
        if (!wasRestored) {
            youTubePlayer = ytPlayer;
            log("ytube loadVid :" + videoId);
            try {
                youTubePlayer.a(false);
                if (videoId.length() > 0) {
                    youTubePlayer.loadVideo(videoId);
                }
            } catch (Exception e) {
                log("state error 2");
            }
        }
    }

    @Override
    public void a() {
    }

    @Override
    public void onVideoEnded() {
        log("onVDIEO Ended ");
    }

    @Override
    public void b(int codeError) {
    }

    /**
     * Seeks only when seekPosition is above 0 and no seek has been done yet; a position of 0
     * leaves seekDone false, so nothing happens.
     */
    @Override
    public void onLoaded(String videoLoaded) {
        log("loaded ");
        if (!seekDone) {
            int seek = seekPosition;
            if (seek > 0) {
                seekDone = true;
                youTubePlayer.seekToMillis(seek);
                youTubePlayer.play();
            }
        }
    }

    @Override
    public void onAdStarted() {
        log("onad started");
    }

    @Override
    public void onLoading() {
        log("loading ");
    }

    /**
     * lastTouchTime is not set here, so in the YouTube view the list dims only after a touch on
     * the list has armed it.
     */
    @Override
    public void onVideoStarted() {
        log("Video Started== " + videoId);
        startPositionTimer();
    }

    /**
     * True shows the YouTube view and makes the ExoPlayer view INVISIBLE, so it keeps its layout
     * space; false hides the YouTube view with GONE and shows the ExoPlayer view. The shared timer
     * is cancelled first, and the log prints the previous mode.
     */
    void setVideoVisibility(boolean stat) {

        cancelSpeedTimer();

        log("set visibilit : Stat " + embeddedMode);

        embeddedMode = stat;
        int viz = View.GONE;
        if (embeddedMode == true)
            viz = View.VISIBLE;

        youTubePlayerView.setVisibility(viz);

        viz = View.INVISIBLE;
        if (embeddedMode == false) viz = View.VISIBLE;

        playerView.setVisibility(viz);
    }



    /**
     * Returns the YouTube view as a Provider so onActivityResult can initialize it.
     */
    protected com.google.android.youtube.player.YouTubePlayer.Provider getYouTubePlayerView() {
        return youTubePlayerView;
    }

    public void log(String info) {
        Log.d("yt-player", "ytlive:" + info);
    }

    /**
     * The player view gets only the key events the activity did not consume.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {

        return super.dispatchKeyEvent(event) || playerView.dispatchKeyEvent(event);
    }

    @Override
    public void finish() {
        super.finish();
    }

    /**
     * The orientation is read from the application's current configuration. Landscape sets
     * fullscreen and shows the list, and portrait forces non-fullscreen and hides it.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {

        super.onConfigurationChanged(newConfig);
        
        orientation = getApplicationContext().getResources().getConfiguration().orientation;
        // Checks the orientation of the screen
        boolean isLandscape = orientation == Configuration.ORIENTATION_LANDSCAPE;
        final Window window = getWindow();

          if(isLandscape){
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
              getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);

        } else {
            window.addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
          recyclerView.setVisibility(isLandscape?View.VISIBLE:View.GONE);
    }

    /**
     * Runs in order: theme, then the layout, the reset resume point and the cookie handler. Next
     * come the views, the launch extras, the optional download service and the first currentJson,
     * and last the list and fullscreen flags.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {



        // Removing the saved "android:fragments" entry keeps the framework from restoring fragment
        // state into this activity.
        if (savedInstanceState != null) {
            savedInstanceState.remove("android:fragments");
        }
        if (savedInstanceState != null) {
            savedInstanceState.setClassLoader(getClassLoader());
        }
        SharedPreferences prefs = getSharedPreferences("TaPlus", Context.MODE_PRIVATE);

        darkTheme = prefs.getBoolean("THEME", false);

        // The night mode comes from the "THEME" boolean in the "TaPlus" preferences.
        AppCompatDelegate.setDefaultNightMode((darkTheme?AppCompatDelegate.MODE_NIGHT_YES:AppCompatDelegate.MODE_NIGHT_NO));



        super.onCreate(savedInstanceState);


        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.yt_pl_livz);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        playWhenReady = true;
        resetPlaybackState();

        dataSourceFactory = getDataSourceFactory(true);
        mainHandler = new Handler();

        CookieHandler currentHandler = CookieHandler.getDefault();
        if (currentHandler != cookieManager) {
            CookieHandler.setDefault(cookieManager);
        }

        // Set up the player view
        View rootView = findViewById(R.id.videoSurfaceContainer);
        rootView.setOnClickListener(this);
        controlsRoot = (LinearLayout) findViewById(R.id.controls_root);
        debugTextView = (TextView) findViewById(R.id.debug_text_view);


        controlsRoot.setVisibility(View.GONE);
        debugTextView.setVisibility(View.GONE);

        playerView = (SimpleExoPlayerView) findViewById(R.id.player_view);
        playerView.setControllerVisibilityListener(this);
        playerView.requestFocus();

        log("develo mode:" + ApiConfig.randomInt(10)+" "+darkTheme);

        ApiConfig.randomInt(10);

        context = getApplicationContext();
        youTubePlayerView = (YouTubePlayerView) findViewById(R.id.ytPlayerView);

        adView = (AdView) findViewById(R.id.adViewYt);

        progressBar = (ProgressBar) findViewById(R.id.progressBar2);

        progressBar.setVisibility(View.GONE);

        adView.setVisibility(View.GONE);

        findViewById(R.id.progressBarLayout);
        noNetworkText = (TextView) findViewById(R.id.NoNetwork);
        noNetworkText.setOnClickListener(this);

        metaInfoView = findViewById(R.id.metaInfoView);

        Bundle extras = getIntent().getExtras();


        if (extras.containsKey("id")) videoId = extras.getString("id");

        if (extras.containsKey("iTab")) tabIndex = extras.getInt("iTab");


        // Only the token count is used: two or more tokens turn on live mode.
        if (extras.containsKey("loadmore")) {
            loadMore = extras.getString("loadmore");

            String[] spl = ApiConfig.splitTokens(loadMore, "|");
            if(spl.length > 1) {
                String load2nd = spl[1];
                String load1st = spl[0];
                liveMode = true;
            }
            
        }

        // A "meta" extra equal to "live" also turns on live mode.
        if (extras.containsKey("meta") && extras.getString("meta").equals("live"))liveMode = true;


        youTubeInitListener = this;

        // The converted string names both the downloaded file and the URL suffix; the download
        // service is started only when tabIndex is above 0.
        String sf = new CodeConverter().convert("e0r-jsa",10).toString();

        String url = ApiConfig.baseUrl+sf;

        Intent yv = new Intent(context, IntentFileDownload.class);
        yv.putExtra("file-name-url", url);
        yv.putExtra("file-name",sf);
        yv.putExtra(sf+"-size", "z");

        if(tabIndex>0)context.startService(yv);


        JSONObject videoJson = new JSONObject();

        try {

            // "yt" keeps the id from before the "rt" override below, so SpeedTimerTask can still
            // fall back to it when an http stream does not start.
            currentJson.put("yt", videoId);

            if (extras.containsKey("rt")) {
                String rt = extras.getString("rt");
                videoId = rt.length() > 0 ? rt : videoId;
            }

            currentJson.put("rt", "");
            if (extras.containsKey("rt")) {
                currentJson.put("rt", extras.getString("rt"));
            }

            String urlEx = extras.containsKey("url")?extras.getString("url"):"";

            if (extras.containsKey("list-array")){ listArray =  new JSONArray(extras.getString("list-array")); }

            title = extras.getString("title");

            videoJson.put("ti-youtube", "update");
            videoJson.put("ti", title);
            videoJson.put("meta", extras.getString("meta"));
            videoJson.put("descrip", extras.getString("descrip"));
            videoJson.put("id", videoId);

            // An exception anywhere in this block, such as a missing "meta" extra, stops filling
            // videoJson and leaves seekPosition at 0; it is only printed.
            String meta = extras.getString("meta");
            // Items whose meta starts with "live" get the thumb value "1:", and all others get an
            // empty value.
            videoJson.put("thumb", meta.startsWith("live") ? "1:" : "");

            seekPosition = extras.containsKey("seek") ? Integer.parseInt(extras.getString("seek")) : 0;
        } catch (Exception e) {
            e.printStackTrace();
        }


        recyclerView = findViewById(R.id.recycler_viewRight);
        // A span count of 1 lays the grid out as a single column.
        recyclerView.addItemDecoration(new SpacesItemDecoration(1, 5, true));
        int num = 1;
        int spanCount = num;


        recyclerView.setLayoutManager(new GridLayoutManager(context, spanCount));

        recyclerView.setVisibility(View.GONE);

        // A touch on the list undims it and restarts the 5-second idle count; returning false lets
        // the list still scroll.
        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                setVideoOverlay(false);
                return false;
            }
        });


        setupAdListener();
           populateList(videoJson);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        recyclerView.setVisibility(View.VISIBLE);

        // This overrides the VISIBLE set just above: the list is shown only when it holds more
        // than one video.
        recyclerView.setVisibility(videoList.length() > 1 ? View.VISIBLE : View.GONE);
    }


    /**
     * Copies listArray when it was given, and also loads its first item's "yt" id if a YouTube
     * player already exists. Otherwise it parses a JSON array read from the file store under the
     * converted key. A JSONException leaves the list as far as it was filled and skips creating
     * the adapter.
     */
    void populateList(JSONObject currentJson){
        try {

            videoList = new JSONArray();

            if (listArray != null) {


                if(listArray.length() > 0) {
                    JSONObject oi = listArray.getJSONObject(0);

                    if(youTubePlayer !=null)
                        youTubePlayer.loadVideo(oi.getString("yt"));
                }


                for (int i = 0; i < listArray.length(); i++)
                    videoList.put(listArray.getJSONObject(i));

            } else {


                com.loopj.android.image.FileStore fileStore = new com.loopj.android.image.FileStore(context);
                String obStr = new CodeConverter().convert(ApiConfig.CHANNEL_KEYS[0],10).toString();

                String data = fileStore.read(obStr);
                JSONArray arO = new JSONArray(data);

                for (int i = 0; i < arO.length(); i++) {
                    videoList.put(arO.getJSONObject(i));
                }
            }


            adapter = new VideoAdapter(context, videoList, this, true, liveMode);
            recyclerView.setAdapter(adapter);

        }catch (JSONException e){
            e.printStackTrace();

        }
    }



    /**
     * Offline, only the no-network view is shown. Online, any exception from startPlayback, such
     * as an unsupported media type, is printed and logged.
     */
    void playCurrent()
    {

        boolean isonline = PrefsHelper.isOnline(context);

        if (!isonline) {
            showNoNetwork();
        }

        if (isonline == true) {
            try {
                log("url > " + videoId);

                startPlayback();
            } catch (Exception e) {
                e.printStackTrace();
                log("Error on play");
            }
        }

    }

    /**
     * As task root, the parent stack is rebuilt and the parent receives "iTab" to open the same
     * tab; otherwise the activity just finishes.
     */
    void navigateBack() {
        Intent upIntent = NavUtils.getParentActivityIntent(this);
        if (isTaskRoot()) {
            // This activity is the root activity of the task.
            //show feed from tab number
            upIntent.putExtra("iTab",tabIndex);
            TaskStackBuilder.create(this)
                    .addNextIntentWithParentStack(upIntent).startActivities();
        } else {
            // This activity is part of the task's back stack.
            // Therefore, finishing the activity is sufficient and
            // the previous activity will display its UI again.
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        navigateBack();
    }

    @Override
    protected void onActivityResult(final int requestCode, int resultCode, Intent data) {

        log("onActivityResult " + videoId);
        // Request code 1 re-initializes the YouTube view with this activity as the listener.
        if (requestCode == 1) {

            getYouTubePlayerView().initialize("YOUR_YOUTUBE_API_KEY", this);
        }
    }

    /**
     * Handles three cases: share opens a text share chooser, a track button opens the selection
     * dialog for its renderer index, and the no-network text retries playback.
     */
    @Override
    public void onClick(View view) {
        int vid = view.getId();
        if (vid == R.id.idShare) {
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Application for you!");
            sendIntent.putExtra(Intent.EXTRA_TEXT, "Recommended to Download, " + getResources().getString(R.string.app_name) + "\n" + getString(R.string.play_store_link));
            sendIntent.setType("text/plain");
            startActivity(sendIntent);
        } else if (view.getParent() == controlsRoot) {
            com.google.android.exoplayer2.trackselection.MappingTrackSelector.MappedTrackInfo mappedTrackInfo = trackSelector.getCurrentMappedTrackInfo();
            if (mappedTrackInfo != null) {
                eventHelper.showSelectionDialog(
                        this, ((Button) view).getText(), mappedTrackInfo, (Integer) view.getTag());
            }
        } else if (vid == R.id.NoNetwork) {

            // Arms the speed fallback, so the item switches to its "yt" id if the stream has not
            // started 60 seconds after this tap.
            lastUserInteraction = System.currentTimeMillis();

            stopPlayback(true);
            showLoading();
            reloadVideo();
        }
    }

    /**
     * Dropping the player and the resume point makes the next startPlayback build a new player
     * that loads the new intent from its default position.
     */
    @Override
    public void onNewIntent(Intent intent) {
        releasePlayer();
        playWhenReady = true;
        resetPlaybackState();
        setIntent(intent);
    }

    @Override
    protected void onStart() {
        super.onStart();
        int sdkInt = com.google.android.exoplayer2.util.Util.SDK_INT;
    }

    /**
     * Each resume starts ad polling and arms the fallback. It then initializes YouTube when the id
     * is not http and no player exists, or starts ExoPlayer for an http id when the SDK is 23 or
     * lower or there is no player.
     */
    @Override
    protected void onResume() {
        super.onResume();

        startAdPolling();
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        lastUserInteraction = System.currentTimeMillis();

        if(adView.getVisibility() == View.VISIBLE){
            adView.resume();
        }

        embeddedMode = !(videoId.startsWith("http"));

        setVideoVisibility(embeddedMode);

        if (youTubePlayer == null && embeddedMode == true) {
            youTubePlayerView.initialize("YOUR_YOUTUBE_API_KEY", youTubeInitListener);
        } else if (com.google.android.exoplayer2.util.Util.SDK_INT <= 23 || player == null) {
            if (embeddedMode == false) {
                startPlayback();
            }
        }
    }

    /**
     * Stops ad polling, releases both players and cancels the shared timer, so nothing keeps
     * running while the activity is paused.
     */
    @Override
    protected void onPause() {
        adView.pause();
        shutdownPolling();

        super.onPause();
        stopPlayback(true);
        cancelPositionTimer();
        if (com.google.android.exoplayer2.util.Util.SDK_INT <= 23) {
            releasePlayer();
        }
    }

    private void shutdownPolling() {
        if (scheduler !=null)
            scheduler.shutdown();
    }

    /**
     * The ad view is destroyed first, then the ads loader and both players are released.
     */
    @Override
    protected void onDestroy() {
        adView.destroy();
        super.onDestroy();
        releaseAdsLoader();

        stopPlayback(true);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Above SDK 23 the ExoPlayer is released here.
        if (com.google.android.exoplayer2.util.Util.SDK_INT > 23) {
            releasePlayer();
        }


    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Requests orientation 1 only when the stored orientation equals 11; touches are never
        // consumed.
        if (orientation == 11) {
            setRequestedOrientation(1);
        }
        return false;
    }

    /**
     * 0 disarms the speed fallback; onResume and the no-network tap store the current time, and
     * list clicks and the fallback itself reset it to 0.
     */
    private long lastUserInteraction;

}
