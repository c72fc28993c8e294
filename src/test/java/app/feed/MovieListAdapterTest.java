/*
 * Robolectric tests of the TV show rows. A reminder tap must store one reminder and schedule its
 * alarm, and a poster tap in a premium debug session must send the channel number through the
 * infrared service. Both tests start the app against a local content server with an operator
 * chosen, then open the first row of the TV tab through the TV list test's helpers.
 */
package app.feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.hardware.IConsumerIrService;
import android.os.IBinder;
import android.view.View;

import app.fragment.TvListFragmentTest;
import contentserver.ContentServer;
import contentserver.StartSteps;

import com.app.TamilActivity;
import com.pasolabs.tamilnews.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowServiceManager;

@RunWith(RobolectricTestRunner.class)
public class MovieListAdapterTest {

    @Test
    public void reminderIconOnALaterShowStoresTheReminderAndSetsItsAlarm() throws Exception {
        // Try-with-resources closes the server when the test ends, whether it passes or fails.
        try (ContentServer server = ContentServer.start()) {
            Context app = RuntimeEnvironment.getApplication();
            View row = TvListFragmentTest.openFirstRow(TvListFragmentTest.startWithOperator(server));

            // Row 0 is the premiere at 23:59 today (noti-id 41006).
            row.findViewById(R.id.reminder).performClick();

            // Exactly one reminder may be stored under the show's noti-id after a single tap.
            assertEquals(1, TamilActivity.analytics.countReminders("41006"));
            // peekNextScheduledAlarm returns the earliest scheduled alarm without removing it.
            ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE))
                    .peekNextScheduledAlarm();
            // The alarm's pending intent carries the noti-id as the "n-id" extra, and 0 is the
            // fallback when that extra is missing.
            assertEquals(41006, shadowOf(alarm.operation).getSavedIntent().getIntExtra("n-id", 0));
            // Two minutes before the start.
            String today = new SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH).format(new Date());
            // Today's date is formatted, then parsed back with 23:59, so the expected start is
            // computed in the test machine's default time zone.
            long start = new SimpleDateFormat("dd MMM yyyy HH:mm", Locale.ENGLISH).parse(today + " 23:59").getTime();
            // The expected trigger is start minus 120000 ms, and the 2000 ms delta allows for time
            // passing during the test.
            assertEquals(start - 120000, alarm.getTriggerAtMs(), 2000);
        }
    }

    @Test
    public void posterTapInAPremiumDebugSessionSendsTheChannelNumberAsIrKeys() throws Exception {
        // Records what reaches the infrared emitter: frequency and pattern of each key.
        List<int[]> sent = new ArrayList<>();
        // The stub is registered as the system consumer IR service, so the app's transmit calls
        // land in sent. It reports that an emitter is present and records only the frequency and
        // the first entry of each pattern.
        ShadowServiceManager.addBinderService(Context.CONSUMER_IR_SERVICE, IConsumerIrService.class, new IConsumerIrService() {
            public boolean hasIrEmitter() { return true; }
            public void transmit(String pkg, int frequency, int[] pattern) { sent.add(new int[]{frequency, pattern[0]}); }
            public int[] getCarrierFrequencies() { return new int[0]; }
            public IBinder asBinder() { return null; }
        });
        try (ContentServer server = ContentServer.start()) {
            TamilActivity home = TvListFragmentTest.startWithOperator(server);
            // Both flags are set directly on the activity before the tap.
            home.isPremium = true;
            home.isDebug = true;

            // Row 0 is on Aruvi HD, channel 518 in the Skyway line-up.
            TvListFragmentTest.openFirstRow(home).findViewById(R.id.image).performClick();

            // Waits up to 5 s for exactly three transmitted keys, one for each digit of 518.
            assertTrue(StartSteps.idleUntil(5000, () -> sent.size() == 3));
            // The code of digit d starts with (d + 1) * 16 cycles of 38380 Hz (stubs/data/ircode),
            // sent as microseconds.
            int[] digits = {5, 1, 8};
            for (int i = 0; i < 3; i++) {
                assertEquals(38380, sent.get(i)[0]);
                // For digit 5: (5 + 1) * 16 = 96 cycles, and 96 * 1000000 / 38380 = 2501 µs after
                // long integer division.
                assertEquals((digits[i] + 1) * 16 * 1000000L / 38380, sent.get(i)[1]);
            }
        }
    }
}
