/*
 * Stand-in for ExoPlayer's HlsMediaSource (not served): an HLS stream. It keeps what it is given.
 */
package com.google.android.exoplayer2.source.hls;

import android.net.Uri;
import android.os.Handler;

import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.MediaSourceEventListener;

public final class HlsMediaSource implements MediaSource {
    public final Uri uri;
    public final com.google.android.exoplayer2.upstream.DataSource.Factory dataSourceFactory;
    public final Handler eventHandler;
    public final MediaSourceEventListener eventListener;

    /**
     * This stub only stores its arguments, while ExoPlayer's version loads the HLS playlists and
     * segments once prepared.
     */
    public HlsMediaSource(Uri uri, com.google.android.exoplayer2.upstream.DataSource.Factory dataSourceFactory, Handler eventHandler,
            MediaSourceEventListener eventListener) {
        this.uri = uri;
        this.dataSourceFactory = dataSourceFactory;
        this.eventHandler = eventHandler;
        this.eventListener = eventListener;
    }
}
