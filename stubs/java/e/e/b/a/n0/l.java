/*
 * Stand-in for ExoPlayer's ExtractorMediaSource (not served), under the name the players call: a
 * progressive media file (mp4, mp3 ...). It keeps what it is given.
 */
package e.e.b.a.n0;

import android.net.Uri;
import android.os.Handler;

public final class l implements n {
    public final Uri uri;
    public final com.google.android.exoplayer2.upstream.DataSource.Factory dataSourceFactory;
    public final e.e.b.a.k0.c_2 extractorsFactory;
    public final Handler eventHandler;
    public final MediaSourceEventListener eventListener;

    public l(Uri uri, com.google.android.exoplayer2.upstream.DataSource.Factory dataSourceFactory, e.e.b.a.k0.c_2 extractorsFactory,
            Handler eventHandler, MediaSourceEventListener eventListener) {
        this.uri = uri;
        this.dataSourceFactory = dataSourceFactory;
        this.extractorsFactory = extractorsFactory;
        this.eventHandler = eventHandler;
        this.eventListener = eventListener;
    }
}
