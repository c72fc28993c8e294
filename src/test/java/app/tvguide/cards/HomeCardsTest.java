/*
 * Builds each home card fragment from a string argument, shows it in a short-lived activity and
 * reads the text its view shows. The cards must still inflate with empty fields when the argument
 * is not JSON. A movie entry without a start time must still show its title, and Tamil text must
 * come through unchanged.
 */
package app.tvguide.cards;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.pasolabs.tamilnews.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class HomeCardsTest {

    // Shows the card in a resumed activity, then hands back its view.
    private static View shown(Fragment card) {
        // setup() takes the activity through create, start and resume, so the card can be added at
        // once.
        ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
        try {
            // commitNow attaches the card synchronously, so its view exists by the next line.
            host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, card).commitNow();
            assertNotNull(card.getView());
            return card.getView();
        } finally {
            // The host is torn down in finally even when the assertion fails. Callers only read
            // text from the returned view afterwards.
            host.pause().stop().destroy();
        }
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void cardsWithAnArgumentThatIsNotJsonShowBlankFields() {
        assertEquals("", text(shown(CricketFragment.newInstance("no match")), R.id.title));
        assertEquals("", text(shown(VideoCardFragment.newInstance("no clip")), R.id.title));
        assertEquals("", text(shown(ScheduleMovieFragment.newInstance("no movie")), R.id.idTitle));
        // The top-movies card is checked only for its first image view, since it has no title
        // field to read.
        assertNotNull(shown(TopMoviesFragment.newInstance("no movies")).findViewById(R.id.movSmallimage1));
    }

    @Test
    public void movieCardWithoutAStartTimeShowsItsTitle() {
        assertEquals("Lantern Lane", text(shown(ScheduleMovieFragment.newInstance("{\"title\":\"Lantern Lane\"}")), R.id.idTitle));
    }

    @Test
    public void videoCardShowsItsTamilTitleAsDownloaded() {
        // the download service stores the home cards as the server sent them, in UTF-8
        assertEquals("துறைமுக விழா", text(shown(VideoCardFragment.newInstance("{\"ti\":\"துறைமுக விழா\"}")), R.id.title));
    }
}
