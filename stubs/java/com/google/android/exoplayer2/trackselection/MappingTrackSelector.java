/*
 * Stand-in for ExoPlayer's MappingTrackSelector (not served): maps a prepared source's track groups
 * onto the player's renderers and keeps that map.
 */
package com.google.android.exoplayer2.trackselection;

import com.google.android.exoplayer2.source.TrackGroupArray;

public abstract class MappingTrackSelector {

    private MappedTrackInfo mappedTrackInfo;

    /** Null until a source is prepared. */
    public MappedTrackInfo getCurrentMappedTrackInfo() {
        return mappedTrackInfo;
    }

    /**
     * Called by the player when it prepares a source: maps the source's track groups (the stand-in
     * sources have none) onto renderers of the given track types.
     */
    public TrackSelectionArray selectTracks(int[] rendererTypes) {
        TrackGroupArray[] trackGroups = new TrackGroupArray[rendererTypes.length];
        for (int i = 0; i < trackGroups.length; i++) {
            trackGroups[i] = new TrackGroupArray(0);
        }
        mappedTrackInfo = new MappedTrackInfo(rendererTypes, trackGroups);
        return new TrackSelectionArray();
    }

    /** The track groups of each renderer. */
    public static final class MappedTrackInfo {
        /** The number of renderers. */
        public final int length;
        private final int[] rendererTypes;
        private final TrackGroupArray[] trackGroups;

        public MappedTrackInfo(int[] rendererTypes, TrackGroupArray[] trackGroups) {
            length = rendererTypes.length;
            this.rendererTypes = rendererTypes;
            this.trackGroups = trackGroups;
        }

        public TrackGroupArray getTrackGroups(int rendererIndex) {
            return trackGroups[rendererIndex];
        }

        /**
         * 0 when no renderer of that type has tracks, else 3
         * (playable; format support is not checked).
         */
        public int getTrackTypeRendererSupport(int trackType) {
            for (int i = 0; i < length; i++) {
                if (rendererTypes[i] == trackType && trackGroups[i].length > 0) {
                    return 3;
                }
            }
            return 0;
        }
    }
}
