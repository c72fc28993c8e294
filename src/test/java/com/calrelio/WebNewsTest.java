/*
 * Checks that WebNews, opened with the extras of a link-only feed row, loads the given URL into
 * its WebView and shows the given title in the action bar.
 */
package com.calrelio;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.pasolabs.tamilnews.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WebNewsTest {

    @Test
    public void loadsTheLinkedPageUnderItsTitle() {
        // The base comes from the "app.server" system property. Robolectric's WebView records
        // loadUrl calls instead of fetching, so no server is started for this test.
        String url = System.getProperty("app.server") + "story/fun.html#e05";
        // the extras of a tap on a link-only feed row
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebNews.class)
                .putExtra("title", "Storytelling evening by the lake").putExtra("url", url)
                .putExtra("nxt-id", "").putExtra("category", "Tam-entertainment.json")
                .putExtra("utf8", true).putExtra("position", -1);
        WebNews activity = Robolectric.buildActivity(WebNews.class, intent).setup().get();

        // getLastLoadedUrl returns the URL exactly as passed to loadUrl, so the "#e05" fragment
        // must survive unchanged.
        assertEquals(url, shadowOf((WebView) activity.findViewById(R.id.webView)).getLastLoadedUrl());
        assertEquals("Storytelling evening by the lake", activity.getSupportActionBar().getTitle().toString());
    }
}
