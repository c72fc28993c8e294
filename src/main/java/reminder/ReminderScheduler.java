/*
 * Sets and cancels the one-shot alarm of a TV reminder. The alarm reaches
 * NetworkReceiver.NotifyAlarmReceiver with the extras it reads ("n-id", "ti", "msg", "data"),
 * which posts the reminder notification. The notification id is also the alarm's request code,
 * so cancel(id) finds the alarm that schedule(id, ...) set.
 */
package reminder;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.android.service.NetworkReceiver;

public class ReminderScheduler {

    /**
     * Fires delayMillis from now; callers pass the time to the show's start less a minute or two.
     */
    public static void schedule(Context context, int id, int delayMillis, String title, String text, String json) {
        Intent intent = new Intent(context, NetworkReceiver.NotifyAlarmReceiver.class);
        intent.putExtra("n-id", id);
        intent.putExtra("ti", title);
        intent.putExtra("msg", text);
        intent.putExtra("data", json);

        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Exact, since the reminder is meant for just before the start (allowed without a
        // permission for the app's target SDK 28).
        alarmManager.setExact(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + delayMillis,
                PendingIntent.getBroadcast(context, id, intent, flags()));
    }

    public static void cancel(Context context, int id) {
        Intent intent = new Intent(context, NetworkReceiver.NotifyAlarmReceiver.class);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(PendingIntent.getBroadcast(context, id, intent, flags()));
    }

    // Android 12 and later require the mutability flag; the intent is never filled in later.
    private static int flags() {
        int flags = PendingIntent.FLAG_UPDATE_CURRENT;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flags |= PendingIntent.FLAG_IMMUTABLE;
        }
        return flags;
    }
}
