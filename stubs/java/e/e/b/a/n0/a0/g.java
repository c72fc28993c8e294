/*
 * Stand-in for ExoPlayer's DefaultDashChunkSource (not served), under the name the players call; it
 * holds the chunk-source factory (g.a_2).
 */
package e.e.b.a.n0.a0;

public final class g {

    private g() {
    }

    /** DefaultDashChunkSource.Factory: keeps its data-source factory. */
    public static final class a_2 {
        public final com.google.android.exoplayer2.upstream.DataSource.Factory dataSourceFactory;

        public a_2(com.google.android.exoplayer2.upstream.DataSource.Factory dataSourceFactory) {
            this.dataSourceFactory = dataSourceFactory;
        }
    }
}
