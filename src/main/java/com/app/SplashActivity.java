/*
 * Runs the launch screen. It applies the saved night-mode choice, sets the download thread count
 * and settles the preferred language. While online it queues file downloads through a background
 * service, then opens TamilActivity. onStart drives the normal path: download the poster and
 * cards, then launch after a delay. Offline, it shows a no-network view, and onResume registers a
 * connectivity receiver. That receiver's online event, like the retry button, calls
 * retryConnection to download again and reschedule the launch. Pending launches are posted on
 * launchHandler and cleared in onStop and by each retry.
 */
package com.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;

import com.android.binary.view.Logger;
import com.android.service.IntentFileDownload;
import com.android.volley.toolbox.NetworkImageView;
import com.calrelio.YTPlayer;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.loopj.android.image.SmartImageView;
import com.loopj.android.image.FileStore;
import com.pasolabs.tamilnews.R;

import app.CodeConverter;
import app.ext.core.base.setup.SetupHelper;
import app.prefs.PrefsHelper;
import app.util.ApiConfig;
import app.util.DateUtils;

import org.json.JSONArray;

public class SplashActivity extends AppCompatActivity implements View.OnClickListener {

    private Context context;
    private AdView adView;
    private ImageView logoView;

    /**
     * Default language code. onCreate replaces it with the stored "fav-lang" value when one
     * exists, and fetchCards builds its download names from it.
     */
    private String language = "Tam";

    private IntentFilter connectivityFilter;
    /**
     * Set when onResume registers the receiver, so onPause skips unregistering if onResume never
     * registered.
     */
    private boolean receiverRegistered;

    private BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();

