/*
 * Checks the home screen, TamilActivity, through its drawer, its theme action and its bottom bar.
 * Two tests reach home by the full splash start that StartSteps.home runs against the content
 * server. The theme test builds the activity directly and watches the reminder store kept in the
 * static TamilActivity.analytics field across a restart.
 */
package com.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import app.fragment.TvTabFragment;
import app.fragment.VideoSectionFragment;
import app.fragment.VideoTabsFragment;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationView;
import com.pasolabs.tamilnews.R;

import contentserver.ContentServer;
import contentserver.StartSteps;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TamilActivityTest {

    /** The start as a user makes it: the splash screen, its downloads, then home. */
    private static TamilActivity home(ContentServer server) throws Exception {
        return (TamilActivity) StartSteps.home(server);
    }

    @Test
    public void drawerListsTheSectionsAndOpensThePickedOneAsAFeed() throws Exception {
        try (ContentServer server = ContentServer.start()) {
            TamilActivity home = home(server);
            ((DrawerLayout) home.findViewById(R.id.drawer)).openDrawer(GravityCompat.START, false);
            // The drawer opens without animation (false). idleUntil with a condition that is never
            // true acts as a pause of up to 300, giving the menu time to fill.
            StartSteps.idleUntil(300, () -> false);
            NavigationView drawer = home.findViewById(R.id.navigation_view);
            List<String> shown = StartSteps.shownTexts(drawer);
            // Passing shown.toString() as the message puts the texts actually found into the
            // failure report.
            assertTrue(shown.toString(), shown.containsAll(List.of("Town", "Farms", "Coast")));

            // Menu item id 101 is the entry whose started feed carries the "Farms" label, as the
            // assertions below check.
            drawer.getMenu().performIdentifierAction(101, 0);
            Intent feed = shadowOf(home).getNextStartedActivity();
            assertEquals(NewsActivityDb.class.getName(), feed.getComponent().getClassName());
            assertEquals("Farms", feed.getStringExtra("label"));
            assertEquals("farms", feed.getStringExtra("key"));
            // The feed path is the server's "fb/" folder, the same value the start stores under
            // "One-news-fb".
            assertEquals(server.baseUrl() + "fb/", feed.getStringExtra("path"));
            assertEquals("Tam", feed.getStringExtra("l"));
        }
    }

    @Test
    public void themeRestartKeepsTheReminderDatabaseOpenForTheNewHome() throws Exception {
        try (ContentServer server = ContentServer.start()) {
            // Built directly rather than through the splash start, so only the activity's own
            // setup runs.
            ActivityController<TamilActivity> old = Robolectric.buildActivity(TamilActivity.class).setup();
            // The theme action starts a new home screen; StartSteps.next takes that started
            // activity before the old one is torn down.
            old.get().onOptionsItemSelected(new RoboMenuItem(R.id.action_theme));
            StartSteps.next();
            // The old instance is destroyed only after the new one exists, matching the order of a
            // real restart.
            old.pause().stop().destroy();
            // analytics is static and shared by both instances. A count of 0 for id "1" shows the
            // reminder store still answers after the old activity's destroy.
            assertEquals(0, TamilActivity.analytics.countReminders("1"));
        }
    }

    @Test
    public void bottomBarOpensTheVideoTvAndLivePages() throws Exception {
        try (ContentServer server = ContentServer.start()) {
            TamilActivity home = home(server);
            BottomNavigationView bar = home.findViewById(R.id.bottom_navigation);
            // items and pages are parallel arrays: selecting items[i] must put an instance of
            // pages[i] into the home container.
            int[] items = {R.id.action_video, R.id.action_tv, R.id.action_live};
            Class<?>[] pages = {VideoSectionFragment.class, TvTabFragment.class, VideoTabsFragment.class};
            for (int i = 0; i < items.length; i++) {
                bar.setSelectedItemId(items[i]);
                // A short pause lets the fragment transaction started by the selection commit
                // before the container is inspected.
                StartSteps.idleUntil(300, () -> false);
                Fragment page = home.getSupportFragmentManager().findFragmentById(R.id.container_home);
                // isVisible also requires the fragment to be added and shown, so a fragment left
                // hidden in the container fails the check.
                assertTrue(String.valueOf(page), pages[i].isInstance(page) && page.isVisible());
            }
        }
    }
}
