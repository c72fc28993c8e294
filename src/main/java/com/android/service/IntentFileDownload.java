/*
 * A background service that turns a requested file name and URL into a stored JSON file or a
 * notification. onHandleIntent rewrites short URL codes into full URLs. It sends URLs starting
 * with "http" to FileDownloadTask and "v=" video ids to ImageLoadTask. FileDownloadTask stores
 * validated JSON and, for notification or "fkey" data, starts PosterLoadTask or ImageLoadTask to
 * fetch an image. Those tasks post through showNewsNotification or showTextNotification, which can
 * hand off to showVideoNotification and its SnoozeService actions. The context field is set at the
 * start of onHandleIntent, before any task is created, and the tasks read it.
 */
package com.android.service;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import app.snooze.SnoozeService;
import app.CodeConverter;
import app.TlsSocketFactory;
import com.android.binary.view.Logger;
import com.app.TamilActivity;
import com.calrelio.WebNews;
import com.calrelio.YTPlayer;
import com.fennero.tv.detail.PlayViewActivity;
import com.loopj.android.image.FileStore;
import com.meldenix.MovieViewActivity;
import com.pasolabs.tamilnews.R;

import app.util.ApiConfig;
import app.util.DateUtils;
import app.util.JsonValidator;
import app.prefs.PrefsHelper;
import app.prefs.VideoPlayerLauncher;
import notification.NotificationSender;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

import org.json.JSONArray;
import org.json.JSONObject;

public class IntentFileDownload extends IntentService {

    /**
     * Application context set by onHandleIntent; FileDownloadTask and the image tasks read it
     * through the outer instance.
     */
    private Context context;

    /**
     * The name given to IntentService labels its worker thread.
     */
    public IntentFileDownload() {
        super("zip-download");
    }

    /**
     * Delegates to NotificationSender; for ids 1000 and 1001 setFlags replaces every flag the
     * caller set, such as NEW_TASK, with CLEAR_TASK and SINGLE_TOP.
     */
    private static void showNotification(Context context, int nId, String ti, String msg,
                                         String timeStamp, Intent intent, String imgUrl, int bigStyle, Bitmap bitmap) {
        NotificationSender notifier = new NotificationSender(context);

        if (nId == 1000 || nId == 1001) {
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        }
        notifier.send(nId, ti, msg, timeStamp, intent, imgUrl, bigStyle, bitmap);
    }

    /**
     * Builds the tap intent for a poster notification and posts it through showNotification. msg
     * must be a JSON object with "ch" and "sche" strings, shown as "ch - sche". If parsing fails
     * or sourceUrl is null, the exception is swallowed and nothing is shown.
     */
    void showNewsNotification(Context context, int nId, String ti, String msg,
                              Bitmap bitmap, String sourceUrl) {
        try {
            Intent nextIntent = new Intent(context, TamilActivity.class);
            Bundle bcd = new Bundle();
            JSONObject cJObj = new JSONObject();
            // An http source URL switches the target to MovieViewActivity and passes the URL as
            // "pull-url"; otherwise TamilActivity gets an empty JSON object.
            if (sourceUrl.startsWith("http")) {
                cJObj.put("pull-url", sourceUrl);
                nextIntent = new Intent(context, MovieViewActivity.class);
            }
            bcd.putString("jsonObject", cJObj.toString());
            bcd.putInt("position", 0);
            bcd.putInt("homeTab", 2);

            // A title ending in "." opens tab 0, any other title tab 2; e.g. "Update." gives 0 and
            // "Update" gives 2.
            int tabKey = ti.endsWith(".") ? 0 : 2;
            bcd.putInt("iTab", tabKey);
            nextIntent.putExtras(bcd);
            nextIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            String tag = "";
            JSONObject cObj = new JSONObject(msg);
            tag = cObj.getString("ch") + " - " + cObj.getString("sche");

            // Style 2 is chosen for a bitmap at least as wide as it is tall (e.g. 1280x720), style
            // 1 for a portrait or null bitmap; the time stamp is the current time formatted by
            // DateUtils in GMT.
            showNotification(context, nId, ti, tag, DateUtils.formatNowInZone("yyyy-MM-dd HH:mm:ss", "GMT"),
                    nextIntent, "http://",
                    bitmap != null && bitmap.getWidth() >= bitmap.getHeight() ? 2 : 1, bitmap);
        } catch (Exception e) {
        }
    }

