/*
 * Shows a news article URL in a WebView, then nudges the page down once after it first finishes
 * loading. pageUrl, filled from the "url" extra in onCreate, is both loaded and shared from the
 * toolbar menu, and stays empty when the extras are missing. Back and Up both finish with the same
 * fade-in and slide-out transition.
 */
package com.calrelio;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.ads.AdView;
import com.pasolabs.tamilnews.R;

import app.prefs.ShareHelper;

public class WebNews extends AppCompatActivity {

    private WebView webView;
    private ProgressBar progressBar;
    /**
     * Starts false and is set only once by the posted runnable, so the nudge runs on the first
     * finished load and never again in this activity.
     */
    boolean pageScrolled;
    private AdView adView;
    /**
     * Starts empty so that sharing and loading have a non-null value even when the extras lack a
     * url.
     */
    private String pageUrl = "";

    @Override
    public void onBackPressed(){
        super.onBackPressed();
        overridePendingTransition(R.anim.fade_in, R.anim.slide_out_right);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webnews);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        Bundle extras = getIntent().getExtras();
        // A missing extras bundle throws here and is swallowed, leaving the title unchanged and
        // pageUrl empty.
        try {
            actionBar.setTitle(extras.getString("title"));
            pageUrl = extras.getString("url");
        } catch (Exception e) {
        }
        adView = (AdView) findViewById(R.id.adView);
        adView.loadAd(new com.google.android.gms.ads.AdRequest.Builder().build());
        webView = (WebView) findViewById(R.id.webView);
        progressBar = (ProgressBar) findViewById(R.id.progressBar2);
        // enable javascript
        webView.getSettings().setJavaScriptEnabled(true);
        // force links and redirects to open in the WebView instead of in a browser
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onLoadResource(WebView view, String url) {
            }
            @Override
            public void onPageFinished(WebView view, String url) {
                // The bar is set to full rather than hidden, so it stays visible once the page
                // finishes.
                progressBar.setProgress(100);
                // Called for every finished page, including ones reached through links; the
                // pageScrolled flag limits the scroll to once.
                autoScroll();
            }
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Keeps followed links inside this WebView; returning true means the system does
                // not open them elsewhere.
                view.loadUrl(url);
                return true;
            }
        });
        webView.loadUrl(pageUrl);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_share, menu);
        return true;
    }

    @Override
    public void onDestroy() {
        if(adView != null)
            adView.destroy();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Up behaves like Back: finish, then the same transition.
        if (id == android.R.id.home) {
            finish();
            overridePendingTransition(R.anim.fade_in, R.anim.slide_out_right);
            return true;
        } else if (id == R.id.action_share){
            // The shared text has two lines, a value read from the action bar followed by the page
            // URL, which stays the original url extra even after links are followed.
            String postText = "";
            postText += getSupportActionBar().getTitle() + "\n";
            postText += pageUrl;

            new ShareHelper().shareText(getApplicationContext(), "News", postText, true);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        if(adView != null)
            adView.pause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(adView != null)
            adView.resume();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Scrolls the page 150 pixels down from the top.
     */
    void autoScroll(){
        if(!pageScrolled) {
            // Posting to the WebView defers the scroll until its queued work, such as layout of
            // the new content, has run.
            this.webView.post(new Runnable() {
                @Override
                public void run() {
                    pageScrolled = true;
                    webView.scrollBy(0,150);
                }
            });
        }
    }

}
