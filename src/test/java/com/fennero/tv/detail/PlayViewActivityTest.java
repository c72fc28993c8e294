/*
 * Checks the path from a section feed into the story pager and out to a web page. The test opens
 * the "Town" feed, waits for its rows and taps row 1, which must start PlayViewActivity showing
 * that story. It then moves the pager to page 2. It clicks the web button on the page that shows
 * that story and expects a WebActivity intent with the story's URL and title.
 */
package com.fennero.tv.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.app.NewsActivityDb;
import com.calrelio.WebActivity;
import com.pasolabs.tamilnews.R;

import contentserver.ContentServer;
import contentserver.StartSteps;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PlayViewActivityTest {

    @Test
    public void storyTapOpensThePagerThatSwipesToTheNextStoryAndOpensItsPage() throws Exception {
        try (ContentServer server = ContentServer.start()) {
            // The same extras the drawer passes for a section, pointing the feed at the server's
            // "fb/" folder.
            Intent section = new Intent(RuntimeEnvironment.getApplication(), NewsActivityDb.class)
                    .putExtra("label", "Town").putExtra("key", "town")
                    .putExtra("path", server.baseUrl() + "fb/").putExtra("l", "Tam");
            Activity feed = Robolectric.buildActivity(NewsActivityDb.class, section).setup().get();
            RecyclerView list = feed.findViewById(R.id.recycler_view);
            // Rows arrive from the server after setup, so the test polls until row 1 is bound
            // before tapping it.
            assertTrue(StartSteps.idleUntil(5000, () -> list.findViewHolderForAdapterPosition(1) != null));
            list.findViewHolderForAdapterPosition(1).itemView.performClick();

            Activity pager = StartSteps.next();
            assertTrue(pager instanceof PlayViewActivity);
            View root = pager.getWindow().getDecorView();
            // A pause of up to 300 with a never-true condition lets the pager lay out its first
            // pages.
            StartSteps.idleUntil(300, () -> false);
            assertTrue(StartSteps.shownTexts(root).contains("Post office opens on Saturdays"));

            ViewPager stories = pager.findViewById(R.id.viewpager);
            // false jumps to page 2 without a smooth scroll, so no scroll animation has to finish.
            stories.setCurrentItem(2, false);
            assertTrue(StartSteps.idleUntil(1000, () -> StartSteps.shownTexts(root).contains("Ward meeting plans a tree walk")));

            // A ViewPager keeps neighbouring pages as children too, so the loop searches for the
            // child that shows the target story. Every child that matches has its button clicked.
            for (int i = 0; i < stories.getChildCount(); i++)
                if (StartSteps.shownTexts(stories.getChildAt(i)).contains("Ward meeting plans a tree walk"))
                    stories.getChildAt(i).findViewById(R.id.idBtmWebview).performClick();
            Intent web = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
            // The URL keeps the story's "#t04" anchor, so it points at that story within the
            // shared page.
            assertEquals(server.baseUrl() + "story/town.html#t04", web.getStringExtra("url"));
            assertEquals("Ward meeting plans a tree walk", web.getStringExtra("title"));
        }
    }
}
