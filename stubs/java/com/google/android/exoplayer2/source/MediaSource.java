/*
 * Stand-in for ExoPlayer's MediaSource (not served). A stand-in source keeps its Uri; its class tells
 * its kind (DASH, SmoothStreaming, HLS, extractor). Nothing is loaded from it.
 */
package com.google.android.exoplayer2.source;

public interface MediaSource {
}
