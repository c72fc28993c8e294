/*
 * Follows push messages through PushMessageService. A message intent carries a file name and URL,
 * the service starts a download from the local content server, and the test waits for the
 * notification it posts. The content intent is then fired to see which screen opens with what
 * data, and the actions drive snooze and dismiss through started services and the alarm manager.
 * Each test owns a server that closes at its end.
 */
package com.android.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.calrelio.YTPlayer;
import com.meldenix.MovieViewActivity;
import com.pasolabs.tamilnews.R;
import contentserver.ContentServer;
import contentserver.StartSteps;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
public class PushMessageServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    private final ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));

    // Delivers a push as the messaging host does, runs the download it starts, waits for id.
    private Notification push(String name, String url, int id) throws Exception {
        // The action is the one Firebase Messaging uses to deliver messages to a service. The
        // extras carry the data fields the service reads.
        Intent message = new Intent("com.google.firebase.MESSAGING_EVENT")
                .putExtra("file-name", name).putExtra("file-name-url", url);
        // startCommand runs onStartCommand with flags 0 and start id 1.
        Robolectric.buildService(PushMessageService.class, message).create().startCommand(0, 1);
        return posted(id);
    }

    private Notification posted(int id) throws Exception {
        // runStartedServices runs the services started so far and returns them. Exactly one is
        // expected each time, the download.
        assertEquals(1, StartSteps.runStartedServices().size());
        // The notification is posted only after the download finishes, so this polls for up to ten
        // seconds. A null result is left for the caller to assert.
        StartSteps.idleUntil(10000, () -> shadowOf(notifications).getNotification(id) != null);
        return shadowOf(notifications).getNotification(id);
    }

    @Test
    public void videoPushOpensThePlayerAndSnoozeBringsItBackWhileDismissEndsIt() throws Exception {
        try (ContentServer server = ContentServer.start()) {
            Notification video = push("fkey", server.baseUrl() + "push/video.json", 321);
            assertNotNull(video);
            video.contentIntent.send();
            Intent player = shadowOf(app).getNextStartedActivity();
            assertEquals(YTPlayer.class.getName(), player.getComponent().getClassName());
            // The player receives the stream URL from the pushed JSON as its data, served by the
            // same server.
            assertEquals(server.baseUrl() + "live/harbour.m3u8", player.getDataString());

            assertEquals(2, video.actions.length);
            assertEquals("DISMISS", video.actions[0].title.toString());
            assertEquals("SNOOZE", video.actions[1].title.toString());
            // SNOOZE removes the notification and schedules an alarm to post it again.
            video.actions[1].actionIntent.send();
            StartSteps.runStartedServices();
            assertNull(shadowOf(notifications).getNotification(321));
            ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
            assertNotNull(alarm);

            // Sending the alarm's pending intent and idling the main looper lets the re-post run.
            // posted then expects one more started service.
            alarm.operation.send();
            shadowOf(Looper.getMainLooper()).idle();
            Notification again = posted(321);
            assertNotNull(again);
            assertEquals("Harbour lights festival opens tonight", again.extras.getString(Notification.EXTRA_TITLE));

            // DISMISS on the re-posted notification removes it and also cancels the alarm, so
            // nothing is left scheduled.
            again.actions[0].actionIntent.send();
            StartSteps.runStartedServices();
            assertNull(shadowOf(notifications).getNotification(321));
            assertNull(alarms.peekNextScheduledAlarm());
        }
    }

    @Test
    public void videoPushShowsItsTamilTextInTheNotificationAndThePlayer() throws Exception {
        try (ContentServer server = ContentServer.start()) {
            Notification video = push("fkey", server.baseUrl() + "push/video-ta.json", 321);
            // Title and text must match the Tamil UTF-8 strings in the pushed JSON exactly.
            assertEquals("துறைமுக விழா இன்று", video.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
            assertEquals("விழா காணொளி", video.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
            video.contentIntent.send();
            // The player is built from the intent the notification started, so its description
            // view can be read.
            YTPlayer player = Robolectric.buildActivity(YTPlayer.class, shadowOf(app).getNextStartedActivity()).setup().get();
            assertEquals("பழைய துறையில் விளக்குப் படகுகள்.", ((TextView) player.findViewById(R.id.desc)).getText().toString());
        }
    }

    @Test
    public void posterPushOpensTheMoviePage() throws Exception {
        try (ContentServer server = ContentServer.start()) {
            String url = server.baseUrl() + "push/noti-path-movie.json";
            Notification poster = push("poster", url, 104);
            assertNotNull(poster);
            poster.contentIntent.send();
            Intent page = shadowOf(app).getNextStartedActivity();
            assertEquals(MovieViewActivity.class.getName(), page.getComponent().getClassName());
            // The movie page gets the push JSON as a string extra, and its pull-url is the pushed
            // URL.
            assertEquals(url, new JSONObject(page.getStringExtra("jsonObject")).getString("pull-url"));

            MovieViewActivity movie = Robolectric.buildActivity(MovieViewActivity.class, page).setup().get();
            // The movie title appears only after the page's own fetch from the server, so the
            // shown texts are polled.
            assertTrue(StartSteps.idleUntil(10000, () -> StartSteps.shownTexts(movie.getWindow().getDecorView())
                    .contains("The Lantern Keeper")));
        }
    }
}
