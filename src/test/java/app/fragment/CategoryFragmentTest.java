/*
 * Robolectric tests of the categories tab and the news feed cards it binds. The first test runs
 * the whole start against a local content server, moves the home pager to the categories page and
 * opens a section. The other tests drive the feed adapter directly with small JSON arrays. They
 * check that a reused card resets its header, that Tamil text shows unchanged, that the kural
 * video poster works from an application context, and that a quote picture bound twice is cut only
 * once.
 */
package app.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import app.feed.NewsFeedAdapter;
import app.prefs.PrefsHelper;

import com.app.NewsActivityDb;
import com.calrelio.YTPlayDesc;
import com.loopj.android.image.FileStore;
import com.pasolabs.tamilnews.R;

import contentserver.ContentServer;
import contentserver.StartSteps;

import java.util.ArrayList;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CategoryFragmentTest {

    @Test
    public void categoriesTabFetchesTheNewsSectionsAndOpensOne() throws Exception {
        try (ContentServer server = ContentServer.start()) {
            // StartSteps.home runs the app's start downloads against the server and returns the
            // home activity.
            Activity home = StartSteps.home(server);
            // A predicate that is never true turns idleUntil into a fixed 1000 ms wait for the
            // start to settle, and its result is ignored.
            StartSteps.idleUntil(1000, () -> false);
            // no fresh copy of the tab's file (the start stored the sections under the same name)
            new FileStore(home).delete("cateTam");

            ((ViewPager) home.findViewById(R.id.viewpager_child)).setCurrentItem(5, false);
            // Texts are collected from the decor view, so text on any shown page counts.
            View root = home.getWindow().getDecorView();
            // Waits up to 5 s for the fetched section titles to be shown.
            assertTrue(StartSteps.idleUntil(5000, () -> StartSteps.shownTexts(root).contains("Stories from around the town")));
            assertTrue(StartSteps.shownTexts(root).contains("Crops, cattle and markets"));
            // The third text must not be among the shown texts.
            assertFalse(StartSteps.shownTexts(root).contains("Patience waters every seed"));
            // The tab stores the feed base path under "Tam-news-fb", and the empty default would
            // fail this comparison.
            assertEquals(server.baseUrl() + "fb/", PrefsHelper.getString(home, "Tam-news-fb", ""));

            // findViewsWithText returns the TextView, not the clickable row, which is why the next
            // loop climbs to the ancestor with id vhc.
            ArrayList<View> found = new ArrayList<>();
            root.findViewsWithText(found, "Stories from around the town", View.FIND_VIEWS_WITH_TEXT);
            View row = found.get(0);
            while (row.getId() != R.id.vhc) row = (View) row.getParent();
            row.performClick();
            // The row opens the section feed and passes its key, label and base path as extras.
            Intent feed = shadowOf(home).getNextStartedActivity();
            assertEquals(NewsActivityDb.class.getName(), feed.getComponent().getClassName());
            assertEquals("town", feed.getStringExtra("key"));
            assertEquals("Town", feed.getStringExtra("label"));
            assertEquals(server.baseUrl() + "fb/", feed.getStringExtra("path"));
        }
    }

    @Test
    public void cardsWithoutColourOrHeaderBindAndARecycledCardDropsTheOldHeader() throws Exception {
        // A bare activity built through its lifecycle gives the adapter and the inflated rows an
        // activity context.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Rows 0 and 1 are both "funtions" cards, but row 1 has no head or color. Row 2 is a
        // section row with a header.
        NewsFeedAdapter adapter = new NewsFeedAdapter(activity, new JSONArray("[{\"funtions\":1,\"head\":\"Tip\",\"color\":\"#1565C0\",\"txt\":\"One\"},"
                + "{\"funtions\":1,\"txt\":\"Two\"},{\"po\":\"\",\"News\":\"1\",\"header\":\"Town\",\"ti\":\"Three\"}]"), "");
        // The holder is created for row 0's view type and then reused for row 1, the way
        // RecyclerView recycles a holder.
        RecyclerView.ViewHolder card = adapter.onCreateViewHolder(new FrameLayout(activity), adapter.getItemViewType(0));
        adapter.onBindViewHolder(card, 0);
        adapter.onBindViewHolder(card, 1);
        // Binding row 1 must clear the "Tip" header that row 0 left behind.
        assertEquals("", ((TextView) card.itemView.findViewById(R.id.header)).getText().toString());

        // Row 2 has its own view type, so it gets a new holder.
        RecyclerView.ViewHolder section = adapter.onCreateViewHolder(new FrameLayout(activity), adapter.getItemViewType(2));
        adapter.onBindViewHolder(section, 2);
        assertEquals("Town", ((TextView) section.itemView.findViewById(R.id.secHeader)).getText().toString());
    }

    @Test
    public void cardShowsItsTamilTextAsDownloaded() throws Exception {
        // the sections are stored as the server sent them, in UTF-8, by the download service and by the tab
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The header must come back exactly as passed, character for character.
        NewsFeedAdapter adapter = new NewsFeedAdapter(activity, new JSONArray("[{\"funtions\":1,\"head\":\"குறிப்பு\",\"txt\":\"ஒன்று\"}]"), "");
        RecyclerView.ViewHolder card = adapter.onCreateViewHolder(new FrameLayout(activity), adapter.getItemViewType(0));
        adapter.onBindViewHolder(card, 0);
        assertEquals("குறிப்பு", ((TextView) card.itemView.findViewById(R.id.header)).getText().toString());
    }

    @Test
    public void kuralPosterOpensItsVideoFromANonActivityContext() throws Exception {
        // The adapter gets the application context, so any activity it starts is recorded by the
        // application shadow.
        Application app = RuntimeEnvironment.getApplication();
        // The video URL points at port 9 on the loopback address, and the test checks only that it
        // passes through unchanged as the "url" extra.
        NewsFeedAdapter adapter = new NewsFeedAdapter(app, new JSONArray("[{\"kural\":[{\"Line1\":\"a\",\"Line2\":\"b\",\"sp\":\"c\"}],"
                + "\"furl\":\"http://127.0.0.1:9/k\",\"index\":1,\"chapter\":\"One\"}]"), "");
        // the row itself is inflated in a screen
        ViewGroup screen = new FrameLayout(Robolectric.buildActivity(Activity.class).setup().get());
        // The parent comes from an activity, so inflation has an activity context even though the
        // adapter holds the application context.
        RecyclerView.ViewHolder card = adapter.onCreateViewHolder(screen, adapter.getItemViewType(0));
        adapter.onBindViewHolder(card, 0);

        card.itemView.findViewById(R.id.kuralVideoPoster).performClick();
        Intent video = shadowOf(app).getNextStartedActivity();
        assertEquals(YTPlayDesc.class.getName(), video.getComponent().getClassName());
        assertEquals("http://127.0.0.1:9/k", video.getStringExtra("url"));
    }

    @Test
    public void quotePictureIsCutOnlyOnce() throws Exception {
        try (ContentServer server = ContentServer.start()) {
            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
            RecyclerView list = new RecyclerView(activity);
            list.setLayoutManager(new LinearLayoutManager(activity));
            // The list is the activity's content view, so it gets measured and laid out.
            activity.setContentView(list);
            // a quote without "ti" shows its full picture, 200 px tall (img/tall.png)
            list.setAdapter(new NewsFeedAdapter(activity, new JSONArray("[{\"quote-po\":\"" + server.baseUrl() + "img/tall.png\"}]"), ""));
            // Idling the main looper lets the first layout bind row 0 and start fetching the
            // picture.
            shadowOf(Looper.getMainLooper()).idle();
            // the row bound once more before its picture arrives, as a recycled row is
            list.getAdapter().onBindViewHolder(list.findViewHolderForAdapterPosition(0), 0);

            // Waits up to 5 s for the picture to arrive cut shorter than its 200 px source.
            assertTrue(StartSteps.idleUntil(5000, () -> quoteHeight(list) > 0 && quoteHeight(list) < 200));
            // one more layout pass of the cut picture, as a new size or a rebind brings
            list.findViewById(R.id.quoteFullPic).requestLayout();
            // A fixed 300 ms wait, because the predicate is never true.
            StartSteps.idleUntil(300, () -> false);
            // The height must still be 145 px after the extra layout pass, so the cut bitmap is
            // not cut a second time.
            assertEquals(145, quoteHeight(list));
        }
    }

    /**
     * Returns the height of the quote picture's bitmap, or 0 while the view, its BitmapDrawable or
     * the bitmap is missing. This lets the waits poll it before the picture arrives.
     */
    private static int quoteHeight(RecyclerView list) {
        ImageView picture = list.findViewById(R.id.quoteFullPic);
        if (picture == null || !(picture.getDrawable() instanceof BitmapDrawable)) return 0;
        BitmapDrawable shown = (BitmapDrawable) picture.getDrawable();
        return shown.getBitmap() == null ? 0 : shown.getBitmap().getHeight();
    }
}
