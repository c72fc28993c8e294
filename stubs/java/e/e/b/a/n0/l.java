/*
 * Stand-in for ExoPlayer's ExtractorMediaSource (not served), under the name the players call: a
 * progressive media file (mp4, mp3 ...). It keeps what it is given.
 */
package e.e.b.a.n0;

import android.net.Uri;
import android.os.Handler;

public final class l implements n {
    public final Uri uri;
    public final e.e.b.a.q0.g.a_2 dataSourceFactory;
    public final e.e.b.a.k0.c_2 extractorsFactory;
    public final Handler eventHandler;
    public final MediaSourceEventListener eventListener;

    public l(Uri uri, e.e.b.a.q0.g.a_2 dataSourceFactory, e.e.b.a.k0.c_2 extractorsFactory,
            Handler eventHandler, MediaSourceEventListener eventListener) {
        this.uri = uri;
        this.dataSourceFactory = dataSourceFactory;
        this.extractorsFactory = extractorsFactory;
        this.eventHandler = eventHandler;
        this.eventListener = eventListener;
    }
}
