/*
 * Turns player callbacks into debug lines under the "EventLogger" tag, with player failures logged
 * at error level together with their throwable. Most lines carry a session time in seconds counted
 * from when this logger was built, so one instance per playback makes times relative to that
 * playback's start. The tracks line does not use the arrays it receives; it reads the current
 * mapping from the DefaultTrackSelector given to the constructor. The loading, repeat-mode,
 * shuffle and discontinuity lines show only their value and no time.
 */
package com.calrelio;

import android.util.Log;

/**
 * Logs what the ExoPlayer stand-in tells the players: state, seeks, tracks, errors. It is handed to
 * the player, the DRM session manager and the media sources as their listener.
 */
public class EventLogger implements e.e.b.a.y.b_2, com.google.android.exoplayer2.metadata.MetadataOutput,
        com.google.android.exoplayer2.audio.AudioRendererEventListener,
        com.google.android.exoplayer2.video.VideoRendererEventListener,
        com.google.android.exoplayer2.drm.DefaultDrmSessionManager.EventListener,
        com.google.android.exoplayer2.source.MediaSourceEventListener {

    private static final String TAG = "EventLogger";

    private final com.google.android.exoplayer2.trackselection.DefaultTrackSelector trackSelector;
    /**
     * Wall-clock milliseconds at construction, the zero point of every session time.
     */
    private final long startTimeMs;

    public EventLogger(com.google.android.exoplayer2.trackselection.DefaultTrackSelector trackSelector) {
        this.trackSelector = trackSelector;
        startTimeMs = System.currentTimeMillis();
    }

    @Override
    public void a(e.e.b.a.g0 timeline, Object manifest, int reason) {
        Log.d(TAG, "timelineChanged [" + sessionTime() + ", " + reason + "]");
    }

    @Override
    public void a(com.google.android.exoplayer2.source.TrackGroupArray trackGroups, com.google.android.exoplayer2.trackselection.TrackSelectionArray trackSelections) {
        // Taken from the selector rather than the arguments. It is null before the selector has
        // mapped any tracks, which logs "no mapped tracks".
        com.google.android.exoplayer2.trackselection.MappingTrackSelector.MappedTrackInfo trackInfo = trackSelector.getCurrentMappedTrackInfo();
        if (trackInfo == null) {
            Log.d(TAG, "tracksChanged [" + sessionTime() + ", no mapped tracks]");
            return;
        }
        StringBuilder renderers = new StringBuilder();
        // One entry per renderer, comma-separated. Example: "renderer 0: 3 groups, renderer 1: 1
        // groups".
        for (int i = 0; i < trackInfo.length; i++) {
            renderers.append(i == 0 ? "" : ", ").append("renderer ").append(i).append(": ")
                    .append(trackInfo.getTrackGroups(i).length).append(" groups");
        }
        Log.d(TAG, "tracksChanged [" + sessionTime() + ", " + renderers + "]");
    }

    @Override
    public void a(boolean isLoading) {
        Log.d(TAG, "loading [" + isLoading + "]");
    }

    @Override
    public void a(boolean playWhenReady, int playbackState) {
        // The state number is shown as its name through stateString.
        Log.d(TAG, "state [" + sessionTime() + ", " + playWhenReady + ", " + stateString(playbackState) + "]");
    }

    @Override
    public void a(int repeatMode) {
        Log.d(TAG, "repeatMode [" + repeatMode + "]");
    }

    @Override
    public void b(boolean shuffleModeEnabled) {
        Log.d(TAG, "shuffleModeEnabled [" + shuffleModeEnabled + "]");
    }

    @Override
    public void a(e.e.b.a.h error) {
        // Passing the error as the throwable puts its stack trace in the log.
        Log.e(TAG, "playerFailed [" + sessionTime() + "]", error);
    }

    @Override
    public void b(int reason) {
        Log.d(TAG, "positionDiscontinuity [" + reason + "]");
    }

    @Override
    public void a(e.e.b.a.w playbackParameters) {
        Log.d(TAG, "playbackParameters [" + sessionTime() + "]");
    }

    @Override
    public void a() {
        Log.d(TAG, "seekProcessed [" + sessionTime() + "]");
    }

    private String sessionTime() {
        // Example: 1234 ms after construction gives "1.23". Locale.US keeps the decimal point a
        // dot on every device.
        return String.format(java.util.Locale.US, "%.2f", (System.currentTimeMillis() - startTimeMs) / 1000f);
    }

    private static String stateString(int state) {
        // Maps states 1 to 4 to their names. Any other value shows as "?".
        switch (state) {
            case 1:
                return "IDLE";
            case 2:
                return "BUFFERING";
            case 3:
                return "READY";
            case 4:
                return "ENDED";
            default:
                return "?";
        }
    }
}
