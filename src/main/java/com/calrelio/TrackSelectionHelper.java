package com.calrelio;

import android.app.Activity;
import android.app.AlertDialog;

/**
 * Shows a renderer's track groups, as the player's mapped track info has them, in a dialog. It keeps
 * the track selector and the adaptive selection factory it was made with.
 */
public class TrackSelectionHelper {

    private final e.e.b.a.p0.c_2 selector;
    private final e.e.b.a.p0.a_2.a_3 adaptiveTrackSelectionFactory;

    public TrackSelectionHelper(e.e.b.a.p0.c_2 selector, e.e.b.a.p0.a_2.a_3 adaptiveTrackSelectionFactory) {
        this.selector = selector;
        this.adaptiveTrackSelectionFactory = adaptiveTrackSelectionFactory;
    }

    public void showSelectionDialog(Activity activity, CharSequence title, e.e.b.a.p0.e_2.a_2 trackInfo,
            int rendererIndex) {
        int groupCount = trackInfo.b(rendererIndex).a;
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
