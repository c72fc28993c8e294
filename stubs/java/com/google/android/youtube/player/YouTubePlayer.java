/*
 * Stand-in for the YouTube Android Player API's YouTubePlayer (not served), with its nested listener, error and provider types. The player plays and
 * renders nothing: it records what it is told (video, position, playing, fullscreen, released).
 */
package com.google.android.youtube.player;

public class YouTubePlayer {

    /** The video last loaded, or null. */
    public String videoId;
    /** The position last sought, in milliseconds (0 after a load). */
    public int positionMillis;
    public boolean playing;
    public boolean fullscreen;
    public boolean released;

    YouTubePlayer() {
    }

    /** Loads the video and plays it from the start. */
    public void loadVideo(String videoId) {
        this.videoId = videoId;
        positionMillis = 0;
        playing = true;
    }

    public void seekToMillis(int millis) {
        positionMillis = millis;
    }

    public void play() {
        playing = true;
    }

    public void pause() {
        playing = false;
    }

    /** Kept as fullscreen; the real name (setFullscreen or another boolean setter) is not established. */
    public void a(boolean fullscreen) {
        this.fullscreen = fullscreen;
    }

    public void release() {
        playing = false;
        released = true;
    }

    public enum ErrorReason {
        EMBEDDING_DISABLED,
        BLOCKED_FOR_APP,
        NOT_PLAYABLE,
        NETWORK_ERROR,
        UNAUTHORIZED_OVERLAY,
        PLAYER_VIEW_TOO_SMALL,
        PLAYER_VIEW_NOT_VISIBLE,
        EMPTY_PLAYLIST,
        AUTOPLAY_DISABLED,
        USER_DECLINED_RESTRICTED_CONTENT,
        USER_DECLINED_HIGH_BANDWIDTH,
        UNEXPECTED_SERVICE_DISCONNECTION,
        INTERNAL_ERROR,
        UNKNOWN
    }

    /** Never registered by the screens, so never called. */
    public interface OnFullscreenListener {
    }

    public interface OnInitializedListener {
        void onInitializationSuccess(Provider provider, YouTubePlayer player, boolean wasRestored);

        void onInitializationFailure(Provider provider, YouTubeInitializationResult result);
    }

    /** Never registered by the screens, so never called. */
    public interface PlaybackEventListener {
    }

    /** Never registered by the screens, so never called. */
    public interface PlayerStateChangeListener {
        void onLoading();

        void onLoaded(String videoId);

        void onAdStarted();

        void onVideoStarted();

        void onVideoEnded();

        void onError(ErrorReason reason);
    }

    /** A view that initializes players. */
    public interface Provider {
        void initialize(String developerKey, OnInitializedListener listener);
    }
}
