/*
 * Checks YTPlayer in its two modes. VideoPlayerLauncher.openPlayer with a YouTube id must leave
 * the YouTube view's player on that id and playing. openStreamPlayer with a stream URL must give
 * the private "player" field an HLS source for that URL, set to play. Both tests build the screen
 * through the shared start helper.
 */
package com.calrelio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import app.prefs.VideoPlayerLauncher;
import contentserver.ContentServer;

import com.google.android.youtube.player.YouTubePlayerView;
import com.pasolabs.tamilnews.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class YTPlayerTest {

    @Test
    public void youTubeIdPlaysInTheYouTubePlayer() throws Exception {
        try (ContentServer server = ContentServer.start()) {
            Application app = RuntimeEnvironment.getApplication();
            new VideoPlayerLauncher().openPlayer(app, "sampleclip2", "Town Square Live");
            YTPlayer activity = start(app);

            // The YouTube view here has the id ytPlayerViewWrap, which differs from the one in
            // YTPlayDesc.
            com.google.android.youtube.player.YouTubePlayer player = ((YouTubePlayerView) activity.findViewById(R.id.ytPlayerViewWrap)).player;
            assertEquals("sampleclip2", player.videoId);
            assertTrue(player.playing);
        }
    }

    @Test
    public void streamPlaysInTheStreamPlayer() throws Exception {
        try (ContentServer server = ContentServer.start()) {
            Application app = RuntimeEnvironment.getApplication();
            String stream = server.baseUrl() + "live/one.m3u8";
            // openStreamPlayer is given both a YouTube id and a stream URL; the checks below
            // expect the stream URL to be played.
            new VideoPlayerLauncher().openStreamPlayer(app, "sampleclip2", stream, "Valley 24 Stream", "Evening bulletin");
            YTPlayer activity = start(app);

            e.e.b.a.f0 player = ReflectionHelpers.getField(activity, "player");
            // Matching the HLS source's uri with the stream URL shows the stream, not the id,
            // reached the player.
            assertEquals(Uri.parse(stream), ((com.google.android.exoplayer2.source.hls.HlsMediaSource) player.mediaSource).uri);
            assertTrue(player.playWhenReady);
            assertEquals(3, player.playbackState);
        }
    }

    /**
     * Must be called right after a launcher call: it takes the next intent started on the
     * application and builds YTPlayer with it. It idles the main looper so the work posted during
     * setup runs before the player is inspected. getNextStartedActivity removes the intent it
     * returns, so a second call would not see it again.
     */
    private static YTPlayer start(Application app) {
        Intent intent = shadowOf(app).getNextStartedActivity();
        YTPlayer activity = Robolectric.buildActivity(YTPlayer.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }
}
