/*
 * Posts one notification on the channel and with the icon that IntentFileDownload uses
 * ("my_channel_id_01", R.drawable.ic_noti): title and text, opening tapIntent when tapped.
 * Style 2 shows the bitmap as a big picture; any other style shows the text as big text.
 * Callers: IntentFileDownload (pushed posters) and NetworkReceiver.NotifyAlarmReceiver (TV
 * reminders).
 */
package notification;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.pasolabs.tamilnews.R;

public class NotificationSender {

    private static final String CHANNEL_ID = "my_channel_id_01";

    private final Context context;

    public NotificationSender(Context context) {
        this.context = context;
    }

    /**
     * timeStamp and imgUrl are not used: callers pass the current time or the literal
     * "timeStamp" (the notification shows its own posting time), and an image address of
     * "http://" or "" with the picture already loaded into bitmap.
     */
    public void send(int id, String title, String text, String timeStamp, Intent tapIntent,
                     String imgUrl, int style, Bitmap bitmap) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Same channel settings as IntentFileDownload's own notifications.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ID, "My Notifications", NotificationManager.IMPORTANCE_HIGH);
            notificationChannel.setDescription("NTP");
            notificationChannel.enableLights(true);
            notificationManager.createNotificationChannel(notificationChannel);
        }

        int flags = PendingIntent.FLAG_UPDATE_CURRENT;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flags |= PendingIntent.FLAG_IMMUTABLE;
        }
        PendingIntent contentIntent = PendingIntent.getActivity(context, id, tapIntent, flags);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_noti)
                .setContentTitle(title)
                .setContentText(text)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setAutoCancel(true)
                .setContentIntent(contentIntent);
        if (bitmap != null) {
            builder.setLargeIcon(bitmap);
        }
        if (style == 2) {
            builder.setStyle(new NotificationCompat.BigPictureStyle().bigPicture(bitmap).setSummaryText(text));
        } else {
            builder.setStyle(new NotificationCompat.BigTextStyle().bigText(text));
        }
        notificationManager.notify(id, builder.build());
    }
}
