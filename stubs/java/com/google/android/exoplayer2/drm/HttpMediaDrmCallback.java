/*
 * Stand-in for ExoPlayer's HttpMediaDrmCallback (not served). It keeps the license URL, the
 * data-source factory and the key request properties; nothing is sent.
 */
package com.google.android.exoplayer2.drm;

import java.util.HashMap;
import java.util.Map;

public final class HttpMediaDrmCallback {
    public final String licenseUrl;
    public final com.google.android.exoplayer2.upstream.HttpDataSource.Factory dataSourceFactory;
    public final Map<String, String> keyRequestProperties = new HashMap<>();

    public HttpMediaDrmCallback(String licenseUrl, com.google.android.exoplayer2.upstream.HttpDataSource.Factory dataSourceFactory) {
        this.licenseUrl = licenseUrl;
        this.dataSourceFactory = dataSourceFactory;
    }

    public void setKeyRequestProperty(String name, String value) {
        keyRequestProperties.put(name, value);
    }
}
