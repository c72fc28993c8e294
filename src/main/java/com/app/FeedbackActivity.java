/*
 * Feedback screen: a text box whose text goes to the app's mail address, sent through the mail
 * app the way TamilActivity.sendFeedback sends it.
 */
package com.app;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.pasolabs.tamilnews.R;

public class FeedbackActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle(getResources().getString(R.string.news_feedback));

        // Final so the click listener can read the box's text when it is tapped.
        final EditText feedbackText = (EditText) findViewById(R.id.feedbackText);
        findViewById(R.id.feedbackSend).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // ACTION_SENDTO with a mailto address offers only apps that handle mailto links.
                // The address comes from R.string.my_mailid.
                Intent feedbackIntent = new Intent(Intent.ACTION_SENDTO,
                        Uri.fromParts("mailto", getResources()
                                .getString(R.string.my_mailid), null));
                // The app's name in the subject tells its mails apart from others sent to the same
                // address.
                feedbackIntent.putExtra(Intent.EXTRA_SUBJECT, "Feedback: "
                        + getString(R.string.app_name));
                // The text is read at tap time, so it is whatever is in the box then, possibly
                // empty.
                feedbackIntent.putExtra(Intent.EXTRA_TEXT, feedbackText.getText().toString());
                // The chooser lists the handling apps even when the user has set a default one.
                startActivity(Intent.createChooser(feedbackIntent, "Send Email..."));
                // The screen closes as soon as the mail app opens, so the typed text is gone
                // whether or not the mail is sent.
                finish();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow closes this screen like the back key.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
