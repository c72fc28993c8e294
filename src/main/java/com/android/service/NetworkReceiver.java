/*
 * Handles two broadcasts. The outer receiver answers "UPDATE_DATA_TA_NEWS" by starting
 * IntentFileDownload for a kept video. NotifyAlarmReceiver turns alarm extras into a notification
 * that opens MovieViewActivity, posted through NotificationSender.
 */
package com.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.android.binary.view.Logger;
import com.loopj.android.image.FileStore;
import com.meldenix.MovieViewActivity;

import notification.NotificationSender;

import org.json.JSONObject;

public class NetworkReceiver extends BroadcastReceiver {
    /**
     * Shared by all calls and replaced on each sendNotification, so it holds the sender of the
     * latest notification.
     */
    static NotificationSender notifier;

    public static void logMessage(String str) {
        Logger.log("rece" + " ta-news :" + str);
    }

    private static void sendNotification(Context context, int nId, String ti, String msg,
                                         String timeStamp, Intent intent, String imgUrl, int bigStyle, Bitmap bitmap) {
        logMessage("Notifi stared: " + nId);
        notifier = new NotificationSender(context);

        // setFlags replaces every flag on the intent for ids 1000 and 1001.
        if (nId == 1000 || nId == 1001) {
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        }
        notifier.send(nId, ti, msg, timeStamp, intent, imgUrl, bigStyle, bitmap);
    }

    /**
     * The snooze alarm ("UPDATE_DATA_TA_NEWS") posts the video kept under "snooze-vid" again
     * through IntentFileDownload's video path; with no video kept, nothing is posted.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if ("UPDATE_DATA_TA_NEWS".equals(action)) {
            try {
                // With a stored {"yt":"abc","ti":"T"}, the service gets URL "v=abc" and title "T".
                // With no "la" extra, onHandleIntent takes its video path. A missing file, bad
                // JSON or missing key ends in the catch.
                JSONObject video = new JSONObject(new FileStore(context).read("snooze-vid"));
                Intent download = new Intent(context, IntentFileDownload.class);
                download.putExtra("file-name", "snooze-vid");
                download.putExtra("file-name-url", "v=" + video.getString("yt"));
                download.putExtra("ti", video.getString("ti"));
                context.startService(download);
            } catch (Exception e) {
                logMessage("no snoozed video");
            }
        }
    }

    public static class NotifyAlarmReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Extras are expected to hold "n-id", "ti", "msg" and "data"; a missing "n-id" reads
            // as 0.
            Bundle bcd = intent.getExtras();
            int nId = bcd.getInt("n-id");
            String ti = bcd.getString("ti");
            String msg = bcd.getString("msg");

            Intent nextIntent = new Intent(context, MovieViewActivity.class);
            Bundle bcds = new Bundle();
            bcds.putString("jsonObject", bcd.getString("data"));
            nextIntent.putExtras(bcds);
            // The literal "timeStamp" is passed as the time stamp, with no image URL, style 1 and
            // no bitmap.
            sendNotification(context, nId, ti, msg, "timeStamp", nextIntent, "", 1, null);
        }
    }
}
