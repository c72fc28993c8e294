/*
 * Stand-in for ExoPlayer's TrackGroupArray (not served): how many track groups a source or renderer
 * has (the groups themselves are not kept).
 */
package com.google.android.exoplayer2.source;

public final class TrackGroupArray {
    /** The number of track groups. */
    public final int length;

    public TrackGroupArray(int length) {
        this.length = length;
    }
}
