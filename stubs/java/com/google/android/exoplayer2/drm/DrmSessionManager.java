/*
 * Stand-in for ExoPlayer's DrmSessionManager (not served).
 */
package com.google.android.exoplayer2.drm;

public interface DrmSessionManager<T> {
}
