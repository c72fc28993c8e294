package app.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pasolabs.tamilnews.R;

import contentserver.ContentServer;
import contentserver.StartSteps;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VideoListFragmentTest {

    @Test
    public void laterPagesAreReportedAtTheRowsTheyFill() throws Exception {
        try (ContentServer server = ContentServer.start()) {
            // stubs/data/vibe/archive: page 1 holds 11 stories, page 2 two, page 3 none
            VideoListFragment page = PageSteps.show(StartSteps.home(server), VideoListFragment.newInstance("vibe/archive", 0));
            RecyclerView list = page.getView().findViewById(R.id.recycler_view);
            assertTrue(StartSteps.idleUntil(5000, () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 11));
            List<String> told = PageSteps.notices(list.getAdapter());

            list.scrollBy(0, 20000);
            assertTrue(StartSteps.idleUntil(5000, () -> list.getAdapter().getItemCount() == 13));
            // the loader row 11 comes, the page's first row takes its place and the second follows it
            assertEquals(Arrays.asList("inserted 11", "changed 11", "inserted 12"), told);

            list.scrollBy(0, 20000);
            // the empty last page: the loader row 13 goes, the rows before it stay
            assertTrue(StartSteps.idleUntil(5000, () -> told.get(told.size() - 1).startsWith("removed")));
            assertEquals(Arrays.asList("inserted 13", "removed 13"), told.subList(told.size() - 2, told.size()));
        }
    }

    @Test
    public void aListWhoseViewIsBuiltAgainShowsItsRowsAgain() throws Exception {
        try (ContentServer server = ContentServer.start()) {
            Activity home = StartSteps.home(server);
            VideoListFragment page = PageSteps.show(home, VideoListFragment.newInstance("vibe/archive", 0));
            assertTrue(StartSteps.idleUntil(5000, () -> PageSteps.rows(page) == 11));
            // the view goes and comes back while the fragment stays, as in a pager's detach and attach
            FragmentManager fragments = ((AppCompatActivity) home).getSupportFragmentManager();
            fragments.beginTransaction().detach(page).commitNow();
            fragments.beginTransaction().attach(page).commitNow();
            assertTrue(StartSteps.idleUntil(5000, () -> PageSteps.rows(page) == 11));
        }
    }
}
