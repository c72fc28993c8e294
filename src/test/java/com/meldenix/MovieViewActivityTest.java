/*
 * Checks MovieViewActivity, the show detail screen. Most tests reach it from the TV guide through
 * openFirstShowOfTheTvGuide. They check the shown show info, that a trailer tap starts YTPlayer
 * with that video, and that the reminder button stores a reminder and sets an alarm for one minute
 * before the start. The two pull tests open the screen with only a "pull-url" in its "jsonObject"
 * extra, so the movie is fetched from the server. They check that it loads even when the screen is
 * stopped and restarted before the data arrives.
 */
package com.meldenix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.fragment.TvListFragmentTest;
import common.db.ReminderDatabase;
import contentserver.ContentServer;
import contentserver.StartSteps;

import com.calrelio.YTPlayer;
import com.pasolabs.tamilnews.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
public class MovieViewActivityTest {

    @Test
    public void showsTheInfoOfTheTappedShow() throws Exception {
        try (ContentServer server = ContentServer.start()) {
            Activity movie = openFirstShowOfTheTvGuide(server);

            assertEquals("Mango Road", text(movie, R.id.idTitle));
            assertEquals("Adventure", text(movie, R.id.idGene));
            assertEquals("8.0", text(movie, R.id.rating));
            // The view with id idLanguage holds the year "2020" here.
            assertEquals("2020", text(movie, R.id.idLanguage));
            // The 23:59 start is shown in 12-hour form with a lowercase "pm".
            assertEquals("11:59 pm", text(movie, R.id.idTimeDate));
            // The channel's number in the chosen operator's line-up.
            assertEquals("518 - Aruvi HD", text(movie, R.id.schedule_channel_name_short));
            // The first info row, from "m-info".
            View info = movie.findViewById(R.id.section1);
            assertEquals(View.VISIBLE, info.getVisibility());
            assertEquals("CAST", ((TextView) info.findViewById(R.id.tag)).getText().toString());
            assertEquals("G. Babu, R. Selvi", ((TextView) info.findViewById(R.id.castText)).getText().toString());
            // The checks on idIm and idWi only need both views visible for this show; their
            // content is not checked.
            assertEquals(View.VISIBLE, movie.findViewById(R.id.idIm).getVisibility());
            assertEquals(View.VISIBLE, movie.findViewById(R.id.idWi).getVisibility());
        }
    }

    @Test
    public void trailerTapStartsThePlayerWithItsVideo() throws Exception {
        try (ContentServer server = ContentServer.start()) {
            Activity movie = openFirstShowOfTheTvGuide(server);
            RecyclerView trailers = movie.findViewById(R.id.recy_view_trailers);
            // Trailer rows bind after their data loads, so the test polls for the first holder
            // before clicking its thumbnail.
            assertTrue(StartSteps.idleUntil(5000, () -> trailers.findViewHolderForAdapterPosition(0) != null));

            trailers.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.thumb).performClick();

            // The first video is the poster; the second is the trailer.
            Intent player = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(YTPlayer.class.getName(), player.getComponent().getClassName());
            // The id extra must be the trailer video, "tvclipB", not the first video "tvclipA".
            assertEquals("tvclipB", player.getStringExtra("id"));
            assertEquals("Mango Road", player.getStringExtra("title"));
        }
    }

    @Test
    public void reminderButtonStoresTheReminderAndSetsItsAlarm() throws Exception {
        try (ContentServer server = ContentServer.start()) {
            Activity movie = openFirstShowOfTheTvGuide(server);
            Context app = RuntimeEnvironment.getApplication();

            movie.findViewById(R.id.idReminder).performClick();

            // A separate ReminderDatabase instance is opened to read what the click stored, and
            // closed once counted.
            ReminderDatabase db = new ReminderDatabase(app);
            db.open();
            // The reminder is counted under the show's noti-id as the string "41006".
            assertEquals(1, db.countReminders("41006"));
            db.close();
            // peekNextScheduledAlarm reads the next alarm without removing it from the shadow
            // AlarmManager.
            ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE))
                    .peekNextScheduledAlarm();
            // The alarm's PendingIntent carries the same noti-id, as the int extra "n-id".
            assertEquals(41006, shadowOf(alarm.operation).getSavedIntent().getIntExtra("n-id", 0));
            // One minute before the start.
            String today = new SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH).format(new Date());
            // Today's date joined with 23:59 and parsed in the default time zone gives the start
            // in milliseconds.
            long start = new SimpleDateFormat("dd MMM yyyy HH:mm", Locale.ENGLISH).parse(today + " 23:59").getTime();
            // 60000 ms is one minute, so the alarm must fire at 23:58. The delta of 2000 allows
            // for time passing between the click and this check.
            assertEquals(start - 60000, alarm.getTriggerAtMs(), 2000);
        }
    }

    @Test
    public void pulledMoviePlaysItsTrailerFromThePoster() throws Exception {
        try (ContentServer server = ContentServer.start()) {
            // The extra holds only the pull URL, so every shown field must come from the server's
            // "push/movie-trailer.json".
            MovieViewActivity movie = Robolectric.buildActivity(MovieViewActivity.class, pull(server)).setup().get();
            // The title arrives after the fetch, so the check polls for up to 10000.
            assertTrue(StartSteps.idleUntil(10000, () -> "Kite Hill".equals(text(movie, R.id.idTitle))));

            // Here the poster click starts the first video, "tvclipA", unlike the trailer list in
            // the guide test.
            movie.findViewById(R.id.idMoviePosterLarge).performClick();
            Intent player = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(YTPlayer.class.getName(), player.getComponent().getClassName());
            assertEquals("tvclipA", player.getStringExtra("id"));
        }
    }

    @Test
    public void pulledMovieLoadsWhenTheUserComesBackBeforeItArrived() throws Exception {
        try (ContentServer server = ContentServer.start()) {
            // The screen is stopped right after start, before the fetched movie can be shown.
            ActivityController<MovieViewActivity> screen = Robolectric.buildActivity(MovieViewActivity.class, pull(server))
                    .create().start().stop();
            // Restarting and resuming must still lead to the movie's title, so data that lands
            // while the screen is stopped is not lost.
            screen.restart().resume();
            assertTrue(StartSteps.idleUntil(10000, () -> "Kite Hill".equals(text(screen.get(), R.id.idTitle))));
        }
    }

    private static Intent pull(ContentServer server) {
        // The JSON is built by string concatenation, so the URL is placed between the quotes as
        // is.
        return new Intent(RuntimeEnvironment.getApplication(), MovieViewActivity.class)
                .putExtra("jsonObject", "{\"pull-url\":\"" + server.baseUrl() + "push/movie-trailer.json\"}");
    }

    private static String text(Activity activity, int id) {
        // Throws ClassCastException if the id is not a TextView, and NullPointerException if the
        // view is missing.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    // Starts the app with an operator chosen, opens the TV tab and taps the first show of its
    // "TV Movies" list: the premiere at 23:59 today on Aruvi HD (noti-id 41006).
    private static Activity openFirstShowOfTheTvGuide(ContentServer server) throws Exception {
        // openFirstRow returns the first row view of the TV list; its click starts the detail
        // screen, which StartSteps.next then returns.
        TvListFragmentTest.openFirstRow(TvListFragmentTest.startWithOperator(server)).performClick();
        return StartSteps.next();
    }
}
