/*
 * Checks a fresh online start from the splash screen. The test collects the download service
 * intents the splash queues and checks their file names, URLs and size extras. It also checks the
 * preferences written on first run. Finally it waits for the splash to finish and for the home
 * screen to show a headline served by the content server.
 */
package com.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import app.prefs.PrefsHelper;
import contentserver.ContentServer;
import contentserver.StartSteps;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartJobTest {

    @Test
    public void freshOnlineStartQueuesDownloadsStoresFirstRunValuesAndShowsTheServedFeed() throws Exception {
        try (ContentServer server = ContentServer.start()) {
            String base = server.baseUrl();
            Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();

            // the config, the home cards, a language file, the TV schedule (twice), operators, sections
            List<Intent> downloads = StartSteps.runStartedServices();
            assertEquals(7, downloads.size());
            // Maps each file-name to its URL; if two downloads shared a name, the later URL would
            // replace the earlier one, which is harmless because only three names are looked up.
            Map<String, String> urls = new HashMap<>();
            for (Intent download : downloads) {
                String name = download.getStringExtra("file-name");
                urls.put(name, download.getStringExtra("file-name-url"));
                assertTrue(download.getStringExtra("file-name-url").startsWith(base));
                // The size extra is keyed by the file's own name plus "-size", so the key differs
                // for each download.
                assertEquals("z", download.getStringExtra(name + "-size"));
            }
            assertEquals(base + "Tam-homecard", urls.get("Tam-homecard"));
            assertEquals(base + "dth-operator", urls.get("dth-operator"));
            // The sections file is saved as "cateTam" but fetched from "cate2", so a download's
            // name and its URL path need not match.
            assertEquals(base + "cate2", urls.get("cateTam"));

            assertEquals("Tam", PrefsHelper.getString(splash, "fav-lang", ""));
            // Only checks that "laCh" was written with some value; its content is not checked.
            assertFalse(PrefsHelper.getString(splash, "laCh", "").isEmpty());

            // Waiting also for ContentServer.quietFor() to exceed 300 keeps the test from moving
            // on while start-up requests are still arriving.
            assertTrue(StartSteps.idleUntil(5000, () -> splash.isFinishing() && server.quietFor() > 300));
            Activity home = StartSteps.next();
            assertTrue(home instanceof TamilActivity);
            assertTrue(StartSteps.idleUntil(10000, () -> StartSteps.shownTexts(home.getWindow().getDecorView())
                    .contains("Riverside market opens a new evening bazaar")));
            // The feed folder URL is stored under "One-news-fb"; section feeds later receive the
            // same value as their "path" extra.
            assertEquals(base + "fb/", PrefsHelper.getString(home, "One-news-fb", ""));
        }
    }
}
