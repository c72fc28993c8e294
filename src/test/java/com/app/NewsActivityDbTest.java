/*
 * Checks that a section feed screen, opened with the extras the drawer passes, loads its items
 * from the content server's "fb/" folder. The screen must show the section label as its action bar
 * title.
 */
package com.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import contentserver.ContentServer;
import contentserver.StartSteps;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NewsActivityDbTest {

    @Test
    public void showsTheSectionFeedUnderItsLabel() throws Exception {
        try (ContentServer server = ContentServer.start()) {
            // the extras of a section picked in the drawer
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewsActivityDb.class)
                    .putExtra("label", "Farms").putExtra("key", "farms")
                    .putExtra("path", server.baseUrl() + "fb/").putExtra("l", "Tam");
            NewsActivityDb activity = Robolectric.buildActivity(NewsActivityDb.class, intent).setup().get();

            // The feed arrives from the server after setup returns, so the text is polled through
            // StartSteps.idleUntil with a limit of 5000 rather than checked once.
            assertTrue(StartSteps.idleUntil(5000, () -> StartSteps.shownTexts(activity.getWindow().getDecorView())
                    .contains("Rain gauge set up at the farm school")));
            assertEquals("Farms", activity.getSupportActionBar().getTitle().toString());
        }
    }
}
