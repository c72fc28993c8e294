/*
 * Stand-in for ExoPlayer's DashMediaSource (not served): a DASH stream. It keeps what it is given.
 */
package com.google.android.exoplayer2.source.dash;

import android.net.Uri;
import android.os.Handler;

import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.MediaSourceEventListener;

public final class DashMediaSource implements MediaSource {
    public final Uri uri;
    public final com.google.android.exoplayer2.upstream.DataSource.Factory manifestDataSourceFactory;
    public final DefaultDashChunkSource.Factory chunkSourceFactory;
    public final Handler eventHandler;
    public final MediaSourceEventListener eventListener;

    /**
     * This stub only stores its arguments, while ExoPlayer's version fetches the DASH manifest and
     * loads chunks when a player prepares it.
     */
    public DashMediaSource(Uri uri, com.google.android.exoplayer2.upstream.DataSource.Factory manifestDataSourceFactory,
            DefaultDashChunkSource.Factory chunkSourceFactory, Handler eventHandler, MediaSourceEventListener eventListener) {
        this.uri = uri;
        this.manifestDataSourceFactory = manifestDataSourceFactory;
        this.chunkSourceFactory = chunkSourceFactory;
        this.eventHandler = eventHandler;
        this.eventListener = eventListener;
    }
}
