/*
 * Stand-in for ExoPlayer's ExoPlayerFactory (not served), under the name the players call.
 */
package e.e.b.a;

public final class j {

    private j() {
    }

    /** newSimpleInstance(renderersFactory, trackSelector). */
    public static f0 a(g renderersFactory, e.e.b.a.p0.e_2 trackSelector) {
        return new f0(renderersFactory, trackSelector);
    }
}
