/*
 * Robolectric tests of a video tab section page that starts with no clips. The spinner must go and
 * the retry panel must show when the section key is missing from the served file, when the file
 * itself is missing, and when the device is offline. A retry once online must fill the list. Each
 * test starts the home screen against a local content server and places the page in its container.
 */
package app.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.pasolabs.tamilnews.R;

import contentserver.ContentServer;
import contentserver.StartSteps;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VideoFragment2Test {

    // A section page of the video tab, with no clips yet: it fetches <category>-vid-sec and shows
    // the list under key (stubs/data/Mal-vid-sec holds "mal-clips" only).
    private static View show(Activity home, String category, String key) {
        // "[]" is the empty clip list, so the page has to fetch its section.
        return PageSteps.show(home, VideoFragment2.newInstance("[]", category, key)).getView();
    }

    private static void assertRetryShown(View view) throws InterruptedException {
        // Waits up to 5 s for the retry panel, and the spinner is checked only after the panel
        // shows.
        assertTrue(StartSteps.idleUntil(5000, () -> view.findViewById(R.id.touchToRetry).getVisibility() == View.VISIBLE));
        assertEquals(View.GONE, view.findViewById(R.id.progresBar).getVisibility());
    }

    @Test
    public void aSectionMissingFromTheServedFileShowsTheRetryPanel() throws Exception {
        try (ContentServer server = ContentServer.start()) {
            // The served Mal file holds only "mal-clips", so "mal-trailers" finds no list.
            assertRetryShown(show(StartSteps.home(server), "Mal", "mal-trailers"));
        }
    }

    @Test
    public void aSectionFileTheServerLacksShowsTheRetryPanel() throws Exception {
        try (ContentServer server = ContentServer.start()) {
            // The server has no Kan section file.
            assertRetryShown(show(StartSteps.home(server), "Kan", "kan-clips"));
        }
    }

    @Test
    public void offlineTheRetryPanelShowsAndFetchesOnceOnline() throws Exception {
        try (ContentServer server = ContentServer.start()) {
            Activity home = StartSteps.home(server);
            ConnectivityManager net = (ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE);
            // The active network is kept so it can be restored after the offline part.
            NetworkInfo online = net.getActiveNetworkInfo();
            // Clearing the active network puts the device offline before the page is shown.
            shadowOf(net).setActiveNetworkInfo(null);
            View view = show(home, "Mal", "mal-clips");
            assertRetryShown(view);

            shadowOf(net).setActiveNetworkInfo(online);
            // With the network back, tapping the retry panel fetches the section again.
            view.findViewById(R.id.touchToRetry).performClick();
            RecyclerView list = view.findViewById(R.id.recycler_view);
            // Exactly one row is expected from the served "mal-clips" list.
            assertTrue(StartSteps.idleUntil(5000, () -> list.getAdapter().getItemCount() == 1));
        }
    }
}
