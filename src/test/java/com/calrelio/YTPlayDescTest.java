/*
 * Checks YTPlayDesc, the video-with-description screen that
 * VideoPlayerLauncher.openPlayDescription starts. The first test expects the given video at the
 * given start position with its title and description. Tapping a row must then load that row's
 * video and texts into the same views. The second test binds one adapter row holder to two
 * positions in turn, as recycling does. It expects the thumbnail view to be visible again for a
 * row that has a thumbnail.
 */
package com.calrelio;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.feed.VideoAdapter;
import app.prefs.VideoPlayerLauncher;

import com.google.android.youtube.player.YouTubePlayerView;
import com.pasolabs.tamilnews.R;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class YTPlayDescTest {

    @Test
    public void playsTheGivenVideoWithItsTextAndATappedRowInItsPlace() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // A thumbnail at a closed local port: the row fetches from no host.
        JSONArray list = new JSONArray("[{\"yt\":\"vid2\",\"ti\":\"Second\",\"desc\":\"Second's story\",\"thumb\":\"http://127.0.0.1:9/2.jpg\"}]");
        // The start position is passed as the string "42" and the test expects positionMillis of
        // 42000, so the value is read as seconds and multiplied by 1000.
        new VideoPlayerLauncher().openPlayDescription(null, app, "vid1", "First", "Channel", "First's story", "42", list, "");
        // The screen is started from the application context, so its intent is taken from the
        // application's shadow.
        Intent intent = shadowOf(app).getNextStartedActivity();
        YTPlayDesc activity = Robolectric.buildActivity(YTPlayDesc.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        // In this test setup YouTubePlayerView exposes a player object whose videoId and
        // positionMillis fields record what it was asked to play.
        com.google.android.youtube.player.YouTubePlayer player = ((YouTubePlayerView) activity.findViewById(R.id.ytPlayerView)).player;
        assertEquals("vid1", player.videoId);
        assertEquals(42000, player.positionMillis);
        assertEquals("First", ((TextView) activity.findViewById(R.id.tt)).getText().toString());
        assertEquals("First's story", ((TextView) activity.findViewById(R.id.desc)).getText().toString());

        RecyclerView rows = activity.findViewById(R.id.recycler_view);
        // Row 0 of the list is the "vid2" entry. Clicking its rview child must switch the same
        // player and both text views to that entry.
        rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.rview).performClick();
        assertEquals("vid2", player.videoId);
        assertEquals("Second", ((TextView) activity.findViewById(R.id.tt)).getText().toString());
        assertEquals("Second's story", ((TextView) activity.findViewById(R.id.desc)).getText().toString());
    }

    @Test
    public void recycledTrailerRowShowsTheThumbnailOfARowThatHasOne() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The first entry has no "thumb" and the second has one, so a holder bound to both in turn
        // goes from a row without a thumbnail to a row with one.
        JSONArray list = new JSONArray("[{\"yt\":\"vid1\",\"ti\":\"First\"},{\"yt\":\"vid2\",\"ti\":\"Second\",\"thumb\":\"http://127.0.0.1:9/2.jpg\"}]");
        new VideoPlayerLauncher().openPlayDescription(null, app, "vid1", "First", "Channel", "First's story", "0", list, "");
        YTPlayDesc activity = Robolectric.buildActivity(YTPlayDesc.class, shadowOf(app).getNextStartedActivity()).setup().get();
        RecyclerView rows = activity.findViewById(R.id.recycler_view);
        VideoAdapter adapter = (VideoAdapter) rows.getAdapter();

        // The holder is created and bound by hand to imitate a recycled row: first bound to
        // position 0, then reused for position 1.
        RecyclerView.ViewHolder row = adapter.onCreateViewHolder(rows, adapter.getItemViewType(0));
        adapter.onBindViewHolder(row, 0);
        adapter.onBindViewHolder(row, 1);
        // If binding the thumbless row hid imageSIV, the later bind for a row with a thumbnail
        // must show it again for this to pass.
        assertEquals(View.VISIBLE, row.itemView.findViewById(R.id.imageSIV).getVisibility());
    }
}
