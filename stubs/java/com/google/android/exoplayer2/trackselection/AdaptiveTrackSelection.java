/*
 * Stand-in for ExoPlayer's AdaptiveTrackSelection (not served); it holds the selection factory.
 */
package com.google.android.exoplayer2.trackselection;

public final class AdaptiveTrackSelection {

    private AdaptiveTrackSelection() {
    }

    /** Keeps its bandwidth meter. */
    public static final class Factory {
        public final com.google.android.exoplayer2.upstream.DefaultBandwidthMeter bandwidthMeter;

        public Factory(com.google.android.exoplayer2.upstream.DefaultBandwidthMeter bandwidthMeter) {
            this.bandwidthMeter = bandwidthMeter;
        }
    }
}
