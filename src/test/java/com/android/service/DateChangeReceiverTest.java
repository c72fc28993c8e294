/*
 * Checks that a date-change broadcast removes reminders dated before today. It stores one past
 * reminder and one dated today, sends ACTION_DATE_CHANGED to the app, and counts what is left
 * under each id.
 */
package com.android.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import common.db.ReminderDatabase;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DateChangeReceiverTest {

    @Test
    public void newDayDeletesRemindersOfPastDaysAndKeepsToday() {
        Application app = RuntimeEnvironment.getApplication();
        ReminderDatabase db = new ReminderDatabase(app);
        db.open();
        db.addReminder("01 Jan 2020", "Old film", "11", "{}");
        // Today's date in the same dd MMM yyyy form as the past entry, so only the 2020 row is
        // older.
        db.addReminder(new SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH).format(new Date()), "Tonight's film", "12", "{}");
        db.close();

        app.sendBroadcast(new Intent(Intent.ACTION_DATE_CHANGED));
        // Robolectric delivers the broadcast on the main looper, so the looper is idled before the
        // rows are read back.
        shadowOf(Looper.getMainLooper()).idle();

        db.open();
        // Id 11 holds the 2020 reminder and id 12 holds today's.
        assertEquals(0, db.countReminders("11"));
        assertEquals(1, db.countReminders("12"));
        db.close();
    }
}