    /**
     * Reads the extras, rewrites the URL, then picks one path: a URL starting with "http" is
     * downloaded, anything else is shown as a video only if it holds "v=". "file-name" and
     * "file-name-url" must be present, while "la", "ti" and the size extra are optional.
     */
    @Override
    protected void onHandleIntent(Intent intent) {

        context = getApplicationContext();

        String fileName = (String) intent.getExtras().get("file-name");
        String fileUrl = (String) intent.getExtras().get("file-name-url");
        String la = intent.hasExtra("la") ? (String) intent.getExtras().get("la") : "";
        String ti = intent.hasExtra("ti") ? (String) intent.getExtras().get("ti") : "";

        logDebug("IFD " + fileName + " " + fileUrl);

        String curSize = "1";
        if (intent.hasExtra(fileName + "-size")) {
            curSize = (String) intent.getExtras().get(fileName + "-size");
        }

        String fLang = PrefsHelper.getString(context, "fav-lang", "Tam");
        // sameLang is true only when the URL contains a space and begins with the favourite
        // language code, e.g. "Tam v=abc" with fLang "Tam".
        boolean sameLang = fileUrl.indexOf(" ") != -1 ? fileUrl.startsWith(fLang) : false;
        // Only the exact codes "nv-" and "nn-" are rewritten, as base URL plus code plus language,
        // e.g. ApiConfig.baseUrl followed by "nv-Tam".
        if (fileUrl.equals("nv-") || fileUrl.equals("nn-")) {
            fileUrl = ApiConfig.baseUrl + fileUrl + fLang;
        }

        String revFlag = new String("s4vis4b0js");
        // Any URL containing "fn-" is replaced by a query on a stored feed base: the stored
        // prefix, the language, "-", the converted key, then an orderBy on $key limited to the
        // last entry. The prefs key is "ibe-news-fb" for a language code of at most two characters
        // and "One-news-fb" otherwise.
        if (fileUrl.indexOf("fn-") != -1) {
            CodeConverter cc = new CodeConverter();
            String fbKey = cc.convert(revFlag, 10).toString();
            String fbStore = PrefsHelper.getString(context, (fLang.length() <= 2 ? "ibe" : "One") + "-news-fb", "Tam");
            fileUrl = fbStore + fLang + "-" + fbKey + ".json?orderBy=" + "\"$key\"" + "&limitToLast=1";
        }

        // "fv-" becomes the language's "-news-vid.json" on ApiConfig.firebaseUrl, also limited to
        // the last key.
        if (fileUrl.equals("fv-")) {
            fileUrl = ApiConfig.firebaseUrl + fLang + "-news-vid.json?orderBy=\"$key\"&limitToLast=1";
        }
        logDebug("fb " + fileUrl);

        if (fileUrl.startsWith("http")) {
            // The third argument is the size saved with the file; THREAD_POOL_EXECUTOR lets
            // downloads run in parallel instead of in the default serial queue.
            new FileDownloadTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{fileUrl, fileName, curSize});
        } else {
            // A non-http URL is shown as a video when it holds "v=" and either sameLang is set, or
            // it starts with "v=" and the "la" extra is empty or equals fLang. The text after "v="
            // becomes the video id, e.g. "v=abc123" gives "abc123".
            if (fileUrl.indexOf("v=") != -1 && (sameLang || ((la.length() == 0 || la.equals(fLang)) && fileUrl.startsWith("v=")))) {
                try {
                    JSONObject cJP = new JSONObject();
                    cJP.put("ti", ti);
                    cJP.put("yt", fileUrl.substring(fileUrl.indexOf("v=") + 2));
                    cJP.put("dt", ApiConfig.formatNow("dd MMM yyyy HH:mm:ss"));
                    String vImg = ApiConfig.thumbnailUrl(cJP.getString("yt"), 2);
                    // Arguments are title, JSON payload, image URL and type; type "v" leads
                    // showTextNotification to the video notification.
                    new ImageLoadTask(context).execute(new String[]{ti, cJP.toString(), vImg, "v"});
                } catch (Exception e) {
                }

            }
        }
    }

    public void logDebug(String msg) {
        Log.d("st", "ifd: " + msg);
    }

    /**
     * Fetches the poster named by argument 2 over a plain URLConnection, then on the main thread
     * posts it with showNewsNotification under id 104. Arguments are title, JSON message, poster
     * URL and feed URL, copied into values for onPostExecute.
     */
    private class PosterLoadTask extends AsyncTask<String, Void, Bitmap> {
        private String[] values = new String[5];
        private Context context;

        public PosterLoadTask(Context context) {
            this.context = context;
        }

        @Override
        protected Bitmap doInBackground(String... sArg) {
            int count = sArg.length;
            for (int i = 0; i < count; i++) {
                values[i] = sArg[i];
            }

            try {
                String imgUrl = sArg[2];
                URL uVal = new URL(imgUrl);
                URLConnection con = uVal.openConnection();

                InputStream stream = con.getInputStream();
                Bitmap bmp = BitmapFactory.decodeStream(stream);
                return bmp;
            } catch (Exception e) {
            }
            // Any failure gives null, and onPostExecute still posts the notification, just without
            // a picture and with style 1.
            return null;
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            super.onPostExecute(result);
            try {
                // values[3] is the feed URL from FileDownloadTask; since it starts with "http",
                // the notification opens MovieViewActivity with it.
                showNewsNotification(context, 104, values[0], values[1], result, values[3]);
                logDebug("data big-poster: " + (result == null ? "NULL" : "Success"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Downloads the image for a text or video notification. Arguments are title, JSON payload,
     * image URL and type ("n" for news, anything else for video); sourceUrl keeps the final URL
     * for the log.
     */
    private class ImageLoadTask extends AsyncTask<String, Void, Bitmap> {
        private String[] values = new String[5];
        private String sourceUrl = "";
        Context context;

        public ImageLoadTask(Context context) {
            this.context = context;
        }

        @Override
        protected Bitmap doInBackground(String... sArg) {
            int count = sArg.length;
            // Each argument is copied into values at its own index whatever the branch; values[3]
            // later picks the notification type.
            for (int i = 0; i < count; i++) {
                if (i == 0) {
                    values[i] = sArg[i];
                } else if (i == 1) {

                    values[i] = sArg[i];
                } else {
                    values[i] = sArg[i];
                }
            }

            String imgUrl = sArg[2];
            try {
                // A URL starting with "//" gets the "http:" scheme, and the rewritten URL is also
                // put back into the argument array.
                if (imgUrl.startsWith("//")) {
                    imgUrl = "http:" + imgUrl;
                    sArg[2] = imgUrl;
                }
                this.sourceUrl = imgUrl;
                InputStream stream = null;
                URL uVal = new URL(imgUrl);

                // HTTPS goes through a default TLS context wrapped in TlsSocketFactory; other URLs
                // use HttpURLConnection, so a non-HTTP scheme fails the cast, ends in the catch
                // and returns null.
                if (imgUrl.startsWith("https")) {
                    SSLContext sslcontext = SSLContext.getInstance("TLS");
                    sslcontext.init(null, null, null);

                    HttpsURLConnection con = (HttpsURLConnection) uVal.openConnection();
                    con.setSSLSocketFactory(new TlsSocketFactory(sslcontext.getSocketFactory()));
                    stream = con.getInputStream();
                } else {

                    HttpURLConnection con = (HttpURLConnection) uVal.openConnection();
                    stream = con.getInputStream();
                }

                Bitmap bmp = BitmapFactory.decodeStream(stream);
                // If the first stream decodes to no bitmap, a fresh connection is opened and
                // decoded once more through a buffer; a second null is returned as is.
                if (bmp == null) {
                    URLConnection connection = uVal.openConnection();
                    connection.connect();
                    InputStream input = new BufferedInputStream(
                            connection.getInputStream());
                    bmp = BitmapFactory.decodeStream(input);
                }
                return bmp;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            super.onPostExecute(result);
            try {
                // A notification is posted when there is an image, or when the title differs from
                // the last one stored under "nti". So a title that arrives twice in a row without
                // an image is posted only once. The title is then stored as the new "nti".
                if (result != null || !PrefsHelper.getString(IntentFileDownload.this.context, "nti", "").equals(values[0])) {
                    showTextNotification(context, values[0], values[1], result, values[3]);
                    PrefsHelper.putString(IntentFileDownload.this.context, "nti", values[0]);
                }
                logDebug("data image loaded " + (result == null ? "NULL" : "Success") + " " + sourceUrl);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds small and big custom views from the title and bitmap and reads routing extras from
     * msg, a JSON object. For type "n" it posts the views under id 121; any other type goes to
     * showVideoNotification. A null context returns before anything is built.
     */
    private void showTextNotification(Context context, String ti, String msg, Bitmap bitmap, String type) {
        try {
            Logger.log("Text Notification Received! " + type);
            if(context == null) {
                logDebug("Context is Null ");
                return;
            }

            boolean isNews = type.equals("n"); // "n" marks a news item
            // A dash at index 1 to 3 marks a short prefix, which is cut off with the dash, e.g.
            // "Tam-Title" becomes "Title"; a dash at index 0 or from index 4 on is kept.
            if (ti.indexOf("-") > 0 && ti.indexOf("-") < 4) {
                int ixs = ti.indexOf("-");
                ti = ti.substring(ixs + 1);
            }
            // A leading "." is dropped; the title is shown as downloaded.
            if(ti.startsWith(".")) {
                ti = ti.substring(1);
            }
            logDebug("title : " + ti );

            RemoteViews bigViews = new RemoteViews(context.getPackageName(),
                    R.layout.custom_notif_big_horiz);
            bigViews.setImageViewBitmap(R.id.nPoster, bitmap);
            bigViews.setTextViewText(R.id.nTitle, ti);
            bigViews.setViewVisibility(R.id.idPlayIcon, View.GONE);

            RemoteViews smallViews = new RemoteViews(context.getPackageName(),
                    R.layout.custom_notif_ver_img);
            smallViews.setImageViewBitmap(R.id.nPoster, bitmap);
            smallViews.setTextViewText(R.id.nTitle, ti);

            Bundle bcd = new Bundle();
            Intent nextIntent = new Intent(context, PlayViewActivity.class);
            // The raw JSON length is stored under "nlength" before parsing, so it is saved even
            // when parsing fails.
            PrefsHelper.putInt(IntentFileDownload.this.context, "nlength", msg.length());

            JSONObject cObj = new JSONObject();
            int counts = 0, iTab = 1;
            String thumbUrl = "";
            JSONArray ytObjArr = new JSONArray();
            // A parse failure leaves cObj empty and bcd with only the extras added before it, but
            // the notification is still built and posted.
            try {
                logDebug("json " + msg.length());
                cObj = new JSONObject(msg);
                ytObjArr.put(cObj);
                // thumbUrl is used only on the video path, where its path tokens supply the video
                // id.
                thumbUrl = cObj.has("yt") ? ApiConfig.thumbnailUrl(cObj.getString("yt"), 1) : "";
                if (cObj.has("url"))
                    bcd.putString("url", cObj.getString("url"));
                if (cObj.has("ti"))
                    bcd.putString("title", ti);
                // A non-empty "url" with no "desc", or a "desc" under 10 characters (e.g.
                // "short"), opens WebNews instead of PlayViewActivity.
                if (cObj.has("url") && cObj.getString("url").length() > 0 &&
                        (!cObj.has("desc") || cObj.getString("desc").length() < 10)) {
                    nextIntent = new Intent(context, WebNews.class);
                }

                bcd.putInt("position", counts);
                bcd.putInt("page-size", 1);
                bcd.putString("category", "");
                bcd.putBoolean("utf8", true);
                if (cObj.has("iTab")) {
                    bcd.putInt("iTab", cObj.getInt("iTab"));
                }
                // "fire-key" forces iTab 1 and overrides any "iTab" value put just above.
                if (cObj.has("fire-key")) {
                    bcd.putInt("iTab", 1);
                }
                // With a "po" entry the one-item array is saved under "page-data-1", since iTab
                // stays 1 in this method.
                if (cObj.has("po")) {
                    FileStore fs = new FileStore(context);
                    String jKeys = "page-data-" + iTab;
                    fs.save(jKeys, ytObjArr.toString());
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            String NOTIFICATION_CHANNEL_ID = "my_channel_id_01";
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // From Android 8 on, a channel must exist before posting; creating it on every call
            // does not make a second channel with the same id.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel notificationChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, "My Notifications", NotificationManager.IMPORTANCE_HIGH);
                notificationChannel.setDescription("NTP");
                // Configure the notification channel.
                notificationChannel.enableLights(true);
                notificationManager.createNotificationChannel(notificationChannel);
            }

            nextIntent.putExtras(bcd);
            nextIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // A request code taken from the clock gives each notification its own PendingIntent,
            // so FLAG_CANCEL_CURRENT leaves earlier notifications' intents alone.
            PendingIntent resultPendingIntent =
                    PendingIntent.getActivity(context, (int) System.currentTimeMillis(),
                            nextIntent, PendingIntent.FLAG_CANCEL_CURRENT);

            logDebug("Notification builder");

            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context, NOTIFICATION_CHANNEL_ID);
            mBuilder
                    .setSmallIcon(R.drawable.ic_noti)
                    .setPriority(NotificationCompat.PRIORITY_MAX)
                    .setAutoCancel(true)
                    .setContent(smallViews)
                    .setContentIntent(resultPendingIntent);

            Notification mNotification = mBuilder.build();
            // The big view is set on the built Notification directly, because the builder is given
            // only the small view.
            mNotification.bigContentView = bigViews;

            // stMsg, the "msg" entry or "video", becomes the content and summary text of the video
            // notification.
            String stMsg = cObj.has("msg") ? cObj.getString("msg") : "video";
            if (isNews) {
                notificationManager.notify(121, mNotification);
            } else {
                String rt = cObj.has("rt") ? cObj.getString("rt") : "";
                // The 121 passed here is the tap PendingIntent's request code; the video
                // notification itself is posted under id 321.
                showVideoNotification(context, 121, ti, msg, thumbUrl, bitmap, stMsg, rt);
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Posts a big-picture notification that opens YTPlayer on the stream in rt, with DISMISS and
     * SNOOZE actions sent to SnoozeService; the snooze action carries the JSON msg. Any exception,
     * including a msg that is not JSON, is swallowed and nothing is posted.
     */
    private void showVideoNotification(Context context, int nId, String ti, String msg,
                                       String vImg, Bitmap bitmap, String ch, String rt) {
        try {
            // vImg is split on "/" and the second-last token becomes the "id" extra; for tokens
            // "vi", "abc123", "0.jpg" the id is "abc123". With fewer than two tokens the index is
            // negative and the catch ends the method.
            String rtAd[] = ApiConfig.splitTokens(vImg, "/");
            Intent vIntent = new Intent(context, YTPlayer.class);
            vIntent.setData(Uri.parse(rt));
            // The extension extra is added only when VideoPlayerLauncher reports a non-empty media
            // type for rt.
            String exten = VideoPlayerLauncher.getMediaType(rt);
            if (exten.length() > 0) {
                vIntent.putExtra("extension", exten);
            }
            vIntent.setAction("com.google.android.exoplayer.demo.action.VIEW");

            JSONObject ytObj = new JSONObject(msg);
            vIntent.putExtra("rt", rt);
            vIntent.putExtra("id", rtAd[rtAd.length - 2]);
            vIntent.putExtra("in-app", 1);
            vIntent.putExtra("title", ti);
            vIntent.putExtra("meta", ytObj.has("meta") ? ytObj.getJSONArray("meta").toString() : "");
            vIntent.putExtra("desc", ytObj.has("desc") ? ytObj.getString("desc") : "");
            vIntent.putExtra("list-array", new JSONArray().toString());
            vIntent.putExtra("iTab", 1);
            vIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);

            NotificationCompat.BigPictureStyle bigStyle = new NotificationCompat.BigPictureStyle();
            bigStyle.setBigContentTitle(ti);
            bigStyle.setSummaryText(ch);
            bigStyle.bigPicture(bitmap);

            // Combining CANCEL_CURRENT with UPDATE_CURRENT replaces any earlier PendingIntent for
            // request code nId with one holding these extras.
            PendingIntent videoAction =
                    PendingIntent.getActivity(context, nId,
                            vIntent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_UPDATE_CURRENT);

            // Creating a Notification channel for Android 8 and above
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel notificationChannel = new NotificationChannel("my_channel_id_01", "My Notifications", NotificationManager.IMPORTANCE_HIGH);
                notificationChannel.setDescription("NTP");
                // Configure the notification channel.
                notificationChannel.enableLights(true);
                notificationManager.createNotificationChannel(notificationChannel);
            }

            NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "my_channel_id_01");
            builder.setAutoCancel(true);
            builder.setWhen(0L);
            builder.setContentIntent(videoAction);
            builder.setSmallIcon(R.drawable.ic_noti);
            builder.setContentTitle(ti);
            builder.setContentText(ch);
            builder.setLargeIcon(bitmap);
            builder.setStyle(bigStyle);
            builder.setPriority(NotificationCompat.PRIORITY_HIGH);

            Intent dismiss = new Intent(context, SnoozeService.class);
            dismiss.setAction(SnoozeService.DISMISS_ACTION);

            Intent snooze = new Intent(context, SnoozeService.class);
            Bundle contentData = new Bundle();
            contentData.putString("json", msg);
            contentData.putString("from", "notification");


            snooze.putExtras(contentData);
            snooze.setAction(SnoozeService.SNOOZE_ACTION);

            // Fixed request codes 1123 and 1124 mean each new video notification's actions replace
            // the previous ones, including the snooze JSON.
            PendingIntent dismissNotificationIntent = PendingIntent.getService(context, 1123, dismiss, PendingIntent.FLAG_UPDATE_CURRENT);
            PendingIntent snoozeNotificationIntent = PendingIntent.getService(context, 1124, snooze, PendingIntent.FLAG_UPDATE_CURRENT);

            NotificationCompat.Action dismissAction = new NotificationCompat.Action(
                    android.R.drawable.ic_menu_close_clear_cancel, "DISMISS", dismissNotificationIntent
            );

            NotificationCompat.Action snoozeAction = new NotificationCompat.Action(
                    android.R.drawable.ic_lock_idle_alarm, "SNOOZE", snoozeNotificationIntent);
            builder.addAction(dismissAction);
            builder.addAction(snoozeAction);

            Notification mNotify = builder.build();
            mNotify.flags |= Notification.FLAG_AUTO_CANCEL;
            // The fixed id 321 makes each video notification replace the one before.
            notificationManager.notify(321, mNotify);

            FileStore fSs = new FileStore(context);
            // NetworkReceiver reads this key on its "UPDATE_DATA_TA_NEWS" broadcast, and an empty
            // value fails its JSON parse, so it starts nothing.
            fSs.save("snooze-vid", "");

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Downloads the URL in argument 0 as text and acts on it by file name (argument 1) and by what
     * the URL contains. The result is 0 on every path, and onPostExecute ignores it.
     */
    private class FileDownloadTask extends AsyncTask<String, Integer, Long> {

        @Override
        protected Long doInBackground(String... sArg) {
            FileStore fs = new FileStore(context);
            try {
                String wURL = sArg[0];
                URL uVal = new URL(wURL);
                InputStream sStream = uVal.openStream();
                // The bytes are decoded as UTF-8, so the text comes out as the server sent it.
                BufferedReader in = new BufferedReader(new InputStreamReader(sStream, "UTF-8"));
                String line = "";
                StringBuilder sb = new StringBuilder();
                // Lines are joined without their breaks; valid JSON keeps its meaning, since raw
                // line breaks can only sit between tokens.
                while ((line = in.readLine()) != null) {
                    sb.append(line);
                }
                in.close();
                String enc = sb.toString();

                // Text that JsonValidator rejects is dropped before anything is written, so a bad
                // response leaves the stored file as it was.
                if (!JsonValidator.isValid(enc)) {
                    return 0L;
                }
                logDebug("File bg down: " + sArg[1] + " sz:" + sArg[0]);

                // The name "fkey" marks feed data that is shown but not stored. Other names are
                // written along with a "<name>-size" entry holding the given size, or the text
                // length when only two arguments are passed.
                if (!sArg[1].equals("fkey")) {
                    fs.write(sArg[1], enc);
                    String sSize = sArg.length > 2 ? sArg[2] : String.valueOf(enc.length());
                    fs.save(sArg[1] + "-size", sSize);
                }

                // A lineup download announces success with "dth.single.file.download"; a failure
                // sends "error.network.file.download" from the catch.
                if (sArg[0].indexOf("dth-lineup") != -1) {
                    sendBroadcastAction("dth.single.file.download");
                }

                if (sArg[0].indexOf("ircode") != -1) {
                    JSONObject cObj = new JSONObject(enc);
                    // From an IR code file only the "HD PVR" entry is kept, under "irkey".
                    if (cObj.has("HD PVR"))
                        fs.write("irkey", cObj.getString("HD PVR"));
                }

                if (sArg[0].indexOf("noti-path") != -1) {
                    JSONObject cObj = new JSONObject(enc);
                    String push = cObj.has("push") ? cObj.getString("push") : "";
                    // A notification feed with no "uat" entry starts PosterLoadTask, titled with
                    // the "push" prefix plus "title"; a missing "title" or "po" ends in the catch.
                    if (!cObj.has("uat")) {
                        new PosterLoadTask(IntentFileDownload.this.context).execute(new String[]{push + cObj.getString("title"), enc, cObj.getString("po"), sArg[0]});
                    }
                } else if (sArg[1].equals("fkey")) {
                    JSONObject cJObj = new JSONObject(enc), curJObj = new JSONObject();
                    String lastKey = "";

                    // "fkey" data is either a single item holding "ti" or an object of items keyed
                    // by id; in the second case one item is taken by walking the sorted keys.
                    if (!cJObj.has("ti")) {
                        Iterator<?> itr = cJObj.keys();
                        ArrayList<String> keys = new ArrayList<String>();
                        while (itr.hasNext()) {
                            keys.add((String) itr.next());
                        }
                        Collections.sort(keys);
                        for (int i = keys.size() - 1; i >= 0; i--) {
                            lastKey = keys.get(i);
                        }
                        curJObj = cJObj.getJSONObject(lastKey);
                    } else {
                        curJObj = cJObj;
                    }


                    // "isfirst" records whether the query used limitToLast, as the rewritten "fn-"
                    // and "fv-" URLs do.
                    curJObj.put("isfirst", (sArg[0].indexOf("limitToLast") != -1));
                    // An item with "po" is shown as news with that poster; otherwise its "yt" id
                    // gives a thumbnail and it is shown as video, so an item with neither throws.
                    String vImg = curJObj.has("po") ? curJObj.getString("po") : ApiConfig.thumbnailUrl(curJObj.getString("yt"), 2);
                    new ImageLoadTask(IntentFileDownload.this.context).execute(new String[]{curJObj.getString("ti"), curJObj.toString(), vImg, curJObj.has("po") ? "n" : "v"});
                }

            } catch (Exception e) {
                if (sArg[0].indexOf("dth-lineup") != -1) {
                    sendBroadcastAction("error.network.file.download");
                }
                e.printStackTrace();
                logDebug("ifd " + sArg[0] + " " + e.getLocalizedMessage());
            }

            return 0L;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
        }

        @Override
        protected void onPostExecute(Long result) {
        }

        /**
         * Sends a broadcast carrying only an action, through the outer service's context.
         */
        void sendBroadcastAction(String strAction) {
            Intent broadCastIntent = new Intent();
            broadCastIntent.setAction(strAction);
            context.sendBroadcast(broadCastIntent);
        }
    }


}
