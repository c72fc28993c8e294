/*
 * On the system date-change broadcast, deletes each reminder row whose stored date string gives a
 * positive result from ApiConfig.compareDateStrings with the pattern "dd MMM yyyy"; onReceive
 * filters the action and removePastDates does the work.
 */
package com.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

import common.db.ReminderDatabase;
import app.util.ApiConfig;

public class DateChangeReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals(Intent.ACTION_DATE_CHANGED)) {
            removePastDates(context);
        }
    }

    public void removePastDates(Context context) {
        ReminderDatabase db = new ReminderDatabase(context);

        try {
            db.open();
            Cursor cursor = db.queryAll();
            // Rows are walked from last to first; column 1 holds the date text and column 3 the
            // value passed to deleteReminder.
            if (cursor.moveToLast()) {

                do {
                    String dateTime = cursor.getString(1).toString();
                    long curd = ApiConfig.compareDateStrings(dateTime, "dd MMM yyyy");
                    if(curd > 0) {
                        db.deleteReminder(cursor.getString(3));
                    }
                } while (cursor.moveToPrevious());
            }
            db.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
