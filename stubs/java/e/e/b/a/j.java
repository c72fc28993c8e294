/*
 * Stand-in for ExoPlayer's ExoPlayerFactory (not served), under the name the players call.
 */
package e.e.b.a;

public final class j {

    private j() {
    }

    /** newSimpleInstance(renderersFactory, trackSelector). */
    public static f0 a(g renderersFactory, com.google.android.exoplayer2.trackselection.MappingTrackSelector trackSelector) {
        return new f0(renderersFactory, trackSelector);
    }
}
