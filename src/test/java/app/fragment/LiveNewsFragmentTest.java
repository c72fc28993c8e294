/*
 * Robolectric tests of the live tab. After the app's start against a local content server, the
 * bottom bar opens the live tab, and its list and headline page must show the served data. The
 * last test binds a video adapter directly to check that a reused row does not keep its thumbnail
 * hidden.
 */
package app.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import app.feed.VideoAdapter;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.pasolabs.tamilnews.R;

import contentserver.ContentServer;
import contentserver.StartSteps;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LiveNewsFragmentTest {

    @Test
    public void liveTabShowsTheServedLiveTvList() throws Exception {
        try (ContentServer server = ContentServer.start()) {
            // the app's start: its downloads (the config among them), then home
            Activity home = StartSteps.home(server);
            ((BottomNavigationView) home.findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.action_live);

            // Waits up to 10 s for the served live title to appear anywhere in the window.
            assertTrue(StartSteps.idleUntil(10000, () -> StartSteps.shownTexts(home.getWindow().getDecorView())
                    .contains("Harbour News Live")));
            // Searching from viewpager_child picks the live tab's list instead of the first
            // recycler_view found elsewhere on the home screen.
            RecyclerView list = home.findViewById(R.id.viewpager_child).findViewById(R.id.recycler_view);
            // Exactly three rows are expected from the served live list.
            assertEquals(3, list.getAdapter().getItemCount());
        }
    }

    @Test
    public void liveTabsNewsPageShowsTheServedHeadlines() throws Exception {
        try (ContentServer server = ContentServer.start()) {
            Activity home = StartSteps.home(server);
            ((BottomNavigationView) home.findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.action_live);
            // A fixed 500 ms wait for the tab's pages to be built, because the predicate is never
            // true.
            StartSteps.idleUntil(500, () -> false);

            // the third tab, "Tam-headlines.json|Headlines" (stubs/data/fb/Tam-headlines.json)
            ((ViewPager) home.findViewById(R.id.viewpager_child)).setCurrentItem(2, false);
            // Waits up to 5 s for a served headline to be shown after the pager moves to index 2
            // without smooth scrolling.
            assertTrue(StartSteps.idleUntil(5000, () -> StartSteps.shownTexts(home.getWindow().getDecorView())
                    .contains("Market square gets new shade trees")));
        }
    }

    @Test
    public void recycledRowShowsTheThumbnailOfARowThatHasOne() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // a closed local port: the thumbnail fetches from no host
        JSONArray rows = new JSONArray("[{\"yt\":\"sampleclip1\",\"ti\":\"One\"},{\"yt\":\"sampleclip2\",\"ti\":\"Two\",\"thumb\":\"http://127.0.0.1:9/2.jpg\"}]");
        // The null fragment is cast so that the compiler picks the intended constructor overload.
        VideoAdapter adapter = new VideoAdapter(app, rows, (LiveNewsFragment) null, true, false);
        RecyclerView.ViewHolder row = adapter.onCreateViewHolder(new FrameLayout(app), adapter.getItemViewType(0));
        // Row 0 has no thumb and row 1 has one, and both are bound into the same holder in that
        // order.
        adapter.onBindViewHolder(row, 0);
        adapter.onBindViewHolder(row, 1);
        // The thumbnail view must be visible after the second bind, whatever the first bind did to
        // it.
        assertEquals(View.VISIBLE, row.itemView.findViewById(R.id.imageSIV).getVisibility());
    }
}
