/*
 * Stand-in for ExoPlayer's UnsupportedDrmException (not served): reason 1 is an unsupported scheme,
 * 2 a failure to make the DRM object.
 */
package com.google.android.exoplayer2.drm;

public final class UnsupportedDrmException extends Exception {

    /** The reason: 1 unsupported scheme, 2 instantiation error. */
    public final int reason;

    public UnsupportedDrmException(int reason) {
        this.reason = reason;
    }
}
