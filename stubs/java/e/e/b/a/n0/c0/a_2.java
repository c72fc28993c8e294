/*
 * Stand-in for ExoPlayer's DefaultSsChunkSource (not served), under the name the players call; it
 * holds the chunk-source factory (a_2.a_3).
 */
package e.e.b.a.n0.c0;

public final class a_2 {

    private a_2() {
    }

    /** DefaultSsChunkSource.Factory: keeps its data-source factory. */
    public static final class a_3 {
        public final com.google.android.exoplayer2.upstream.DataSource.Factory dataSourceFactory;

        public a_3(com.google.android.exoplayer2.upstream.DataSource.Factory dataSourceFactory) {
            this.dataSourceFactory = dataSourceFactory;
        }
    }
}
