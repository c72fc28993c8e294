/*
 * Stand-in for ExoPlayer's FrameworkMediaCrypto (not served). Only a type argument.
 */
package com.google.android.exoplayer2.drm;

public final class FrameworkMediaCrypto {

    private FrameworkMediaCrypto() {
    }
}
