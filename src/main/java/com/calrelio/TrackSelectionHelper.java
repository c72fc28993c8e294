package com.calrelio;

import android.app.Activity;
import android.app.AlertDialog;

/**
 * Shows a renderer's track groups, as the player's mapped track info has them, in a dialog. It keeps
 * the track selector and the adaptive selection factory it was made with.
 */
public class TrackSelectionHelper {

    private final com.google.android.exoplayer2.trackselection.DefaultTrackSelector selector;
    private final com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection.Factory adaptiveTrackSelectionFactory;

    public TrackSelectionHelper(com.google.android.exoplayer2.trackselection.DefaultTrackSelector selector, com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection.Factory adaptiveTrackSelectionFactory) {
        this.selector = selector;
        this.adaptiveTrackSelectionFactory = adaptiveTrackSelectionFactory;
    }

    public void showSelectionDialog(Activity activity, CharSequence title, com.google.android.exoplayer2.trackselection.MappingTrackSelector.MappedTrackInfo trackInfo,
            int rendererIndex) {
        int groupCount = trackInfo.getTrackGroups(rendererIndex).length;
        String[] items = new String[groupCount];
        for (int i = 0; i < groupCount; i++) {
            items[i] = "Track group " + (i + 1);
        }
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setItems(items, null)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
}
