/*
 * Stand-in for ExoPlayer's TrackSelectionArray (not served), under the name the players call: the
 * tracks selected for each renderer. The stand-in sources have no tracks, so nothing is selected.
 */
package e.e.b.a.p0;

public final class h {
}
