/*
 * Checks the intent that ShareHelper.shareText starts for a video. It covers the send action, the
 * plain-text type, a subject that names the kind, and a body that adds the app name and store link
 * after the shared text.
 */
package app.prefs;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ShareHelperTest {

    @Test
    public void videoShareNamesItsKindAndLinksTheApp() {
        Application app = RuntimeEnvironment.getApplication();
        new ShareHelper().shareText(app, "video", "Song Lyric Video", true);

        // getNextStartedActivity returns the intent the helper started on the application context,
        // without launching anything.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, intent.getAction());
        assertEquals("text/plain", intent.getType());
        assertEquals("Check out! - New Song, Lyric video", intent.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("Song Lyric Video\n-via " + app.getString(com.pasolabs.tamilnews.R.string.app_name) + "\n"
                + app.getString(com.pasolabs.tamilnews.R.string.play_store_link), intent.getStringExtra(Intent.EXTRA_TEXT));
        // A start from an application context rather than an activity needs NEW_TASK. The mask
        // checks only that bit, whatever other flags are set.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
    }
}
