/*
 * Stand-in for the YouTube Android Player API's YouTubePlayerView (not served): a view that, when
 * initialized, hands its listener a new player object (e_2). It shows nothing.
 */
package com.google.android.youtube.player;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class YouTubePlayerView extends FrameLayout implements e_2.f_2 {

    /** The player last handed out, or null. */
    public e_2 player;

    public YouTubePlayerView(Context context) {
        super(context);
    }

    public YouTubePlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public YouTubePlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** initialize(developerKey, listener): initialization always succeeds, with a new player. */
    @Override
    public void a(String developerKey, e_2.c_2 listener) {
        player = new e_2();
        listener.a(this, player, false);
    }
}
