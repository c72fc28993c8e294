/*
 * Checks that tapping a video tile opens the player activity with the tile's JSON fields copied
 * into intent extras and the whole list passed along. The adapter is driven directly, with no
 * screen: a holder is created under a bare FrameLayout and bound to row 0.
 */
package app.feed;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.FrameLayout;

import com.calrelio.YTPlayDesc;
import com.pasolabs.tamilnews.R;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class VideoListAdapterTest {

    @Test
    public void tappedTileOpensThePlayerWithItsSeekAndDescription() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Keys map to extras this way: yt becomes "id" and ti becomes "title", while meta, seek
        // and desc keep their names.
        JSONArray items = new JSONArray("[{\"yt\":\"abc123\",\"ti\":\"Song\",\"meta\":\"Channel\",\"seek\":\"42\",\"desc\":\"About the song\"}]");
        VideoListAdapter adapter = new VideoListAdapter(app, items, false);
        VideoListAdapter.VideoViewHolder vh = adapter.onCreateViewHolder(new FrameLayout(app), 0);
        adapter.onBindViewHolder(vh, 0);

        vh.itemView.findViewById(R.id.image1).performClick();

        // The application shadow records activities started from the application context.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(YTPlayDesc.class.getName(), intent.getComponent().getClassName());
        assertEquals("abc123", intent.getStringExtra("id"));
        assertEquals("Song", intent.getStringExtra("title"));
        assertEquals("Channel", intent.getStringExtra("meta"));
        assertEquals("42", intent.getStringExtra("seek"));
        assertEquals("About the song", intent.getStringExtra("desc"));
        // The list travels as the array's JSON text, so it is compared through toString.
        assertEquals(items.toString(), intent.getStringExtra("list-array"));
    }
}
