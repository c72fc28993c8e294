/*
 * Stand-in for the YouTube Android Player API's YouTubeBaseActivity (not served), under the name the
 * player screens extend: the Activity that hosts a YouTubePlayerView. It adds nothing to Activity.
 */
package com.google.android.youtube.player;

import android.app.Activity;

public class b_2 extends Activity {
}
