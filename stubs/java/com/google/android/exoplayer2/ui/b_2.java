/*
 * Stand-in for ExoPlayer's PlaybackControlView.VisibilityListener (not served), under the name the
 * players call: told when the player view's controls show or hide.
 */
package com.google.android.exoplayer2.ui;

public interface b_2 {
    /** onVisibilityChange(visibility). */
    void d(int visibility);
}
