/*
 * Stand-in for ExoPlayer's AudioRendererEventListener (not served). The stand-in player renders no
 * audio, so it is never told anything.
 */
package com.google.android.exoplayer2.audio;

public interface AudioRendererEventListener {
}
