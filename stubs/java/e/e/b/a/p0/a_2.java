/*
 * Stand-in for ExoPlayer's AdaptiveTrackSelection (not served), under the name the players call; it
 * holds the selection factory (a_2.a_3).
 */
package e.e.b.a.p0;

public final class a_2 {

    private a_2() {
    }

    /** AdaptiveTrackSelection.Factory: keeps its bandwidth meter. */
    public static final class a_3 {
        public final com.google.android.exoplayer2.upstream.DefaultBandwidthMeter bandwidthMeter;

        public a_3(com.google.android.exoplayer2.upstream.DefaultBandwidthMeter bandwidthMeter) {
            this.bandwidthMeter = bandwidthMeter;
        }
    }
}
