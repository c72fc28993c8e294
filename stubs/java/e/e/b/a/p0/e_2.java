/*
 * Stand-in for ExoPlayer's MappingTrackSelector (not served), under the name the players call: maps a
 * prepared source's track groups onto the player's renderers and keeps that map (e_2.a_2).
 */
package e.e.b.a.p0;

import e.e.b.a.n0.w;

public abstract class e_2 {

    private a_2 mappedTrackInfo;

    /** getCurrentMappedTrackInfo(): null until a source is prepared. */
    public a_2 b() {
        return mappedTrackInfo;
    }

    /**
     * Called by the player when it prepares a source: maps the source's track groups (the stand-in
     * sources have none) onto renderers of the given track types.
     */
    public h selectTracks(int[] rendererTypes) {
        w[] trackGroups = new w[rendererTypes.length];
        for (int i = 0; i < trackGroups.length; i++) {
            trackGroups[i] = new w(0);
        }
        mappedTrackInfo = new a_2(rendererTypes, trackGroups);
        return new h();
    }

    /** MappedTrackInfo: the track groups of each renderer. */
    public static final class a_2 {
        /** The number of renderers. */
        public final int a;
        private final int[] rendererTypes;
        private final w[] trackGroups;

        public a_2(int[] rendererTypes, w[] trackGroups) {
            a = rendererTypes.length;
            this.rendererTypes = rendererTypes;
            this.trackGroups = trackGroups;
        }

        /** getTrackGroups(rendererIndex). */
        public w b(int rendererIndex) {
            return trackGroups[rendererIndex];
        }

        /**
         * getTrackTypeRendererSupport(trackType): 0 when no renderer of that type has tracks, else 3
         * (playable; format support is not checked).
         */
        public int c(int trackType) {
            for (int i = 0; i < a; i++) {
                if (rendererTypes[i] == trackType && trackGroups[i].a > 0) {
                    return 3;
                }
            }
            return 0;
        }
    }
}
