/*
 * Drives ReminderScheduler end to end under Robolectric. Scheduling sets an RTC_WAKEUP alarm about
 * the given delay ahead. Firing that alarm posts a notification under the given id, and tapping it
 * opens MovieViewActivity with the movie JSON. Cancelling one id leaves a second reminder's alarm
 * in place.
 */
package reminder;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.meldenix.MovieViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
public class ReminderSchedulerTest {

    @Test
    public void alarmPostsTheReminderThatOpensTheMovieAndCancelRemovesOnlyIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        String movie = "{\"ti\":\"Evening film\"}";

        // The time is taken before scheduling, so a trigger of before + 60000 stays within the
        // one-second tolerance even though the call itself takes some time.
        long before = System.currentTimeMillis();
        ReminderScheduler.schedule(app, 4711, 60000, "Evening film", "Starts at 9 PM", movie);
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
        assertEquals(before + 60000, alarm.getTriggerAtMs(), 1000);

        // The alarm fires: its broadcast reaches NotifyAlarmReceiver through the manifest.
        alarm.operation.send();
        // The broadcast is delivered on the main looper, so the looper must run before the
        // notification exists.
        shadowOf(Looper.getMainLooper()).idle();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification is looked up by 4711, the same id that was passed to schedule.
        Notification n = shadowOf(nm).getNotification(4711);
        assertEquals("Evening film", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Starts at 9 PM", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        Intent tap = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(MovieViewActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals(movie, tap.getStringExtra("jsonObject"));

        // Cancel removes that reminder's alarm only.
        ReminderScheduler.schedule(app, 4712, 120000, "Late show", "Starts at 11 PM", "{}");
        // After 4712 is scheduled, two alarms are pending; cancelling 4711 must leave exactly one.
        ReminderScheduler.cancel(app, 4711);
        assertEquals(1, alarms.getScheduledAlarms().size());
        // The remaining alarm is identified by the n-id extra that its intent carries.
        assertEquals(4712, shadowOf(alarms.peekNextScheduledAlarm().operation).getSavedIntent().getIntExtra("n-id", 0));
    }
}
