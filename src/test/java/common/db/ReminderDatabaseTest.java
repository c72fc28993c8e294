/*
 * Checks ReminderDatabase against a Robolectric application. Two reminders are added and counted
 * per notification id, then read back through queryAll in insertion order by column index;
 * deleting one id leaves the other in place.
 */
package common.db;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ReminderDatabaseTest {

    @Test
    public void remindersAreCountedListedInOrderAndDeletedByNotificationId() {
        ReminderDatabase db = new ReminderDatabase(RuntimeEnvironment.getApplication());
        db.open();
        db.addReminder("18 Dec 2026", "Evening film", "4711", "{\"title\":\"Evening film\"}");
        // The apostrophe in this title checks that quoted text is stored and read back unchanged.
        db.addReminder("19 Dec 2026", "Late show's rerun", "4712", "{}");
        assertEquals(1, db.countReminders("4711"));
        // An id with no stored reminders gives a count of zero.
        assertEquals(0, db.countReminders("1"));

        Cursor all = db.queryAll();
        all.moveToFirst();
        // DateChangeReceiver reads the date as column 1 and the notification id as column 3.
        assertEquals("18 Dec 2026", all.getString(1));
        assertEquals("4711", all.getString(3));
        all.moveToNext();
        assertEquals("Late show's rerun", all.getString(2));
        all.close();

        db.deleteReminder("4711");
        assertEquals(0, db.countReminders("4711"));
        assertEquals(1, db.countReminders("4712"));
        db.close();
    }
}
