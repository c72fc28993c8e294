/*
 * Stand-in for ExoPlayer's TrackGroupArray (not served), under the name the players call: how many
 * track groups a source or renderer has (the groups themselves are not kept).
 */
package e.e.b.a.n0;

public final class w {
    /** The number of track groups. */
    public final int a;

    public w(int length) {
        a = length;
    }
}
