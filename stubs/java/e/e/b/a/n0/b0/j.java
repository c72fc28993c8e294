/*
 * Stand-in for ExoPlayer's HlsMediaSource (not served), under the name the players call: an HLS
 * stream. It keeps what it is given.
 */
package e.e.b.a.n0.b0;

import android.net.Uri;
import android.os.Handler;

import e.e.b.a.n0.MediaSourceEventListener;
import e.e.b.a.n0.n;

public final class j implements n {
    public final Uri uri;
    public final com.google.android.exoplayer2.upstream.DataSource.Factory dataSourceFactory;
    public final Handler eventHandler;
    public final MediaSourceEventListener eventListener;

    public j(Uri uri, com.google.android.exoplayer2.upstream.DataSource.Factory dataSourceFactory, Handler eventHandler,
            MediaSourceEventListener eventListener) {
        this.uri = uri;
        this.dataSourceFactory = dataSourceFactory;
        this.eventHandler = eventHandler;
        this.eventListener = eventListener;
    }
}
