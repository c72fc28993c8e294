/*
 * Stand-in for ExoPlayer's HttpMediaDrmCallback (not served), under the name the players call. It
 * keeps the license URL, the data-source factory and the key request properties; nothing is sent.
 */
package e.e.b.a.j0;

import java.util.HashMap;
import java.util.Map;

public final class l {
    public final String licenseUrl;
    public final com.google.android.exoplayer2.upstream.HttpDataSource.Factory dataSourceFactory;
    public final Map<String, String> keyRequestProperties = new HashMap<>();

    public l(String licenseUrl, com.google.android.exoplayer2.upstream.HttpDataSource.Factory dataSourceFactory) {
        this.licenseUrl = licenseUrl;
        this.dataSourceFactory = dataSourceFactory;
    }

    /** setKeyRequestProperty(name, value). */
    public void a(String name, String value) {
        keyRequestProperties.put(name, value);
    }
}
