/*
 * Stand-in for the YouTube Android Player API's YouTubeStandalonePlayer (not served), under the name
 * the player screens call: makes the Intent that plays a video in the YouTube app.
 */
package com.google.android.youtube.player;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public final class f_2 {

    private f_2() {
    }

    /** createVideoIntent(activity, developerKey, videoId): an Intent that views the video. */
    public static Intent a(Activity activity, String developerKey, String videoId) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube:" + videoId));
    }
}
