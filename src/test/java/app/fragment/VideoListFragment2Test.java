package app.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.feed.TweetFeedAdapter;

import com.pasolabs.tamilnews.R;

import contentserver.ContentServer;
import contentserver.StartSteps;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VideoListFragment2Test {

    // stubs/data/fb/Tam-archive-vid.json holds 21 entries: pages of 11 and 10 rows, then an empty one
    private static VideoListFragment2 archive(ContentServer server) throws Exception {
        VideoListFragment2 page = PageSteps.show(StartSteps.home(server), VideoListFragment2.newInstance("fb/Tam-archive-vid.json"));
        assertTrue(StartSteps.idleUntil(5000, () -> list(page).getAdapter() != null && list(page).getAdapter().getItemCount() == 11));
        return page;
    }

    private static RecyclerView list(VideoListFragment2 page) {
        return page.getView().findViewById(R.id.recycler_view);
    }

    @Test
    public void laterPagesAreReportedAtTheRowsTheyFill() throws Exception {
        try (ContentServer server = ContentServer.start()) {
            VideoListFragment2 page = archive(server);
            List<String> told = PageSteps.notices(list(page).getAdapter());

            list(page).scrollBy(0, 20000);
            assertTrue(StartSteps.idleUntil(5000, () -> list(page).getAdapter().getItemCount() == 21));
            // the loader row 11 comes, the page's first row takes its place and nine rows follow it
            assertEquals(Arrays.asList("inserted 11", "changed 11", "inserted 12"), told.subList(0, 3));
            assertEquals("inserted 20", told.get(10));

            list(page).scrollBy(0, 20000);
            // the empty last page: the loader row 21 goes, the rows before it stay
            assertTrue(StartSteps.idleUntil(5000, () -> told.get(told.size() - 1).startsWith("removed")));
            assertEquals(Arrays.asList("inserted 21", "removed 21"), told.subList(told.size() - 2, told.size()));
        }
    }

    @Test
    public void aFailedRefreshKeepsTheRowsShown() throws Exception {
        try (ContentServer server = ContentServer.start()) {
            VideoListFragment2 page = archive(server);
            server.close();
            // a pull to refresh, with the server out of reach
            SwipeRefreshLayout pull = page.getView().findViewById(R.id.swipeRefreshLayout);
            pull.setRefreshing(true);
            page.loadPage(1);
            assertTrue(StartSteps.idleUntil(5000, () -> !pull.isRefreshing()));
            // the last row is still the oldest entry, not a page number
            assertEquals("Archive clip 11", ((TweetFeedAdapter) list(page).getAdapter()).getItems().getJSONObject(10).getString("ti"));
        }
    }
}
