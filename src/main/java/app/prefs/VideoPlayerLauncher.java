/*
 * Starts the player activities with intents that carry the id, title and related fields as extras,
 * always with FLAG_ACTIVITY_NEW_TASK so a context that is not an activity can launch them. A
 * stream URL goes in as the intent data, together with an "extension" extra from getMediaType.
 */
package app.prefs;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.calrelio.YTLivz;
import com.calrelio.YTPlayDesc;
import com.calrelio.YTPlayer;

import org.json.JSONArray;

public class VideoPlayerLauncher {
    /**
     * The checks run in order, so the first match wins: "m3u8" anywhere gives "m3u8", "dash"
     * anywhere gives "mpd", and ending in "mp3" or containing "stream" gives "mp3". Example:
     * "live/stream.m3u8" gives "m3u8" even though it also contains "stream". No match gives "".
     */
    public static String getMediaType(String audioUrl) {
        if (audioUrl.indexOf("m3u8") != -1)
            return "m3u8";
        if (audioUrl.indexOf("dash") != -1)
            return "mpd";
        if (audioUrl.endsWith("mp3") || audioUrl.indexOf("stream") != -1)
            return "mp3";
        return "";
    }

    public void openPlayer(Context context, String ytid, String liveTitle) {
        Intent intent = new Intent(context, YTPlayer.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent
                .putExtra("id", ytid)
                .putExtra("iTab", 0)
                .putExtra("title", liveTitle)
                .putExtra("in-app", 1);

        context.startActivity(intent);
    }

    public void openStreamPlayer(Context context, String topic, String rt, String liveTitle, String liveDesc) {
        Intent intent = new Intent(context, YTPlayer.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        intent.setData(Uri.parse(rt));
        String extType = getMediaType(rt);
        // An empty type means no extension extra is sent.
        if (extType.length() > 0)
            intent.putExtra("extension", extType);
        intent.setAction("com.google.android.exoplayer.demo.action.VIEW");

        intent.putExtra("iTab", 0).putExtra("id", topic).putExtra("rt", rt)
                .putExtra("in-app", 1)
                .putExtra("title", liveTitle)
                .putExtra("meta", "")
                .putExtra("from", "notification")
                .putExtra("desc", liveDesc)
                .putExtra("list-array", new JSONArray().toString());
        context.startActivity(intent);
    }

    public void openLivePlayer(View v, Context context, String videoId, String rt, String videoTitle, String channelName, String text, JSONArray feedData) {
        Intent intent = new Intent(context, YTLivz.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Data and action are set only when rt is non-empty; rt must not be null.
        if (rt.length() > 0) {
            intent.setData(Uri.parse(rt));
            String extType = getMediaType(rt);
            if (extType.length() > 0)
                intent.putExtra("extension", extType);
            intent.setAction("com.google.android.exoplayer.demo.action.VIEW");
        }

        intent.putExtra("id", videoId)
                .putExtra("rt", rt)
                .putExtra("in-app", 1)
                .putExtra("title", videoTitle)
                .putExtra("meta", channelName)
                .putExtra("desc", text)
                .putExtra("list-array", feedData.toString());
        context.startActivity(intent);
    }

    public void openPlayDescription(View v, Context context, String id, String title, String channelName, String desc, String seek, JSONArray feedData, String loadMore) {
        Intent intent = new Intent(context, YTPlayDesc.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("id", id).putExtra("in-app", 1)
                .putExtra("title", title)
                .putExtra("meta", channelName)
                .putExtra("desc", desc)
                .putExtra("seek", seek.length() > 0 ? seek : "0")
                .putExtra("loadmore", loadMore)
                .putExtra("list-array", feedData.toString());
        context.startActivity(intent);
    }
}
