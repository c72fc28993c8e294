/*
 * Stand-in for ExoPlayer's HttpDataSource (not served): a data source over HTTP, made by a Factory.
 */
package com.google.android.exoplayer2.upstream;

public interface HttpDataSource extends DataSource {

    /** Makes HTTP data sources. */
    interface Factory extends DataSource.Factory {
    }
}
