/*
 * Stand-in for ExoPlayer's DefaultSsChunkSource (not served); it holds the chunk-source factory.
 */
package com.google.android.exoplayer2.source.smoothstreaming;

public final class DefaultSsChunkSource {

    private DefaultSsChunkSource() {
    }

    /** DefaultSsChunkSource.Factory: keeps its data-source factory. */
    public static final class Factory {
        public final com.google.android.exoplayer2.upstream.DataSource.Factory dataSourceFactory;

        public Factory(com.google.android.exoplayer2.upstream.DataSource.Factory dataSourceFactory) {
            this.dataSourceFactory = dataSourceFactory;
        }
    }
}
