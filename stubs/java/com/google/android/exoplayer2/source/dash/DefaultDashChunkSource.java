/*
 * Stand-in for ExoPlayer's DefaultDashChunkSource (not served); it holds the chunk-source factory.
 */
package com.google.android.exoplayer2.source.dash;

public final class DefaultDashChunkSource {

    private DefaultDashChunkSource() {
    }

    /** DefaultDashChunkSource.Factory: keeps its data-source factory. */
    public static final class Factory {
        public final com.google.android.exoplayer2.upstream.DataSource.Factory dataSourceFactory;

        public Factory(com.google.android.exoplayer2.upstream.DataSource.Factory dataSourceFactory) {
            this.dataSourceFactory = dataSourceFactory;
        }
    }
}
