/*
 * Stand-in for the YouTube Android Player API's YouTubePlayer (not served), under the names the
 * player screens call, with its nested listener, error and provider types. The player plays and
 * renders nothing: it records what it is told (video, position, playing, fullscreen, released).
 */
package com.google.android.youtube.player;

public class e_2 {

    /** The video last loaded, or null. */
    public String videoId;
    /** The position last sought, in milliseconds (0 after a load). */
    public int positionMillis;
    public boolean playing;
    public boolean fullscreen;
    public boolean released;

    e_2() {
    }

    /** loadVideo(videoId): loads the video and plays it from the start. */
    public void a(String videoId) {
        this.videoId = videoId;
        positionMillis = 0;
        playing = true;
    }

    /** seekToMillis(millis). */
    public void a(int millis) {
        positionMillis = millis;
    }

    /** play(). */
    public void y() {
        playing = true;
    }

    /** pause(). */
    public void w() {
        playing = false;
    }

    /** setFullscreen(fullscreen). */
    public void a(boolean fullscreen) {
        this.fullscreen = fullscreen;
    }

    /** release(). */
    public void a() {
        playing = false;
        released = true;
    }

    /** ErrorReason. */
    public enum a_2 {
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

    /** OnFullscreenListener (never registered by the screens, so never called). */
    public interface b_2 {
    }

    /** OnInitializedListener. */
    public interface c_2 {
        /** onInitializationSuccess(provider, player, wasRestored). */
        void a(f_2 provider, e_2 player, boolean wasRestored);

        /** onInitializationFailure(provider, result). */
        void a(f_2 provider, com.google.android.youtube.player.c_2 result);
    }

    /** PlaybackEventListener (never registered by the screens, so never called). */
    public interface d_2 {
    }

    /** PlayerStateChangeListener (never registered by the screens, so never called). */
    public interface e_3 {
        /** onLoading(). */
        void l();

        /** onLoaded(videoId). */
        void b(String videoId);

        /** onAdStarted(). */
        void c();

        /** onVideoStarted(). */
        void m();

        /** onVideoEnded(). */
        void b();

        /** onError(reason). */
        void a(a_2 reason);
    }

    /** Provider: a view that initializes players. */
    public interface f_2 {
        /** initialize(developerKey, listener). */
        void a(String developerKey, c_2 listener);
    }
}
