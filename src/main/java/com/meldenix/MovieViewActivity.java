/*
 * Shows the details of one scheduled TV movie, starting from a JSON record passed in the intent
 * extras under "jsonObject". When the record has a "pull-url", onCreate fetches the full record
 * with Volley through loadMovie; otherwise it binds the embedded data at once. bindMovieInfo fills
 * the title, channel, schedule, rating, info rows and trailer thumbnails, and loadImages loads the
 * poster and starts a ticker thread that refreshes the airing progress bar. The ticker stops in
 * onPause, the request is cancelled in onStop and sent again in onStart, and the reminder button
 * adds or removes a reminder in ReminderDatabase together with its scheduled notification.
 */
package com.meldenix;

import android.app.TaskStackBuilder;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.NavUtils;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.AppController;
import app.CodeConverter;

import com.android.binary.view.Logger;
import app.prefs.PrefsHelper;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.NetworkImageView;
import com.calrelio.WebActivity;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.loopj.android.image.SmartImageView;
import com.pasolabs.tamilnews.R;

import app.prefs.ShareHelper;
import app.prefs.VideoPlayerLauncher;
import common.db.ReminderDatabase;
import core.listener.ContentListener;
import app.util.ApiConfig;
import app.util.DateUtils;
import app.util.JsonValidator;
import app.util.MatchProgress;

import org.json.JSONArray;
import org.json.JSONObject;

import reminder.ReminderScheduler;
import app.feed.ThumbnailAdapter;

public class MovieViewActivity extends AppCompatActivity implements View.OnClickListener, ContentListener {
    /**
     * Caps posterRetryCount in the poster layout listener: once the count reaches 3, failed
     * layouts no longer trigger another image request.
     */
    private static final int POSTER_TRY_MAX = 3;

    /**
     * Static, so every instance of this activity shares it; loadImages resets it to 0 each time it
     * sets up a poster.
     */
    static int posterRetryCount = 0;
    Context context;

    /**
     * The record from the intent, or the Volley response in the pull-url path; bindMovieInfo,
     * toggleReminder and shareMovie read their keys from here.
     */
    JSONObject movieJson;
    /**
     * Info section within the movie data
     */
    JSONObject infoJson;
    CollapsingToolbarLayout collapseToolbar;
    private LinearLayout infoSection;
    private View movieInfoPart;
    private boolean reminderSet;
    private String videoId = "";
    private String defaultLanguage = "Tamil";
    private String youtubeDuration = "";
    private String posterUrl = "";
    private String backdropUrl = "";
    private LinearLayout infoContainer = null;
    private String dataLink = "";
    private String title = "";
    private String searchTitle = "";
    ImageLoader imageLoader = AppController.getInstance().getImageLoader();
    /**
     * Set by loadImages and cleared by stopWorker; each loadImages call that reaches the ticker
     * starts a new thread here.
     */
    private Thread progressThread = null;
    /**
     * Starts empty, so fillInfoRows and the section visibility checks work when the record has no
     * "m-info" array.
     */
    private JSONArray moreInfo = new JSONArray();
    private JsonObjectRequest movieRequest = null;
    private View videoDetailView;
    /**
     * Index 0 is idIm, 1 is idWi, 2 is idReminder and 3 is idTuneIn. bindMovieInfo fills them, and
     * updateProgress toggles index 2.
     */
    private View[] actionButts = new View[4];
    private ProgressBar progressBar;
    private String scheduleText = "";
    /**
     * Takes the two characters at indexes 3 and 4 of tomorrow's formatted date; a "tmsid" ending
     * in them is treated as tomorrow's listing. Both suffixes are fixed when the activity object
     * is built.
     */
    String tomorrowSuffix = DateUtils.formatDayOffsetMdy(1).substring(3, 5);
    String todaySuffix = DateUtils.formatDayOffsetMdy(0).substring(3, 5);
    /**
     * Scale passed to MatchProgress.percentElapsed when setting the bar's progress.
     */
    private int progressMax = 150;
    /**
     * The "poi" value after its first 11 characters, trimmed. For a "poi" shaped "dd MMM yyyy
     * HH:mm", as toggleReminder parses it, this leaves just "HH:mm".
     */
    private String poiTime = "";
    private String imdbUrl = "";
    private String watchLink = "";
    private String genre = "";
    private NetworkImageView thumbView;


