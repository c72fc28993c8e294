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
        public final e.e.b.a.q0.g.a_2 dataSourceFactory;

        public a_3(e.e.b.a.q0.g.a_2 dataSourceFactory) {
            this.dataSourceFactory = dataSourceFactory;
        }
    }
}
