package app.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import app.feed.FeedAdapter;

import com.app.NewsActivityDb;
import com.loopj.android.image.FileStore;
import com.pasolabs.tamilnews.R;

import contentserver.ContentServer;
import contentserver.StartSteps;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NewsFragmentTest {

    @Test
    public void scrollingToTheEndAppendsTheNextPage() throws Exception {
        try (ContentServer server = ContentServer.start()) {
            Activity home = StartSteps.home(server);
            RecyclerView list = home.findViewById(R.id.recycler_view);
            // the home card and the first eleven top stories
            assertTrue(StartSteps.idleUntil(5000, () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 12));

            list.scrollBy(0, 20000);
            // ten more stories, older than the first page's last (the endAt query); no loader row left
            assertTrue(StartSteps.idleUntil(5000, () -> list.getAdapter().getItemCount() == 22));
            JSONArray rows = ((FeedAdapter) list.getAdapter()).getData();
            assertEquals("Coastal walk cleaned by weekend volunteers", rows.getJSONObject(11).getString("ti"));
            assertEquals("Town clock repaired after ten quiet years", rows.getJSONObject(12).getString("ti"));
            assertEquals("Street lamps replaced along the canal road", rows.getJSONObject(21).getString("ti"));
        }
    }

    @Test
    public void storyTapBelowARowWithoutAStoryOpensTheTappedStory() throws Exception {
        try (ContentServer server = ContentServer.start()) {
            Intent section = new Intent(RuntimeEnvironment.getApplication(), NewsActivityDb.class)
                    .putExtra("label", "Mixed").putExtra("key", "mixed")
                    .putExtra("path", server.baseUrl() + "fb/").putExtra("l", "Tam");
            Activity feed = Robolectric.buildActivity(NewsActivityDb.class, section).setup().get();
            RecyclerView list = feed.findViewById(R.id.recycler_view);
            assertTrue(StartSteps.idleUntil(5000, () -> list.findViewHolderForAdapterPosition(3) != null));

            // row 2 is a picture row with no story (fb/Tam-mixed.json), row 3 the tapped story
            list.findViewHolderForAdapterPosition(3).itemView.performClick();
            Intent pager = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            JSONArray stories = new JSONArray(new FileStore(feed).read("page-data"));
            assertEquals("Boat race on Sunday", stories.getJSONObject(pager.getIntExtra("position", -1)).getString("ti"));
        }
    }
}
