package app.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.feed.NewsFeedAdapter2;

import com.pasolabs.tamilnews.R;

import contentserver.ContentServer;
import contentserver.StartSteps;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VideoFragmentTest {

    // stubs/data/fb/Tam-archive-vid.json holds 21 entries: pages of 11 and 10 rows, then an empty
    // one; on a phone the first page gets an ad row after its 11 rows.
    private static VideoFragment archive(ContentServer server) throws Exception {
        VideoFragment page = PageSteps.show(StartSteps.home(server), VideoFragment.newInstance("Tam-archive-vid.json", 0));
        assertTrue(StartSteps.idleUntil(5000, () -> list(page).getAdapter() != null && list(page).getAdapter().getItemCount() == 12));
        return page;
    }

    private static RecyclerView list(VideoFragment page) {
        return page.getView().findViewById(R.id.recycler_view);
    }

    @Test
    public void laterPagesAreReportedAtTheRowsTheyFill() throws Exception {
        try (ContentServer server = ContentServer.start()) {
            VideoFragment page = archive(server);
            List<String> told = PageSteps.notices(list(page).getAdapter());

            list(page).scrollBy(0, 20000);
            assertTrue(StartSteps.idleUntil(5000, () -> list(page).getAdapter().getItemCount() == 22));
            // the loader row 12 comes, the page's first row takes its place and nine rows follow it
            assertEquals(Arrays.asList("inserted 12", "changed 12", "inserted 13"), told.subList(0, 3));
            assertEquals("inserted 21", told.get(10));

            list(page).scrollBy(0, 20000);
            // the empty last page: the loader row 22 goes, the rows before it stay
            assertTrue(StartSteps.idleUntil(5000, () -> told.get(told.size() - 1).startsWith("removed")));
            assertEquals(Arrays.asList("inserted 22", "removed 22"), told.subList(told.size() - 2, told.size()));
        }
    }

    @Test
    public void aFailedRefreshKeepsTheRowsShown() throws Exception {
        try (ContentServer server = ContentServer.start()) {
            VideoFragment page = archive(server);
            server.close();
            // a pull to refresh, with the server out of reach
            SwipeRefreshLayout pull = page.getView().findViewById(R.id.swipeRefreshLayout);
            pull.setRefreshing(true);
            page.fetchPage(1);
            assertTrue(StartSteps.idleUntil(5000, () -> !pull.isRefreshing()));
            // the last row is still the ad row, not a page number
            assertTrue(((NewsFeedAdapter2) list(page).getAdapter()).getItems().getJSONObject(11).has("admob-br"));
        }
    }
}
