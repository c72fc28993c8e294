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
        public final e.e.b.a.q0.l bandwidthMeter;

        public a_3(e.e.b.a.q0.l bandwidthMeter) {
            this.bandwidthMeter = bandwidthMeter;
        }
    }
}
