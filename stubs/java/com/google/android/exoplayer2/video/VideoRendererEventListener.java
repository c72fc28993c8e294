/*
 * Stand-in for ExoPlayer's VideoRendererEventListener (not served). The stand-in player renders no
 * video, so it is never told anything.
 */
package com.google.android.exoplayer2.video;

public interface VideoRendererEventListener {
}
