/*
 * Shows a page named in the launching intent's extras inside a WebView, under a toolbar title and
 * with a banner ad. onCreate reads "title" and "slide-inx" inside a try but reads "url" with no
 * guard, so callers must always pass an extras bundle holding a url. slideType decides whether
 * leaving by Back or by Up plays the slide animation.
 */
package com.calrelio;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.ads.AdView;
import com.pasolabs.tamilnews.R;

public class WebActivity extends AppCompatActivity {

    private WebView webView;
    private ProgressBar progressBar;
    /**
     * Only the value 1 turns on the slide animation; it stays 0 when the extra is absent.
     */
    private int slideType;
    private AdView adView;

    @Override
    public void onBackPressed(){
        // The transition is set after the back handling so it applies to this activity's exit.
        super.onBackPressed();
        if(slideType == 1)
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_webview);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);

        Bundle extras = getIntent().getExtras();

        // The empty title stays if the extras are missing, because the exception is swallowed
        // before the title is replaced.
        actionBar.setTitle("");
        try {
            actionBar.setTitle(extras.getString("title"));
            slideType = extras.getInt("slide-inx");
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
                // Hides the bar on the first finished page; later navigations do not show it
                // again.
                progressBar.setVisibility(View.GONE);
            }
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every link and redirect loads in this same WebView, and returning true stops the
                // system from handing it to another app.
                view.loadUrl(url);
                return true;
            }
        });
        webView.loadUrl(getIntent().getExtras().getString("url"));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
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

        if (id != android.R.id.home)
            return super.onOptionsItemSelected(item);
        // Up finishes the activity directly, then applies the same transition rule as Back.
        finish();
        if(slideType == 1)
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        return true;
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
}