    /**
     * Runs on progressThread and asks for a progress refresh once a second, skipping the refresh
     * while ApiConfig reports a paused state. Interrupting the thread ends the loop. Any other
     * exception is ignored so the ticking goes on.
     */
    private final class ProgressTicker implements Runnable {
        public ProgressTicker() {
        }

        @Override
        public void run() {
            while (!Thread.currentThread().isInterrupted()) {
                try {
                    if (ApiConfig.pauseState() == 0) {

                        updateProgress();
                    }
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    return;
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Called from onPause to stop the ticker. If no thread was ever started, progressThread is null
     * and the exception is swallowed.
     */
    private void stopWorker() {
        try {
            progressThread.interrupt();
            progressThread = null;
            System.gc();
        } catch (Exception e) {
        }
    }

    private NetworkImageView posterView = null;
    private View.OnLayoutChangeListener posterListener = null;

    /**
     * Called from the ticker thread, so the view work is posted to the UI thread. Nothing changes
     * while poiTime is still empty, that is, before bindMovieInfo has read "poi".
     */
    private void updateProgress() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (poiTime.length() > 0) {
                    boolean active = AiringChecker.isAiringNow(poiTime);
                    if (active) {
                        // A show that airs at the same clock time tomorrow passes isAiringNow but
                        // fails this suffix check, so it counts as not active and the reminder
                        // button stays visible.
                        if (tmsId.endsWith(todaySuffix)) {
                            progressBar.setProgress(MatchProgress.percentElapsed(scheduleLower, progressMax));
                        } else {
                            active = false;
                        }
                    }
                    // The reminder button is hidden while the show is on air today and shown in
                    // every other case.
                    actionButts[2].setVisibility(active ? View.GONE : View.VISIBLE);
                }

            }
        });
    }