            // Reacts only to connectivity changes that leave the device online; changes while
            // still offline are ignored.
            if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                //noinspection deprecation
                if (PrefsHelper.isOnline(SplashActivity.this.context)) {
                    retryConnection();
                }
            }
        }
    };


    /**
     * Each download is stored under its first argument and fetched from baseUrl plus a name. With
     * language "Tam", the first request stores "Tam-homecard" from baseUrl + "Tam-homecard".
     */
    private void fetchCards() {
        String newsHCards = language + "-homecard";
        startDownload(newsHCards, ApiConfig.baseUrl + newsHCards);
        newsHCards = language + new CodeConverter().convert("-e0r-ijc", 10).toString();
        startDownload(newsHCards, ApiConfig.baseUrl + newsHCards);


        // Two-letter language values stop after the two card files. Others, such as "Tam", also
        // fetch the channel logos, the operator list and, when set, the saved lineup.
        if (!(language.length() == 2)) {
            String channelLogoName = new CodeConverter().convert("s40-u4e0ji-", 10).toString() + language.toLowerCase() + "-p";
            startDownload(channelLogoName, ApiConfig.baseUrl + channelLogoName);

            startDownload("dth-operator", ApiConfig.baseUrl + "dth-operator");
            // Only a language starting with "Tam" gets the category file. It is fetched from
            // "cate2" but stored as "cate" plus the language, for example "cateTam".
            if (language.startsWith("Tam")) {
                startDownload("cate" + language, ApiConfig.baseUrl + "cate2");
            }

            String myDTHLogo = PrefsHelper.getString(context, "myDTH", "");
            log("mydth " + myDTHLogo + " " + language);

            // A saved operator not starting with "others" fetches its lineup from dth-lineup/ plus
            // the saved name, and also the ircode file. An empty value skips both.
            if (myDTHLogo.length() > 0 && !myDTHLogo.startsWith("others")) {
                startDownload(myDTHLogo, ApiConfig.baseUrl + "dth-lineup/" + myDTHLogo);
                startDownload("tatasky-i", ApiConfig.baseUrl + "ircode");
            }

            if (language.length() > 2 || !language.startsWith("Eng")) {
                // Requests the same logo URL as above, but stores it under the bare converted key
                // without the language suffix.
                String channelLogoKey = new CodeConverter().convert("s40-u4e0ji-", 10).toString();
                channelLogoName = channelLogoKey + language.toLowerCase() + "-p";
                startDownload(channelLogoKey, ApiConfig.baseUrl + channelLogoName);
            }

        }
    }

    private void fetchPoster() {

        // Downloads one configuration file whose stored name and URL path come from the same
        // converted string.
        String configFileName = new CodeConverter().convert("9s9364b97l", 10).toString();
        startDownload(configFileName, ApiConfig.baseUrl + configFileName);
    }

    /**
     * A no-argument Handler posts to the looper of the thread that creates the activity, the main
     * thread. Every delayed launch and retry goes through it, so one removeCallbacksAndMessages
     * call cancels them all.
     */
    private final Handler launchHandler = new Handler();

    /**
     * The one-second delay gives the queued downloads a head start before the next screen opens.
     * The delayed launch is cancelled in onStop and by a retry.
     */
    public void openTamilAfterDelay(final Context context, String ps_url) {
        launchHandler.postDelayed(new Runnable() {
            @Override
            public void run() {

                // Runs on the main thread. finish() removes the splash, so back from TamilActivity
                // does not return here.
                Intent intent = new Intent(SplashActivity.this, TamilActivity.class);
                startActivity(intent);

                finish();
            }
        }, 1000);
    }

    void startDownload(String itemKey, String url) {
        // Hands one download to IntentFileDownload through an intent, using the application
        // context. The extra keyed by item name plus "-size" carries the fixed value "z".
        // startService returns without waiting, so several downloads can be queued back to back.
        Intent srv = new Intent(this.context, IntentFileDownload.class);
        srv.putExtra("file-name-url", url);
        srv.putExtra("file-name", itemKey);
        srv.putExtra(itemKey + "-size", "z");

        context.startService(srv);
    }

    public void log(String msgStr) {
        Logger.log("splash: " + msgStr);
    }

    String guessMediaType(String playerUrl) {
        String mediaTypeStr = "";

        if (playerUrl.indexOf("m3u8") != -1) {
            mediaTypeStr = "m3u8";

        } else if (playerUrl.indexOf("dash") != -1 || playerUrl.indexOf("youtube") != -1) {
            mediaTypeStr = "mpd";
        } else if (playerUrl.endsWith("mp3") || playerUrl.indexOf("stream") != -1) {
            mediaTypeStr = "mp3";
        } else if (playerUrl.endsWith("mp4")) {
            mediaTypeStr = "mp4";
        }
        return mediaTypeStr;
    }

    @Override
    public void onClick(View v) {

        final int id = v.getId();
        // Retry does nothing while still offline, leaving the error view as it was.
        if (id == R.id.retry) {

            if (PrefsHelper.isOnline(context)) {
                retryConnection();
            }


        } else if (id == R.id.GotoApp) {

            // Opens TamilActivity at once. finish() ends the splash, and the onStop that follows
            // clears any delayed launch still pending.
            findViewById(R.id.appLogo).setVisibility(View.GONE);
            findViewById(R.id.progresBarFetch).setVisibility(View.VISIBLE);

            Intent intent = new Intent(this, TamilActivity.class);
            startActivity(intent);
            finish();

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // The night mode is set before super.onCreate so the first layout inflation already uses
        // the saved theme. A missing THEME flag means day mode.
        SharedPreferences sp = getSharedPreferences("TaPlus", MODE_PRIVATE);
        Boolean theme = sp.getBoolean("THEME", false);
        if (theme) {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
        } else {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        }

        super.onCreate(savedInstanceState);

        context = getApplicationContext();


        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        // Null connection info sets 4 threads. At 40 Mbps or below the existing count is left
        // alone; for example, 72 Mbps sets 72 threads.
        if (wifiInfo != null) {
            // The speed is in WifiInfo.LINK_SPEED_UNITS (Mbps); FileStore is only called above 40.
            Integer linkSpeed = wifiInfo.getLinkSpeed(); //measured using WifiInfo.LINK_SPEED_UNITS
            int maxThread = linkSpeed.intValue();

            if (maxThread > 40) {
                new FileStore(context).setThreadCount(maxThread);
            }
        } else {
            new FileStore(context).setThreadCount(4);
        }


        setContentView(R.layout.layout_splash_screen);

        // setStatusBarColor exists from Lollipop on, so older devices keep the default bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();

            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

            // finally change the color
            window.setStatusBarColor(getResources().getColor(R.color.background));
        }


        // Setup failures are ignored so the splash still loads.
        try {
            SetupHelper.init(getApplicationContext());
        } catch (Exception ex) {

        }
        NetworkImageView thumbHolder = (NetworkImageView) findViewById(R.id.thumb);
        findViewById(R.id.retry).setOnClickListener(this);
        findViewById(R.id.GotoApp).setOnClickListener(this);
        findViewById(R.id.idShare).setOnClickListener(this);

        findViewById(R.id.progresBarFetch).setVisibility(View.GONE);

        findViewById(R.id.appSplash).setVisibility(View.VISIBLE);
        findViewById(R.id.appSplashImage).setVisibility(View.GONE);


        // The first launch time is stored once, formatted in UTC, and kept on later starts.
        String launchedTime = PrefsHelper.getString(context, "laCh", "");
        if (launchedTime.length() == 0) {
            launchedTime = DateUtils.formatNowInZone("EEE, dd MMM yyyy HH:mm:ss Z", "UTC");
            PrefsHelper.putString(context, "laCh", launchedTime);
        }

        // With an empty preference, the current default is stored as the preferred language;
        // otherwise the stored one is adopted. onStart and fetchCards then use it.
        String lang = PrefsHelper.getString(context, "fav-lang", "");
        if (lang.length() == 0 && language.startsWith("Eng")) {
            startActivity(new Intent(this, LanguageActivity.class));
            finish();
        } else if (lang.length() == 0) {
            PrefsHelper.putString(context, "fav-lang", language);
        } else {
            language = lang;
        }


        // Tapping the logo closes the splash; the onStop that follows cancels the pending launch.
        findViewById(R.id.appLogoMain).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });


        log("new time " + DateUtils.formatOffsetTime("dd MMM yyyy HH:mm:ss", "Asia/Calcutta", 910));


        SmartImageView thumb = (SmartImageView) findViewById(R.id.idSplashPoster);


        // The banner ad is paused in onPause and destroyed in onDestroy.
        adView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);


        logoView = (ImageView) findViewById(R.id.appLogoMain);
        Animation startAnimation = AnimationUtils.loadAnimation(this, R.anim.fade_in);
        logoView.startAnimation(startAnimation);

        String url = "http://p", mediaType = "";

        log("url " + url + " lang:" + language);

        // Player intents are assembled with the media type from guessMediaType. The extension
        // extra is added only when a type was found.
        Intent intent = new Intent(context, YTPlayer.class);
        intent.setAction("com.google.android.exoplayer.demo.action.VIEW");
        intent.setData(Uri.parse(url));

        mediaType = guessMediaType(url);

        if (mediaType.length() > 0) {
            intent.putExtra("extension", mediaType);
        }
        intent.setAction("com.google.android.exoplayer.demo.action.VIEW");
        Intent ytintent = new Intent(context, YTPlayer.class);

        ytintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ytintent.setData(Uri.parse("h0"));
        mediaType = guessMediaType("h0");

        if (mediaType.length() > 0) {
            ytintent.putExtra("extension", mediaType);
        }
        ytintent.setAction("com.google.android.exoplayer.demo.action.VIEW");

        ytintent.putExtra("id", "QGkSQKDNGbY");
        ytintent.putExtra("rt", "h0");
        ytintent.putExtra("in-app", 1);
        ytintent.putExtra("title", "aaa");
        ytintent.putExtra("meta", "");
        ytintent.putExtra("descrip", "");
        JSONArray emptyList = new JSONArray();
        ytintent.putExtra("list-array", emptyList.toString());
    }

    @Override
    public void onDestroy() {
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {

        // The flag limits the unregister call to registrations made in onResume. Any exception it
        // throws is ignored so the pause continues.
        try {
            if (receiverRegistered)
                context.unregisterReceiver(connectivityReceiver);
        } catch (Exception ex) {

        }

        if (adView != null) {
            adView.pause();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        connectivityFilter = new IntentFilter();
        connectivityFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);

        // The receiver is only needed while offline. onStart runs before onResume, so when online
        // the launch is already scheduled.
        if (!PrefsHelper.isOnline(context)) {
            receiverRegistered = true;
            context.registerReceiver(connectivityReceiver, new IntentFilter(connectivityFilter));
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Falls back to "Tam" when no language is stored. The key checked depends on length: "Tam"
        // (3 letters) checks "One-news-fb", and a two-letter code checks "ibe-news-fb".
        String newsLang = PrefsHelper.getString(context, "fav-lang", "Tam");

        String airNewsKey = "";
        if (newsLang.length() > 2) {
            airNewsKey = "One-news-fb";
        } else {
            airNewsKey = "ibe-news-fb";
        }

        if (PrefsHelper.getString(context, airNewsKey, "").length() == 0) {

            // Only for languages starting with "Tam", the converted resource string is stored
            // under "One-news-fb" when non-empty, so later starts skip this step.
            if (newsLang.startsWith("Tam")) {
                String fbKev = new CodeConverter().convert(context.getString(R.string.su), 10).toString();
                if (fbKev.length() > 0) {
                    PrefsHelper.putString(context, "One-news-fb", fbKev);

                }
            }
        }


        // Online: queue the poster and card downloads, then open TamilActivity after the
        // one-second delay. Offline: show the no-network view and wait for the retry button or the
        // receiver.
        if (PrefsHelper.isOnline(context)) {
            fetchPoster();
            fetchCards();

            String gotoUrl = getResources().getString(R.string.play_store_url);
            openTamilAfterDelay(context, gotoUrl);
        } else {
            findViewById(R.id.NoNetwork).setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // onStart posts the launch again when the screen comes back.
        launchHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Called from the retry button and the connectivity receiver, each only when online. It shows
     * the connecting message in blue, hides the retry button and downloads the cards again, but
     * not the poster.
     */
    void retryConnection() {
        ((TextView) findViewById(R.id.errorMsg)).setText(getResources().getString(R.string.connecting));
        ((TextView) findViewById(R.id.errorMsg)).setTextColor(Color.parseColor("#1565C0"));
        findViewById(R.id.retry).setVisibility(View.INVISIBLE);

        fetchCards();
        // 1200 ms here plus 1000 ms inside openTamilAfterDelay means TamilActivity opens about 2.2
        // s after retrying. A launch pending from an earlier retry is dropped first.
        launchHandler.removeCallbacksAndMessages(null);
        launchHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                String gotoUrl = getResources().getString(R.string.play_store_url);
                openTamilAfterDelay(context, gotoUrl);

            }
        }, 1200);


    }
}
