/*
 * Stand-in for ExoPlayer's DashMediaSource (not served), under the name the players call: a DASH
 * stream. It keeps what it is given.
 */
package e.e.b.a.n0.a0;

import android.net.Uri;
import android.os.Handler;

import e.e.b.a.n0.MediaSourceEventListener;
import e.e.b.a.n0.n;

public final class d_2 implements n {
    public final Uri uri;
    public final com.google.android.exoplayer2.upstream.DataSource.Factory manifestDataSourceFactory;
    public final g.a_2 chunkSourceFactory;
    public final Handler eventHandler;
    public final MediaSourceEventListener eventListener;

    public d_2(Uri uri, com.google.android.exoplayer2.upstream.DataSource.Factory manifestDataSourceFactory, g.a_2 chunkSourceFactory,
            Handler eventHandler, MediaSourceEventListener eventListener) {
        this.uri = uri;
        this.manifestDataSourceFactory = manifestDataSourceFactory;
        this.chunkSourceFactory = chunkSourceFactory;
        this.eventHandler = eventHandler;
        this.eventListener = eventListener;
    }
}
