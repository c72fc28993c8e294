/*
 * Checks that the feedback screen sends the typed text as an email. The test builds the activity,
 * fills the text field and clicks send. It then reads the next started intent, which must be a
 * chooser wrapping a mailto SENDTO intent, and expects the screen to finish.
 */
package com.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.pasolabs.tamilnews.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FeedbackActivityTest {

    @Test
    public void sendMailsTheTypedTextToTheAppsAddress() {
        FeedbackActivity activity = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.feedbackText)).setText("The font is too small");
        activity.findViewById(R.id.feedbackSend).performClick();

        // The send click starts a chooser rather than a mail app, so the mail intent itself is
        // taken from the chooser's EXTRA_INTENT extra below.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());
        // For a mailto URI the scheme-specific part is the address, so this compares the recipient
        // with the my_mailid string resource.
        assertEquals(activity.getString(R.string.my_mailid), mail.getData().getSchemeSpecificPart());
        assertEquals("Feedback: " + activity.getString(R.string.app_name), mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("The font is too small", mail.getStringExtra(Intent.EXTRA_TEXT));
        assertTrue(activity.isFinishing());
    }
}
