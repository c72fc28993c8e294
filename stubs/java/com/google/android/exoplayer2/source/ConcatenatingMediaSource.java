/*
 * Stand-in for ExoPlayer's ConcatenatingMediaSource (not served): several sources played one after
 * another. It keeps them.
 */
package com.google.android.exoplayer2.source;

public final class ConcatenatingMediaSource implements MediaSource {
    public final MediaSource[] mediaSources;

    public ConcatenatingMediaSource(MediaSource... mediaSources) {
        this.mediaSources = mediaSources;
    }
}
