/*
 * Stand-in for ExoPlayer's DefaultHttpDataSourceFactory (not served): an HTTP data-source factory
 * with a user agent and a transfer listener. It keeps what it is given.
 */
package com.google.android.exoplayer2.upstream;

public final class DefaultHttpDataSourceFactory implements HttpDataSource.Factory {
    public final String userAgent;
    public final TransferListener listener;

    public DefaultHttpDataSourceFactory(String userAgent, TransferListener listener) {
        this.userAgent = userAgent;
        this.listener = listener;
    }
}
