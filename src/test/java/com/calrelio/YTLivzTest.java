/*
 * Checks the live player screen YTLivz. VideoPlayerLauncher.openLivePlayer starts it for a YouTube
 * entry together with a two-entry list. The test taps the second row, which holds a stream URL,
 * and reads the screen's private "player" field. It expects an HLS media source for that stream,
 * set to play.
 */
package com.calrelio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import app.prefs.VideoPlayerLauncher;
import contentserver.ContentServer;

import com.pasolabs.tamilnews.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class YTLivzTest {

    @Test
    public void streamPickedInTheListPlaysInTheStreamPlayer() throws Exception {
        try (ContentServer server = ContentServer.start()) {
            Application app = RuntimeEnvironment.getApplication();
            String stream = server.baseUrl() + "live/one.m3u8";
            // The first entry carries a YouTube id under "yt"; the second carries a stream URL
            // under "rt"; both have a title under "ti".
            JSONArray list = new JSONArray()
                    .put(new JSONObject().put("yt", "sampleclip1").put("ti", "Harbour News Live"))
                    .put(new JSONObject().put("rt", stream).put("ti", "Valley 24 Stream"));
            // as the live list starts it for a YouTube channel
            new VideoPlayerLauncher().openLivePlayer(null, app, "sampleclip1", "", "Harbour News Live", "live", "", list);
            // The launcher starts the screen from the application context, so the intent is read
            // from the application's shadow and then used to build the activity.
            Intent intent = shadowOf(app).getNextStartedActivity();
            YTLivz activity = Robolectric.buildActivity(YTLivz.class, intent).setup().get();
            // Idling lets the list bind its rows, so that view holder 1 exists for the click
            // below.
            shadowOf(Looper.getMainLooper()).idle();

            RecyclerView rows = activity.findViewById(R.id.recycler_viewRight);
            // Row 1 is the stream entry; the click goes to its viewImage child, not to the row
            // itself.
            rows.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.viewImage).performClick();
            shadowOf(Looper.getMainLooper()).idle();

            // "player" is a private field, read with ReflectionHelpers.getField.
            e.e.b.a.f0 player = ReflectionHelpers.getField(activity, "player");
            // Matching the HLS source's uri against the row's URL shows the tapped stream, not the
            // first YouTube entry, reached the player.
            assertEquals(Uri.parse(stream), ((com.google.android.exoplayer2.source.hls.HlsMediaSource) player.mediaSource).uri);
            assertTrue(player.playWhenReady);
            assertEquals(3, player.playbackState);
        }
    }
}
