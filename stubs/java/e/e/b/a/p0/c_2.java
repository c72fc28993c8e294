/*
 * Stand-in for ExoPlayer's DefaultTrackSelector (not served), under the name the players call. It
 * keeps its adaptive selection factory.
 */
package e.e.b.a.p0;

public final class c_2 extends e_2 {
    public final e.e.b.a.p0.a_2.a_3 adaptiveTrackSelectionFactory;

    public c_2(e.e.b.a.p0.a_2.a_3 adaptiveTrackSelectionFactory) {
        this.adaptiveTrackSelectionFactory = adaptiveTrackSelectionFactory;
    }
}
