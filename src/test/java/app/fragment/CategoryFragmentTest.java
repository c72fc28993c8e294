package app.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import app.prefs.PrefsHelper;

import com.app.NewsActivityDb;
import com.loopj.android.image.FileStore;
import com.pasolabs.tamilnews.R;

import contentserver.ContentServer;
import contentserver.StartSteps;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CategoryFragmentTest {

    @Test
    public void categoriesTabFetchesTheNewsSectionsAndOpensOne() throws Exception {
        try (ContentServer server = ContentServer.start()) {
            Activity home = StartSteps.home(server);
            StartSteps.idleUntil(1000, () -> false);
            // no fresh copy of the tab's file (the start stored the sections under the same name)
            new FileStore(home).delete("cateTam");

            ((ViewPager) home.findViewById(R.id.viewpager_child)).setCurrentItem(5, false);
            View root = home.getWindow().getDecorView();
            assertTrue(StartSteps.idleUntil(5000, () -> StartSteps.shownTexts(root).contains("Stories from around the town")));
            assertTrue(StartSteps.shownTexts(root).contains("Crops, cattle and markets"));
            assertFalse(StartSteps.shownTexts(root).contains("Patience waters every seed"));
            assertEquals(server.baseUrl() + "fb/", PrefsHelper.getString(home, "Tam-news-fb", ""));

            ArrayList<View> found = new ArrayList<>();
            root.findViewsWithText(found, "Stories from around the town", View.FIND_VIEWS_WITH_TEXT);
            View row = found.get(0);
            while (row.getId() != R.id.vhc) row = (View) row.getParent();
            row.performClick();
            Intent feed = shadowOf(home).getNextStartedActivity();
            assertEquals(NewsActivityDb.class.getName(), feed.getComponent().getClassName());
            assertEquals("town", feed.getStringExtra("key"));
            assertEquals("Town", feed.getStringExtra("label"));
            assertEquals(server.baseUrl() + "fb/", feed.getStringExtra("path"));
        }
    }
}
