/*
 * Stand-in for ExoPlayer's TrackSelectionArray (not served): the tracks selected for each
 * renderer. The stand-in sources have no tracks, so nothing is selected.
 */
package com.google.android.exoplayer2.trackselection;

public final class TrackSelectionArray {
}
