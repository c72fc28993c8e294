/*
 * Stand-in for ExoPlayer's PlayerControlView (not served; PlaybackControlView before 2.8): only its
 * VisibilityListener, which the players implement and SimpleExoPlayerView tells when its controls
 * show or hide.
 */
package com.google.android.exoplayer2.ui;

public final class PlayerControlView {

    private PlayerControlView() {
    }

    public interface VisibilityListener {
        void onVisibilityChange(int visibility);
    }
}
