/*
 * Stand-in for ExoPlayer's SsMediaSource (not served), under the name the players call: a
 * SmoothStreaming stream. It keeps what it is given.
 */
package e.e.b.a.n0.c0;

import android.net.Uri;
import android.os.Handler;

import e.e.b.a.n0.MediaSourceEventListener;
import e.e.b.a.n0.n;

public final class d_2 implements n {
    public final Uri uri;
    public final com.google.android.exoplayer2.upstream.DataSource.Factory manifestDataSourceFactory;
    public final a_2.a_3 chunkSourceFactory;
    public final Handler eventHandler;
    public final MediaSourceEventListener eventListener;

    public d_2(Uri uri, com.google.android.exoplayer2.upstream.DataSource.Factory manifestDataSourceFactory, a_2.a_3 chunkSourceFactory,
            Handler eventHandler, MediaSourceEventListener eventListener) {
        this.uri = uri;
        this.manifestDataSourceFactory = manifestDataSourceFactory;
        this.chunkSourceFactory = chunkSourceFactory;
        this.eventHandler = eventHandler;
        this.eventListener = eventListener;
    }
}
