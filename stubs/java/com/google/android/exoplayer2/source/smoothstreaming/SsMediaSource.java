/*
 * Stand-in for ExoPlayer's SsMediaSource (not served): a SmoothStreaming stream. It keeps what it is
 * given.
 */
package com.google.android.exoplayer2.source.smoothstreaming;

import android.net.Uri;
import android.os.Handler;

import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.MediaSourceEventListener;

public final class SsMediaSource implements MediaSource {
    public final Uri uri;
    public final com.google.android.exoplayer2.upstream.DataSource.Factory manifestDataSourceFactory;
    public final DefaultSsChunkSource.Factory chunkSourceFactory;
    public final Handler eventHandler;
    public final MediaSourceEventListener eventListener;

    /**
     * This stub only stores its arguments, while ExoPlayer's version fetches the SmoothStreaming
     * manifest and loads chunks once a player prepares it.
     */
    public SsMediaSource(Uri uri, com.google.android.exoplayer2.upstream.DataSource.Factory manifestDataSourceFactory,
            DefaultSsChunkSource.Factory chunkSourceFactory, Handler eventHandler, MediaSourceEventListener eventListener) {
        this.uri = uri;
        this.manifestDataSourceFactory = manifestDataSourceFactory;
        this.chunkSourceFactory = chunkSourceFactory;
        this.eventHandler = eventHandler;
        this.eventListener = eventListener;
    }
}
