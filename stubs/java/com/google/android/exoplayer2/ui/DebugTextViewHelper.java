/*
 * Stand-in for ExoPlayer's DebugTextViewHelper (not served): while
 * started, writes the player's play flag, state and window into a TextView on each state change.
 */
package com.google.android.exoplayer2.ui;

import android.widget.TextView;

import e.e.b.a.f0;
import e.e.b.a.y;

public final class DebugTextViewHelper {

    private final f0 player;
    private final TextView textView;
    private boolean started;

    public DebugTextViewHelper(f0 player, TextView textView) {
        this.player = player;
        this.textView = textView;
    }

    public void start() {
        if (started) {
            return;
        }
        started = true;
        player.a(listener);
        updateText();
    }

    /** The text is no longer updated. */
    public void stop() {
        // Here stop only clears the flag, while ExoPlayer's stop also removes its player listener
        // and its pending refresh.
        started = false;
    }

    /**
     * The text is refreshed only from callbacks here, while ExoPlayer's version also refreshes
     * every second and adds format lines.
     */
    private void updateText() {
        if (started) {
            textView.setText("playWhenReady:" + player.j() + " playbackState:" + player.playbackState
                    + " window:" + player.o());
        }
    }

    private final y.b_2 listener = new y.b_2() {
        @Override
        public void a(e.e.b.a.g0 timeline, Object manifest, int reason) {
        }

        @Override
        public void a(com.google.android.exoplayer2.source.TrackGroupArray trackGroups, com.google.android.exoplayer2.trackselection.TrackSelectionArray trackSelections) {
        }

        @Override
        public void a(boolean isLoading) {
        }

        @Override
        public void a(boolean playWhenReady, int playbackState) {
            updateText();
        }

        @Override
        public void a(int repeatMode) {
        }

        @Override
        public void b(boolean shuffleModeEnabled) {
        }

        @Override
        public void a(e.e.b.a.h error) {
        }

        @Override
        public void b(int reason) {
            updateText();
        }

        @Override
        public void a(e.e.b.a.w playbackParameters) {
        }

        @Override
        public void a() {
        }
    };
}
