/*
 * Started service that reacts to a dismiss or a snooze action. Both actions cancel the pending
 * NetworkReceiver broadcast and notification 321. Snooze then saves the JSON extra to a file, with
 * a push field added, and schedules the same broadcast again 241 minutes later. The alarm is
 * matched by its action and request code 10, which dismissNotification and scheduleSnooze share.
 */
package app.snooze;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.SystemClock;

import com.android.service.NetworkReceiver;
import com.loopj.android.image.FileStore;

import app.util.DateUtils;

import org.json.JSONObject;

public class SnoozeService extends Service {
	public static final String ACTION_PREFIX = SnoozeService.class.getName()
			+ ".";
	public static final String DISMISS_ACTION = ACTION_PREFIX
			+ "ACTION_DISMISS";
	public static final String SNOOZE_ACTION = ACTION_PREFIX + "ACTION_SNOOZE";
	/**
	 * Keeps the last json extra received, so a start without one reuses the previous value.
	 */
	private String json = "";

	private void dismissNotification() {
		// Stopping the service does not end this call; the cancellations below still run.
		stopService(new Intent(this, SnoozeService.class));
		Intent alarmIntent = new Intent(this, NetworkReceiver.class);
		alarmIntent.setAction("UPDATE_DATA_TA_NEWS");
		PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 10,
				alarmIntent, PendingIntent.FLAG_CANCEL_CURRENT);
		AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		// AlarmManager.cancel matches alarms by intent filter, so one set in scheduleSnooze with
		// this action is removed.
		alarmManager.cancel(pendingIntent);
		NotificationManager notificationManager = (NotificationManager) getSystemService(getApplicationContext().NOTIFICATION_SERVICE);
		notificationManager.cancel(321);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		String action = intent.getAction();
		Bundle bundle = intent.getExtras();
		if (bundle != null && bundle.containsKey("json"))
			json = bundle.getString("json");
		if (DISMISS_ACTION.equals(action)) {
			dismissNotification();
		} else if (SNOOZE_ACTION.equals(action)) {
			// Cancelling first leaves only the newly scheduled alarm after a snooze.
			dismissNotification();
			scheduleSnooze();
		}
		// With START_NOT_STICKY the system does not recreate the service after killing it unless
		// new start requests are pending.
		return Service.START_NOT_STICKY;
	}

	public void scheduleSnooze() {
		try {
			// Any failure here, such as json not being a JSON object, is swallowed, and the alarm
			// is still scheduled below.
			JSONObject object = new JSONObject(json);
			object.put(
					"push",
					DateUtils.formatOffsetTime("dd MMM yyyy HH:mm:ss",
							"Asia/Calcutta", 240));
			FileStore file = new FileStore(
					getApplicationContext());
			file.save("snooze-vid", object.toString());
		} catch (Exception e) {
		}
		Intent alarmIntent = new Intent(this, NetworkReceiver.class);
		alarmIntent.setAction("UPDATE_DATA_TA_NEWS");
		PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 10,
				alarmIntent, 0);
		AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		// 1000 * 60 * 241 is 14,460,000 ms, or 241 minutes on the elapsed clock, which keeps
		// counting during sleep and wakes the device when the alarm is due.
		alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime()
				+ (1000 * 60 * 241), pendingIntent);
	}
}