    /**
     * Fill row of informations
     */
    private void fillInfoRows() {
        // Each "m-info" entry is split at its first colon into label and value. "Starring:A, B"
        // becomes the row "CAST" with "A, B", and "Directed by:X" becomes "DIRECTION" with "X".
        try {
            logMessage("size of info " + moreInfo.length());

            // Cleared first, so calling this again rebuilds the rows instead of appending
            // duplicates.
            infoContainer.removeAllViews();

            for (int i = 0; i < moreInfo.length(); i++) {
                String s = moreInfo.get(i).toString();
                // An entry without a colon gets the label ">", which is one character long, so
                // addInfoRow hides the label and shows only the value.
                s = s.indexOf(":") == -1 ? ">:" + s : s;

                // Entries of three characters or fewer after prefixing are dropped, as are any
                // starting with "Release" or "Lang".
                if (s.length() > 3 && !(s.startsWith("Release") || s.startsWith("Lang"))) {
                    String[] sp = new String[2];
                    sp[0] = s.substring(0, s.indexOf(":"));
                    sp[1] = s.substring(s.indexOf(":") + 1);

                    sp[0] = sp[0].startsWith("Starring") ? "CAST" : (sp[0].startsWith("Directed") ? "Direction" : sp[0]);
                    // Removes every "by" inside the label, so "Music by" becomes "Music " before
                    // it is upper-cased.
                    sp[0] = sp[0].replaceAll("by", "");
                    addInfoRow(sp[0].toUpperCase(), sp[1]);
                }
            }

        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    /**
     * Looks up stored reminders for notificationId and picks the highlighted icon when at least
     * one exists. If bindMovieInfo failed before reminderIcon was assigned, the exception is
     * caught here and sent as an analytics event.
     */
    private void updateReminderIcon() {
        String nId = notificationId;
        try {
            logMessage("Reminder check " + nId + " " + reminderSet);

            ReminderDatabase db = new ReminderDatabase(context);

            db.open();
            // Make sure you open the database connection.
            reminderSet = db.countReminders(nId) > 0;
            reminderIcon.setImageDrawable(context.getResources().getDrawable(
                    reminderSet ? R.drawable.action_reminder_hi : R.drawable.action_reminder_nor));
            // Close the database connection
            db.close();
        } catch (Exception e) {
            e.printStackTrace();
            AppController.getInstance().sendAnalyticsEvent("Error-mdet", e.getLocalizedMessage(), "Track Event");
        }
    }

    /**
     * Source URL for the full record, read from "pull-url" in onCreate; loadMovie, onStart and the
     * network-error click all fetch from it.
     */
    private String pullUrl;

    /**
     * Chooses the fetch path: when true, binding and image loading wait for the Volley response
     * instead of running from onCreate and onResume.
     */
    private boolean fromPullUrl ;

    /**
     * Read movie info from URL
     */
    private void loadMovie(String url) {

        // The request is kept in a field so that the error handler can queue the same object again
        // and onStop can cancel it.
        movieRequest = new JsonObjectRequest(Request.Method.GET, url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {

                        try {

                            movieJson = response;
                            // getJSONObject throws when "info" is missing, which ends in the catch
                            // below and shows the network error view.
                            infoJson = movieJson.getJSONObject("info");

                            logMessage("json " + movieJson.toString());
                            backdropUrl = getInfoValue("backdrop");
                            youtubeDuration = getInfoValue("ytdur");
                            videoId = infoJson.getJSONArray("video").getString(0);
                            // Keeps only the id before "~". If there is no "~", substring throws
                            // and the catch below shows the error view.
                            videoId = videoId.substring(0, videoId.indexOf("~"));
                            // Binding runs before loadImages because loadImages uses backdropUrl
                            // and videoId from above and needs searchTitle, which bindMovieInfo
                            // sets, to start the ticker.
                            bindMovieInfo();
                            loadImages();

                        } catch (Exception e) {
                            e.printStackTrace();
                            setVisibilityById(R.id.progresBar, false);
                            setVisibilityById(R.id.NetworkError, true);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                // The first three errors each queue the request again after 2 seconds; the fourth
                // error leaves the screen through openTvGuide.
                if (retryCount < 3) {
                    retryCount++;
                    // Volley reports errors on the main thread, so this Handler posts the resend
                    // to the main looper.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            AppController.getInstance().addToRequestQueue(movieRequest);
                        }
                    }, 2000);
                } else {
                    openTvGuide();
                }
            }


        });
        AppController.getInstance().addToRequestQueue(movieRequest);
    }

    /**
     * Bind info to page control
     */
    void bindMovieInfo() {

        String rating = "";
        try {

            videoDetailView.setVisibility(View.VISIBLE);
            movieInfoPart.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);

            channelName = movieJson.getString("ch");
            String channelKey = channelName.toLowerCase().replaceAll(" ", "");
            // The channel code comes from MatchProgress.jsonCache under the lowercased, space-free
            // channel name; "Channel One" is looked up as "channelone". A missing key gives an
            // empty code.
            channelCode = MatchProgress.jsonCache.has(channelKey) ? (String) MatchProgress.jsonCache.get(channelKey) : "";

            reminderIcon = findViewById(R.id.imageReminder);

            actionButts[0] = findViewById(R.id.idIm);
            actionButts[1] = findViewById(R.id.idWi);
            actionButts[2] = findViewById(R.id.idReminder);
            actionButts[3] = findViewById(R.id.idTuneIn);

            // Each button sends its clicks to onClick, which dispatches on the view id.
            for (int i = 0; i < actionButts.length; i++) {
                actionButts[i].setOnClickListener(this);
            }

            View ratingView = findViewById(R.id.ratingView);
            final TextView geneView = findViewById(R.id.idGene);

            // searchTitle becomes non-empty here, and loadImages checks it before starting the
            // progress ticker.
            searchTitle = title = movieJson.getString("title");
            dataLink = infoJson.getString("wl").toString();
            logMessage("searc " + searchTitle + " " + title);

            String thu = infoJson.getString("thumb");

            if (infoJson.has("m-info")) {

                moreInfo = infoJson.getJSONArray("m-info");

            }
            // The info sections are shown only when there is at least one "m-info" entry.
            setVisibilityById(R.id.idViewLinerMinfoMore, moreInfo.length() > 0);
            setVisibilityById(R.id.section1, moreInfo.length() > 0);

            JSONArray videos = infoJson.getJSONArray("video");
            // This first array only supplies the video count; it is replaced two lines below.
            trailerUrls = new String[videos.length()];
            // With no backdrop, loadImages builds the poster from the first video's id, so that
            // video is left out of the list. For three videos and no backdrop, trailerUrls holds
            // videos 1 and 2; with a backdrop it holds all three.
            int skip = trailerUrls.length > 0 && backdropUrl.length() == 0 ? 1 : 0;

            trailerUrls = new String[trailerUrls.length - skip];

            for (int i = 0; i < trailerUrls.length; i++) {
                trailerUrls[i] = videos.getString(i + skip);
            }

            imdbUrl = infoJson.getString("imdb");
            watchLink = infoJson.getString("wl");
            rating = infoJson.getString("rating");
            genre = movieJson.getString("gene");
            // The top-level "gene" wins; an empty one falls back to the "gene" key inside "info".
            genre = genre.length() == 0 ? getInfoValue("gene") : genre;

            // A rating of a single character or less hides the rating view.
            ratingView.setVisibility(rating.length() > 1 ? View.VISIBLE : View.GONE);
            final String genr = genre;
            geneView.setText(genr);
            geneView.setVisibility(genr.length() > 0 ? View.VISIBLE : View.GONE);

            scheduleText = movieJson.getString("sche");
            // Appends ", Tomorrow" to the schedule text when the listing id carries tomorrow's
            // suffix.
            final String nextText = movieJson.getString("tmsid").endsWith(tomorrowSuffix) ? ", Tomorrow" : "";
            ((TextView) findViewById(R.id.idTimeDate)).setText(scheduleText + nextText);

            final TextView ratingText = findViewById(R.id.rating);
            ratingText.setText(rating);

            ((TextView) findViewById(R.id.idTitle)).setText(genr);

            // The language label shows the "release" value, or defaultLanguage when that is empty.
            String lang = infoJson.getString("release");

            ((TextView) findViewById(R.id.idLanguage)).setText(lang.length() > 0 ? lang : defaultLanguage);

            ((TextView) findViewById(R.id.schedule_channel_name_short))
                    .setText(((channelCode.length() > 0 ? channelCode + " -" : "") + " " + channelName));
            ((SmartImageView) findViewById(R.id.schedule_channel_icon))
                    .setImageUrl(ApiConfig.baseUrl + channelName.replaceAll(" ", "").toLowerCase() + ".png");

            // These four values drive the progress bar, the reminder toggle and the ticker.
            tmsId = movieJson.getString("tmsid");
            notificationId = movieJson.getString("noti-id");
            scheduleLower = movieJson.getString("sche").toLowerCase();
            poiTime = movieJson.getString("poi").substring(11).trim();
            progressMax = Integer.parseInt("150");

            // The bar is made visible with its starting percent only when the show is on air and
            // dated today; otherwise it stays hidden, as set above, at 0.
            if (AiringChecker.isAiringNow(poiTime) && tmsId.endsWith(todaySuffix)) {

                int percent = MatchProgress.percentElapsed(scheduleLower, Integer.parseInt("150"));

                progressBar.setProgress(percent);
                progressBar.setVisibility(View.VISIBLE);
            } else {
                progressBar.setProgress(0);
            }
        } catch (Exception e) {
            logMessage("Error ==  " + title);
            e.printStackTrace();
        }
        // The buttons are null when the try ended before they were looked up, so their visibility
        // is left alone in that case.
        if (actionButts[0] != null)
            actionButts[0].setVisibility(rating.length() > 1 || imdbUrl.length() > 0 ? View.VISIBLE : View.GONE);
        if (actionButts[1] != null)
            actionButts[1].setVisibility(watchLink.length() > 0 ? View.VISIBLE : View.GONE);

        updateReminderIcon();

        logMessage("info " + rating + " ");

        ((TextView) findViewById(R.id.idTitle)).setText(title);

        infoSection.removeAllViews();

        new LinearLayout(this.context).setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        logMessage("data link " + dataLink + " :" + title + " " + channelCode + "/" + channelName);

        // The info container is inflated, attached and filled only on the first call, while it is
        // still null.
        if (infoContainer == null) {
            infoContainer = (LinearLayout) View.inflate(this.context, R.layout.linearview_adder_scroll, null);
            infoSection.addView(infoContainer);
            fillInfoRows();
        }
        // URLs are converted to thumbnail addresses before the asynchronous step hands them to the
        // adapter.
        prefixTrailerUrls();
        loadTrailersAsync();

    }

    String[] trailerUrls = null;

    /**
     * Each entry must contain "~"; the part before it becomes THUMBNAIL_BASE + id +
     * "/mqdefault.jpg". Running this twice would prefix the already converted URLs again.
     */
    void prefixTrailerUrls() {

        if (trailerUrls != null)

            for (int i = 0; i < trailerUrls.length; i++) {
                trailerUrls[i] = ApiConfig.THUMBNAIL_BASE + trailerUrls[i].substring(0, trailerUrls[i].indexOf("~")) + "/mqdefault.jpg";
            }

    }

    /**
     * Sets up the trailer list once an empty background pass has finished.
     */
    void loadTrailersAsync() {

        new AsyncTask<Void, Void, Boolean>() {

            @Override
            protected Boolean doInBackground(Void... voids) {

                return null;
            }

            @Override
            protected void onPostExecute(Boolean status) {
                // onPostExecute runs on the UI thread, so setupTrailers can touch views here.
                setupTrailers();
            }
        }.execute();
    }

    /**
     * The adapter is created once and only when there are trailer URLs. The list is hidden when
     * the array is empty, and the similar-titles header is always hidden.
     */
    void setupTrailers() {

        findViewById(R.id.moreData).setVisibility(View.VISIBLE);

        if (trailersView == null && trailerUrls != null && trailerUrls.length > 0) {

            trailersView = findViewById(R.id.recy_view_trailers);
            trailersView.setHasFixedSize(true);

            RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);

            trailersView.setLayoutManager(layoutManager);
            ThumbnailAdapter adapter = new ThumbnailAdapter(context, trailerUrls, title);
            trailersView.setAdapter(adapter);
        }
        if (trailerUrls != null)
            findViewById(R.id.recy_view_trailers).setVisibility(trailerUrls.length > 0 ? View.VISIBLE : View.GONE);
        findViewById(R.id.SimillarTitle).setVisibility(View.GONE);
    }

    private RecyclerView trailersView = null;

    private String channelCode, channelName;
    private ImageView reminderIcon;

    private String tmsId;
    private String notificationId;
    private String scheduleLower;

    /**
     * Every log line from this screen carries the "mov-" prefix.
     */
    public void logMessage(String log) {

        Logger.log("mov-" + log);
    }

    /**
     * Counts resends of the detail request in loadMovie's error handler; it is not reset in this
     * class.
     */
    private int retryCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.layout_movie_det_view);

        this.setSupportActionBar((Toolbar) findViewById(R.id.toolbar));

        ActionBar actionBar = this.getSupportActionBar();

        actionBar.setDisplayHomeAsUpEnabled(true);
        // The application context is used for inflation, the database, image loads and the
        // reminder scheduler.
        this.context = getApplicationContext();
        Bundle extras = getIntent().getExtras();

        try {
            // A parse failure, or missing extras, is only printed; the screen then carries on with
            // whatever fields were already set.
            movieJson = new JSONObject(extras.getString("jsonObject"));

            if (movieJson.has("pull-url")) {
                pullUrl = movieJson.getString("pull-url");
                fromPullUrl = true;
            } else {
                infoJson = movieJson.getJSONObject("info");

                logMessage("json " + movieJson.toString());
                // This local title only sets the action bar; the title field is filled later by
                // bindMovieInfo.
                String title = movieJson.getString("title");

                actionBar.setTitle(title);
                // A top-level "backdrop" takes precedence over the one inside "info".
                backdropUrl = movieJson.has("backdrop") ? movieJson.getString("backdrop") : getInfoValue("backdrop");

                youtubeDuration = getInfoValue("ytdur");

                videoId = infoJson.getJSONArray("video").getString(0);
                videoId = videoId.substring(0, videoId.indexOf("~"));

            }
        } catch (Exception e) {

            e.printStackTrace();
        }

        collapseToolbar = (CollapsingToolbarLayout) findViewById(R.id.collapse_toolbar);
        collapseToolbar.setCollapsedTitleTextAppearance(R.style.CollapsedAppBar);
        collapseToolbar.setExpandedTitleTextAppearance(R.style.ExpandedAppBar);
        findViewById(R.id.NetworkError).setOnClickListener(this);

        thumbView = (NetworkImageView) findViewById(R.id.thumb);
        posterView = (NetworkImageView) findViewById(R.id.idMoviePosterLarge);
        infoSection = (LinearLayout) findViewById(R.id.section1);
        progressBar = (ProgressBar) findViewById(R.id.progressBar2);

        // The detail parts stay hidden until bindMovieInfo makes them visible.
        movieInfoPart = findViewById(R.id.vPartMoieInfo);
        movieInfoPart.setVisibility(View.GONE);

        videoDetailView = findViewById(R.id.videoDetail);
        videoDetailView.setVisibility(View.GONE);

        // In the pull path the spinner is shown and the error view hidden until the response or
        // the final failure arrives.
        if (fromPullUrl) {
            setVisibilityById(R.id.progresBar, true);
            setVisibilityById(R.id.NetworkError, false);
            loadMovie(pullUrl);
        } else {
            bindMovieInfo();

        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_tv_movie_detail, menu);
        return true;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Only replaces the stored intent; the movie shown is not reloaded.
        setIntent(intent);
        logMessage("New intent");

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Both the home button and back go through openTvGuide.
        if (id == android.R.id.home) {
            this.openTvGuide();
            return true;
        }
        //noinspection SimplifiableIfStatement
        if (id == R.id.abShare) {

            this.shareMovie();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        this.openTvGuide();

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops the ticker whenever the screen leaves the foreground; onResume starts a new one
        // through loadImages, though only outside the pull path.
        this.stopWorker();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        logMessage("on post");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // In the pull path, images load from the response handler instead.
        if (!fromPullUrl)
            loadImages();

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        logMessage("on save");
    }

    @Override
    protected void onStart() {
        // On the first start the request queued in onCreate has not been cancelled, so it is not
        // sent twice.
        super.onStart();
        // A detail request that onStop cancelled before its response is sent again.
        if (movieRequest != null && movieRequest.isCanceled() && infoJson == null)
            loadMovie(pullUrl);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.NetworkError :

                // A tap on the error view repeats the fetch in the pull path and reloads the
                // images otherwise.
                if(fromPullUrl){
                    setVisibilityById(R.id.progresBar, true);
                    setVisibilityById(R.id.NetworkError, false);
                    loadMovie(pullUrl);
                }else {
                    loadImages();
                }

                break;

            case R.id.idTuneIn :
                // Share the schedule
                this.shareMovie();
                break;
            case R.id.idMoviePosterLarge :
                // Playback needs a non-empty "ytdur" and a video id. The poster only gets this
                // listener when its URL ends in "default.jpg".
                if (youtubeDuration.length() > 0 && videoId != null && videoId.length() > 0)
                    new VideoPlayerLauncher().openPlayer(context, videoId, title);
                break;

            case R.id.idIm :
                if (imdbUrl.length() > 0) {
                    Bundle b = new Bundle();
                    // A value starting with "htt" is used as a full URL; anything else is appended
                    // to a base built by CodeConverter.
                    b.putString("url", imdbUrl.startsWith("htt") ? imdbUrl
                            : new CodeConverter().convert("zssv://yyy.0ur3.w4u/s0s7j/", 10) + imdbUrl);
                    b.putString("title", title);
                    Intent i = new Intent(context, WebActivity.class);
                    i.putExtras(b);
                    startActivity(i);
                }
                break;

            case R.id.thumb :
                break;

            case R.id.idReminder :
                // The icon is refreshed after the toggle so it matches the database.
                this.toggleReminder();
                this.updateReminderIcon();
                break;
        }
    }

    /**
     * Schedules a notification if the show is still ahead and no reminder is
     * stored yet, otherwise removes the stored reminder and cancels it.
     */
    void toggleReminder() {
        ReminderDatabase db = new ReminderDatabase(context);
        try {

            db.open();

            // Make sure you open the database connection.
            String time = movieJson.getString("poi").substring(0, 11);

            int second = DateUtils.secondsBetweenStrings(ApiConfig.formatNow( "dd MMM yyyy HH:mm:ss"),
                    movieJson.getString("poi") + ":00", "dd MMM yyyy HH:mm:ss");
            if (second > 0 && db.countReminders(notificationId) == 0) {
                String sc = movieJson.getString("sche");
                db.addReminder(time, title, notificationId, movieJson.toString());

                // Minus 1 minute from mills

                ReminderScheduler.schedule(this.context, Integer.parseInt(notificationId), (second * 1000 - 60000), title,
                        channelName + " - " + sc, movieJson.toString());
            } else {
                db.deleteReminder(notificationId);
                ReminderScheduler.cancel(this.context, Integer.parseInt(notificationId));
            }
            // Close the database connection
            db.close();
        } catch (Exception e) {
            db.close();
            AppController.getInstance().sendAnalyticsEvent("Error-mdet", e.getLocalizedMessage(), "Track Event");
        }
    }

    @Override
    protected void onStop() {
        super.onStop();

        // Stops any in-flight detail request when the screen is no longer visible; onStart sends
        // it again.
        if (movieRequest != null)
            movieRequest.cancel();

    }

    /**
     * Returns "" when infoJson is null, the key is absent or the value can't be read as a string,
     * so callers can check length instead of catching exceptions.
     */
    String getInfoValue(String key) {
        try {

            return infoJson.getString(key);
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Adds a row with the given name and value to the info list
     *
     * @param name
     * @param value
     */
    void addInfoRow(String name, String value) {
        LinearLayout v = (LinearLayout) View.inflate(this.context, R.layout.row_of_tag_detail, null);
        TextView tag = (TextView) v.findViewById(R.id.tag);
        tag.setText(name);
        tag.setVisibility(name.length() < 2 ? View.GONE : View.VISIBLE);
        TextView castText = (TextView) v.findViewById(R.id.castText);
        castText.setText(Html.fromHtml(value.trim()));
        castText.setVisibility(value.length() < 2 ? View.GONE : View.VISIBLE);
        View smallProgress = v.findViewById(R.id.progressSmallBar);
        smallProgress.setVisibility(View.GONE);

        infoContainer.addView(v);

        if (name.startsWith("#"))
            addBlankSpace();
    }

    void addBlankSpace() {
        LinearLayout v = (LinearLayout) View.inflate(this.context, R.layout.blank_space, null);
        v.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        infoContainer.addView(v);
    }

    /**
     * Builds "Recommended to watch, 'title' on channel - schedule", with the schedule lowercased
     * and "(Tomorrow)" added for tomorrow's listings. If "tmsid" can't be read the note is just
     * left out.
     */
    void shareMovie() {
        String tomorrowNote = "";

        try {
            logMessage(
                    "TMD " + movieJson.getString("tmsid").endsWith(tomorrowSuffix) + " " + movieJson.getString("tmsid")
                            + " :" + tomorrowSuffix);
            if (movieJson.getString("tmsid").endsWith(tomorrowSuffix)) {
                tomorrowNote = "(Tomorrow)";
            }
        } catch (Exception e) {

        }
        new ShareHelper().shareText(this.context, "Movie",
                "Recommended to watch, '" + title + "' on " + channelName + " - " + scheduleText.toLowerCase() + tomorrowNote, true);
    }

    /**
     * Load the poster (falling back to the YouTube thumbnail) and the thumb image,
     * then start tracking the elapsed time of the program on the progress bar
     */
    void loadImages() {

        if (posterUrl.length() == 0)
            posterUrl = backdropUrl;

        if (posterUrl.length() == 0 && videoId.length() > 0) {
            posterUrl = ApiConfig.thumbnailUrl(videoId, 2);
        }

        if (posterUrl.length() > 0) {

            posterRetryCount = 0;
            // The spinner layout is shown and hidden straight away, so the net state is: spinner
            // layout hidden, poster layout and progress spinner shown, error view hidden.
            setVisibilityById(R.id.progressBarLayout, true);
            setVisibilityById(R.id.progresBar, true);
            setVisibilityById(R.id.NetworkError, false);
            setVisibilityById(R.id.layPoster, true);
            setVisibilityById(R.id.progressBarLayout, false);

            // Each layout pass without a drawable counts as a failed load while the device is
            // online. The first failure on an "hqdefault" URL switches to "mqdefault". After that,
            // the same URL is retried until posterRetryCount reaches POSTER_TRY_MAX.
            // The listener of an earlier call is removed first, so only one is attached.
            posterView.removeOnLayoutChangeListener(posterListener);
            posterView.addOnLayoutChangeListener(posterListener = new View.OnLayoutChangeListener() {

                @Override
                public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop,
                                           int oldRight, int oldBottom) {
                    NetworkImageView networkImageView = (NetworkImageView) view;

                    logMessage("changed ");

                    if (networkImageView.getDrawable() != null) {
                        Bitmap bm = JsonValidator.drawableToBitmap(networkImageView.getDrawable());
                        if (bm != null) {
                            setVisibilityById(R.id.layPoster, true);
                            setVisibilityById(R.id.progressBarLayout, false);
                            logMessage("poster visible");

                        } else {
                            logMessage("poster in-visible");
                        }
                    } else if (PrefsHelper.isOnline(context)) {

                        // Tracing failed layouts while online with an "hqdefault" URL: the first
                        // switches to "mqdefault" and reloads (count 1), the second and third
                        // reload the same URL (counts 2 and 3), and later ones only raise the
                        // count. Offline layouts change nothing.
                        if (posterRetryCount == 0 && posterUrl.indexOf("hqdefault") != -1) {
                            posterUrl = posterUrl.replaceAll("hqdefault", "mqdefault");
                            posterView.setImageUrl(posterUrl, imageLoader);
                        } else if (posterRetryCount < POSTER_TRY_MAX) {
                            posterView.setImageUrl(posterUrl, imageLoader);
                        }
                        posterRetryCount++;

                        logMessage("poster rety " + posterRetryCount + " " + posterUrl);

                    }
                }
            });

            logMessage("poster " + posterUrl + " du:" + youtubeDuration);

            posterView.setImageUrl(posterUrl, imageLoader);

            // Thumbnail URLs end in "default.jpg", including "hqdefault" and "mqdefault", so only
            // those posters open the player; a backdrop poster is not clickable.
            if (posterUrl.endsWith("default.jpg")) {
                posterView.setOnClickListener(this);
            }

            this.findViewById(R.id.idPlayTrailer).setVisibility(View.VISIBLE);
        } else {
            this.setVisibilityById(R.id.progressBarLayout, false);
            this.setVisibilityById(R.id.layPoster, true);

            this.findViewById(R.id.idPlayTrailer).setVisibility(View.GONE);

        }

        // The small thumb always loads the "thumb" value from "info", which is empty when it is
        // missing.
        this.thumbView.setImageUrl(getInfoValue("thumb"), imageLoader);

        // The ticker starts only after bindMovieInfo has read a title. The immediate
        // updateProgress call sets the bar without waiting for the first one-second tick.
        if (searchTitle.length() > 0) {
            logMessage("work astartd ....");
            progressThread = new Thread(new ProgressTicker());
            progressThread.start();
            updateProgress();
        }
    }

    /**
     * Navigate up to the parent activity
     */
    void openTvGuide() {
        // getParentActivityIntent gives null when no parent is declared; the putExtra call then
        // throws, the catch swallows it, and the activity simply finishes.
        Intent upIntent = NavUtils.getParentActivityIntent(this);

        if (this.isTaskRoot()) {
            // This activity is not part of the application's task, so create a new
            // task
            // with a synthesized back stack.
            try {
                // When this screen is the task root, the parent is started with "iTab" set to 2 on
                // top of a built back stack, and this activity is not finished here.
                upIntent.putExtra("iTab", 2);
                TaskStackBuilder.create(this).addNextIntentWithParentStack(upIntent).startActivities();

                return;
            } catch (Exception e) {
            }
        }
        this.finish();

    }

    /**
     * The id must exist in the current layout; findViewById returns null otherwise and this call
     * throws.
     */
    void setVisibilityById(int id, boolean show) {
        findViewById(id).setVisibility(show ? View.VISIBLE : View.GONE);
    }

}
