/*
 * The player with its description and a list of videos. Plays "id" in the embedded YouTube player
 * from "seek" seconds, shows "title", "meta" and "desc", and lists "list-array" through VideoAdapter;
 * a tapped row plays in its place. "loadmore" ("feed key|cursor", as VideoFragment tags its
 * adapter) pages the list on from that feed; a "url" extra is a feed address whose first page fills
 * the list and plays its first video. A failed page becomes VideoAdapter's retry ("ne") row.
 */
package com.calrelio;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.AppController;
import app.feed.VideoAdapter;
import app.prefs.PrefsHelper;
import app.prefs.ShareHelper;
import app.util.ApiConfig;

import com.android.binary.view.LoadMoreListener;
import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.android.youtube.player.YouTubePlayerView;
import com.pasolabs.tamilnews.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class YTPlayDesc extends com.google.android.youtube.player.YouTubeBaseActivity
        implements com.google.android.youtube.player.YouTubePlayer.OnInitializedListener, View.OnClickListener,
        VideoAdapter.VideoClickListener, VideoAdapter.PageSelectListener, LoadMoreListener {

    private com.google.android.youtube.player.YouTubePlayer youTubePlayer;
    private VideoAdapter adapter;
    private String videoId = "";
    private String title = "";
    private String desc = "";
    private int seek;
    /** The adapter's "translate" flag: set for feed lists, which page on and show text as it is. */
    private boolean feedMode;
    private String feedUrl = "";
    private String pageCursor = "";
    private int pageNumber = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.yt_play_desc);
        findViewById(R.id.idABNavigationUp).setOnClickListener(this);
        findViewById(R.id.idShare).setOnClickListener(this);

        Bundle extras = getIntent().getExtras();
        String url = extras.getString("url", "");
        String[] loadMore = ApiConfig.splitTokens(extras.getString("loadmore", ""), "|");
        JSONArray list = new JSONArray();
        if (url.length() > 0) {
            feedUrl = url;
            list.put(loadingRow());
        } else {
            try {
                list = new JSONArray(extras.getString("list-array", "[]"));
            } catch (JSONException e) {
            }
            // Without a cursor the feed has no more pages.
            if (loadMore.length > 1) {
                String key = loadMore[0];
                // the feed address as VideoFragment.fetchPage builds it from the same key
                feedUrl = (key.length() <= 16 ? PrefsHelper.getString(this, "vi2-fbpath", ApiConfig.baseUrl + "vi2/")
                        : PrefsHelper.getString(this, "vid-news", ApiConfig.baseUrl)) + key;
                pageCursor = loadMore[1];
            }
        }
        feedMode = feedUrl.length() > 0;

        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new VideoAdapter(this, list, this, recyclerView, feedMode, this, false);
        adapter.setLoadMoreListener(this);
        recyclerView.setAdapter(adapter);

        showVideo(extras.getString("id", ""), extras.getString("title", ""), extras.getString("meta", ""),
                extras.getString("desc", ""), extras.getString("seek", "0"));
        ((YouTubePlayerView) findViewById(R.id.ytPlayerView)).initialize("YOUR_YOUTUBE_API_KEY", this);
        if (url.length() > 0)
            fetchPage(1);
    }

    private void showVideo(String id, String ti, String meta, String description, String seekText) {
        videoId = id;
        title = ti;
        desc = description;
        try {
            seek = Integer.parseInt(seekText);
        } catch (NumberFormatException e) {
            seek = 0;
        }
        ((TextView) findViewById(R.id.tt)).setText(ApiConfig.fixEncoding(title, feedMode));
        TextView metaView = findViewById(R.id.metaText);
        metaView.setText(meta);
        metaView.setVisibility(meta.length() > 0 ? View.VISIBLE : View.GONE);
        ((TextView) findViewById(R.id.desc)).setText(ApiConfig.fixEncoding(desc, feedMode));
        findViewById(R.id.scrollView).setVisibility(desc.length() > 0 ? View.VISIBLE : View.GONE);
        play();
    }

    private void play() {
        if (youTubePlayer != null && videoId.length() > 0) {
            youTubePlayer.loadVideo(videoId);
            if (seek > 0)
                youTubePlayer.seekToMillis(seek * 1000);
        }
    }

    @Override
    public void onInitializationSuccess(com.google.android.youtube.player.YouTubePlayer.Provider provider, com.google.android.youtube.player.YouTubePlayer player, boolean wasRestored) {
        youTubePlayer = player;
        if (!wasRestored)
            play();
    }

    @Override
    public void onInitializationFailure(com.google.android.youtube.player.YouTubePlayer.Provider provider, com.google.android.youtube.player.YouTubeInitializationResult result) {
        Toast.makeText(this, R.string.ytdesc_init_error, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onVideoClick(String url, JSONObject item, int position) {
        JSONArray metaLines = item.optJSONArray("meta");
        showVideo(url, item.optString("ti"), metaLines != null ? ApiConfig.joinLines(metaLines) : item.optString("meta"),
                item.optString("descrip", item.optString("desc")), item.optString("seek", "0"));
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.idShare) {
            // the share text of a video row (NewsFeedAdapter2)
            String text = ApiConfig.trimAt(ApiConfig.fixEncoding(title, feedMode), "|") + "\n" + ApiConfig.YOUTUBE_SHORT_BASE + videoId;
            new ShareHelper().shareTextWithNote(this, "video", text, false, desc);
        } else {
            finish();
        }
    }

    /** The list is scrolled near its end: a loading row, then the next page of the feed. */
    @Override
    public void onLoadMore() {
        // With no cursor the last page is in; the adapter stays "loading" and asks no more.
        if (pageCursor.length() == 0)
            return;
        JSONArray items = adapter.getItems();
        items.put(loadingRow());
        adapter.notifyItemInserted(items.length() - 1);
        fetchPage(++pageNumber);
    }

    /** The retry row was tapped: it turns back into the loading row and the page is asked again. */
    @Override
    public void onPageSelected(int page) {
        JSONArray items = adapter.getItems();
        try {
            items.put(items.length() - 1, loadingRow());
        } catch (JSONException e) {
        }
        adapter.notifyItemChanged(items.length() - 1);
        fetchPage(page);
    }

    private JSONObject loadingRow() {
        JSONObject row = new JSONObject();
        try {
            row.put("loading", "");
        } catch (JSONException e) {
        }
        return row;
    }

    /** Replaces the last row (the loading row) with the page's videos, or with a retry row. */
    private void fetchPage(final int page) {
        String url = feedUrl + "?orderBy=\"$key\"&limitToLast=11" + (page > 1 ? "&endAt=\"" + pageCursor + "\"" : "");
        AppController.getInstance().addToRequestQueue(new JsonObjectRequest(Request.Method.GET, url, null,
                response -> {
                    JSONArray more = ApiConfig.extractSortedItems(response, page, "live");
                    pageCursor = ApiConfig.lastKey;
                    JSONArray items = adapter.getItems();
                    items.remove(items.length() - 1);
                    for (int i = 0; i < more.length(); i++)
                        items.put(more.opt(i));
                    adapter.notifyDataSetChanged();
                    adapter.stopLoading();
                    if (page == 1 && more.length() > 0)
                        onVideoClick(more.optJSONObject(0).optString("yt"), more.optJSONObject(0), 0);
                },
                error -> {
                    JSONArray items = adapter.getItems();
                    try {
                        items.put(items.length() - 1, new JSONObject().put("ne", String.valueOf(page)));
                    } catch (JSONException e) {
                    }
                    adapter.notifyItemChanged(items.length() - 1);
                }));
    }
}
