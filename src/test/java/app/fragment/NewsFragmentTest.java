/*
 * Robolectric tests of the paged news list: endless scrolling that appends pages through a loader
 * row, the exact adapter notices for each page, a view rebuilt while its fragment stays, the retry
 * panel for a stored empty feed, and a tap that maps a list row to its story index. The archive
 * helper shows a NewsFragment for the archive file in the home container, and PageSteps counts
 * rows and records adapter notices.
 */
package app.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import app.feed.FeedAdapter;

import com.app.NewsActivityDb;
import com.loopj.android.image.FileStore;
import com.pasolabs.tamilnews.R;

import contentserver.ContentServer;
import contentserver.StartSteps;

import java.util.Arrays;
import java.util.List;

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
            // home.findViewById returns the first recycler_view in the window, which here is the
            // home tab's list.
            RecyclerView list = home.findViewById(R.id.recycler_view);
            // the home card and the first eleven top stories
            assertTrue(StartSteps.idleUntil(5000, () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 12));

            // Scrolling far past the end triggers the fetch of the next page.
            list.scrollBy(0, 20000);
            // ten more stories, older than the first page's last (the endAt query); no loader row left
            assertTrue(StartSteps.idleUntil(5000, () -> list.getAdapter().getItemCount() == 22));
            JSONArray rows = ((FeedAdapter) list.getAdapter()).getData();
            // Row 11 is the first page's last story, and rows 12 to 21 form the second page.
            assertEquals("Coastal walk cleaned by weekend volunteers", rows.getJSONObject(11).getString("ti"));
            assertEquals("Town clock repaired after ten quiet years", rows.getJSONObject(12).getString("ti"));
            assertEquals("Street lamps replaced along the canal road", rows.getJSONObject(21).getString("ti"));
        }
    }

    // stubs/data/fb/Tam-archive-vid.json holds 21 entries: pages of 11 and 10 rows, then an empty one
    private static NewsFragment archive(ContentServer server, Activity home) {
        // The fragment gets the file name, 1 and the feed base path, and it replaces whatever the
        // home container showed before.
        return PageSteps.show(home, NewsFragment.newInstance("Tam-archive-vid.json", 1, server.baseUrl() + "fb/"));
    }

    @Test
    public void laterPagesAreReportedAtTheRowsTheyFill() throws Exception {
        try (ContentServer server = ContentServer.start()) {
            NewsFragment page = archive(server, StartSteps.home(server));
            assertTrue(StartSteps.idleUntil(5000, () -> PageSteps.rows(page) == 11));
            RecyclerView list = page.getView().findViewById(R.id.recycler_view);
            // Recording starts only after the first page is in place, so only later notices are
            // seen.
            List<String> told = PageSteps.notices(list.getAdapter());

            list.scrollBy(0, 20000);
            assertTrue(StartSteps.idleUntil(5000, () -> PageSteps.rows(page) == 21));
            // the loader row 11 comes, the page's first row takes its place and nine rows follow it
            assertEquals(Arrays.asList("inserted 11", "changed 11", "inserted 12"), told.subList(0, 3));
            // From index 2 on, entry k is "inserted (k + 10)", so index 10 holds "inserted 20",
            // the last of nine inserts.
            assertEquals("inserted 20", told.get(10));

            list.scrollBy(0, 20000);
            // the empty last page: the loader row 21 goes, the rows before it stay
            assertTrue(StartSteps.idleUntil(5000, () -> told.get(told.size() - 1).startsWith("removed")));
            // The empty page leaves only the loader's insert and removal at position 21.
            assertEquals(Arrays.asList("inserted 21", "removed 21"), told.subList(told.size() - 2, told.size()));
        }
    }

    @Test
    public void aListWhoseViewIsBuiltAgainShowsItsRowsAgain() throws Exception {
        try (ContentServer server = ContentServer.start()) {
            Activity home = StartSteps.home(server);
            NewsFragment page = archive(server, home);
            assertTrue(StartSteps.idleUntil(5000, () -> PageSteps.rows(page) == 11));
            // the view goes and comes back while the fragment stays, as in a pager's detach and attach
            FragmentManager fragments = ((AppCompatActivity) home).getSupportFragmentManager();
            // commitNow runs the detach and the attach immediately, which destroys and recreates
            // the view while the fragment instance stays.
            fragments.beginTransaction().detach(page).commitNow();
            fragments.beginTransaction().attach(page).commitNow();
            // The rebuilt view must show the 11 rows again.
            assertTrue(StartSteps.idleUntil(5000, () -> PageSteps.rows(page) == 11));
        }
    }

    @Test
    public void aStoredEmptyFeedEndsTheSpinnerWithTheRetryPanel() throws Exception {
        try (ContentServer server = ContentServer.start()) {
            Activity home = StartSteps.home(server);
            // the stored copy of a feed that came empty, still fresh
            new FileStore(home).write("Tam-archive-vid.json", "{}");
            View view = archive(server, home).getView();
            // The view is checked straight after commitNow, with no idling, so the spinner must
            // already be hidden while the fragment is created.
            assertEquals(View.GONE, view.findViewById(R.id.progresBar).getVisibility());
            assertEquals(View.VISIBLE, view.findViewById(R.id.touchToRetry).getVisibility());
        }
    }

    @Test
    public void storyTapBelowARowWithoutAStoryOpensTheTappedStory() throws Exception {
        try (ContentServer server = ContentServer.start()) {
            // The extras give the section label, key, feed base path, and "l" set to "Tam".
            Intent section = new Intent(RuntimeEnvironment.getApplication(), NewsActivityDb.class)
                    .putExtra("label", "Mixed").putExtra("key", "mixed")
                    .putExtra("path", server.baseUrl() + "fb/").putExtra("l", "Tam");
            Activity feed = Robolectric.buildActivity(NewsActivityDb.class, section).setup().get();
            RecyclerView list = feed.findViewById(R.id.recycler_view);
            // Waits up to 5 s until row 3 has a bound holder.
            assertTrue(StartSteps.idleUntil(5000, () -> list.findViewHolderForAdapterPosition(3) != null));

            // row 2 is a picture row with no story (fb/Tam-mixed.json), row 3 the tapped story
            list.findViewHolderForAdapterPosition(3).itemView.performClick();
            // The tap starts the story pager, which the application shadow records.
            Intent pager = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            // The pager's "position" extra indexes the stories stored as "page-data", so the
            // expected title checks that the index skips the earlier row that has no story.
            JSONArray stories = new JSONArray(new FileStore(feed).read("page-data"));
            assertEquals("Boat race on Sunday", stories.getJSONObject(pager.getIntExtra("position", -1)).getString("ti"));
        }
    }
}
