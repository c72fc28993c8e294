/*
 * Stand-in for ExoPlayer's MediaSourceEventListener (not served): told of a media source's loads.
 * The stand-in sources load nothing, so it is never told anything.
 */
package com.google.android.exoplayer2.source;

public interface MediaSourceEventListener {
}
