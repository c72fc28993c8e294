/*
 * Stand-in for ExoPlayer's Player (not served), under the name the players call; it holds the
 * player's event listener (y.b_2).
 */
package e.e.b.a;

public interface y {

    /** Player.EventListener: told of the player's changes. */
    interface b_2 {
        /** onTimelineChanged(timeline, manifest, reason). */
        void a(g0 timeline, Object manifest, int reason);

        /** onTracksChanged(trackGroups, trackSelections). */
        void a(com.google.android.exoplayer2.source.TrackGroupArray trackGroups, com.google.android.exoplayer2.trackselection.TrackSelectionArray trackSelections);

        /** onLoadingChanged(isLoading). */
        void a(boolean isLoading);

        /** onPlayerStateChanged(playWhenReady, playbackState): states 1 idle, 2 buffering, 3 ready, 4 ended. */
        void a(boolean playWhenReady, int playbackState);

        /** onRepeatModeChanged(repeatMode). */
        void a(int repeatMode);

        /** onShuffleModeEnabledChanged(shuffleModeEnabled). */
        void b(boolean shuffleModeEnabled);

        /** onPlayerError(error). */
        void a(h error);

        /** onPositionDiscontinuity(reason): 1 is a seek. */
        void b(int reason);

        /** onPlaybackParametersChanged(playbackParameters). */
        void a(w playbackParameters);

        /** onSeekProcessed(). */
        void a();
    }
}
