/*
 * Shows a paged news feed read from a Firebase-style REST URL, caching page 1 in FileStore under
 * the feed key. onCreate turns the arguments into feedKey, sectionName and firebasePath, and
 * onResume calls fetchPage(1) while no adapter exists. fetchPage sends page 1 through renderFeed,
 * which may prepend a home card and tag rows for ads and a rate prompt. Later pages replace the
 * trailing loader row in the adapter's data. The load-more listener appends that loader row, bumps
 * page and fetches. A failed later page leaves its page number in the last row, which onResume,
 * loadPage and retry use to fetch that page again. items, page, endKey, nextKey and adapter are
 * shared by all of these paths.
 */
package app.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.AppController;

import com.android.binary.view.LoadMoreListener;
import com.android.binary.view.Logger;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.loopj.android.image.FileStore;
import com.pasolabs.tamilnews.R;

import app.util.ApiConfig;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.Response;
import app.prefs.AdSettings;
import app.prefs.PrefsHelper;

import app.feed.FeedAdapter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The adapter calls back through PageListener: loadPage to refetch a page and getNextPageId to
 * read the current cursor.
 */
public class NewsFragment extends Fragment implements View.OnClickListener, FeedAdapter.PageListener {

    /**
     * Path segment appended to the base URL and also the FileStore key for the cached page 1, set
     * from param in onCreate.
     */
    private String feedKey = "";
    /**
     * nextKey comes from the "nxt" field of a page-1 render and is cleared on every network
     * response. It serves as the fallback cursor in the load-more gate and in getNextPageId.
     */
    private String param, nextKey = "";
    /**
     * type 0 allows the top-stories home card, and type 2 allows a two-column grid.
     */
    private int type;
    private FeedAdapter adapter = null;
    /**
     * renderFeed resets page to 1, the load-more listener increments it, and loadPage overwrites
     * it. Load more stops once page reaches 50.
     */
    private int page = 1;
    /**
     * items starts as an empty array rather than null, so the length checks in onResume and the
     * error listener work before any load.
     */
    private JSONArray items = new JSONArray();
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private Context context;
    private View rootView;
    private FloatingActionButton fab;
    private boolean showRatePrompt;
    private SwipeRefreshLayout swipeRefresh;
    private int firstVisibleItem;
    /**
     * Paging cursor taken from ApiConfig.lastKey after each parse. It is sent as endAt for every
     * page after the first.
     */
    private String endKey = "";
    /**
     * sectionName is the text before the first "-" of a ".json" param and stays empty otherwise.
     * Its length gates the home-card branch.
     */
    private String sectionName = "";
    private String firebasePath = "";
    /**
     * retryCount is reset at every fetchPage call, so the three-retry limit counts per call.
     */
    int retryCount;
    private JsonObjectRequest request;
    /**
     * homecardSection holds the section whose cached home card was used, or "Eng" after the
     * fallback. loadHomecard prefers it over sectionName.
     */
    String homecardSection = "";
    /**
     * reviewInserted is never reset, so the rate-prompt row is added at most once per fragment
     * instance.
     */
    private boolean reviewInserted;

    private void scrollToTop() {
        recyclerView.scrollToPosition(0);
    }

    public static NewsFragment newInstance(String param1, int type) {
        NewsFragment fragment = new NewsFragment();
        Bundle args = new Bundle();
        args.putString("param1", param1);
        args.putInt("TYPE", type);
        fragment.setArguments(args);
        return fragment;
    }

    public static NewsFragment newInstance(String param1, int type, String path) {
        NewsFragment fragment = new NewsFragment();
        Bundle args = new Bundle();
        args.putString("param1", param1);
        args.putString("fbPath", path);
        args.putInt("TYPE", type);
        fragment.setArguments(args);
        return fragment;
    }

    private void setViewVisible(int viewId, boolean visible) {
        rootView.findViewById(viewId).setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Builds page 1 from the response, or from the cached copy under url when response is null. A
     * cached body of two characters or fewer counts as empty, so response stays null and the
     * has("nxt") call throws into the catch, which stops the spinners and shows the retry panel
     * when no list is shown.
     */
    private void renderFeed(String url, JSONObject response) {
        try {
            // feed first holds the cached page, then is overwritten by the home-card text when the
            // top-stories branch runs. This is why the insert check below also needs homecard to
            // be non-null.
            String feed = "";
            JSONObject homecard = null;
            if (response == null) {
                feed = new FileStore(context).read(url);
                if (feed.length() > 2) response = new JSONObject(feed);
            }
            // Top stories get the section's home card, falling back to the English one
            if (feedKey.indexOf("topstories") != -1 && type == 0 && sectionName.length() > 2) {
                homecardSection = sectionName;
                feed = new FileStore(context).read(homecardSection + "-homecard");
                if (feed.length() < 2 && sectionName.length() > 2) {
                    feed = new FileStore(context).read("Eng-homecard");
                    homecardSection = "Eng";
                }
                if (feed.length() > 2) {
                    homecard = new JSONObject(feed);
                }
            }
            // Resetting page to 1 makes the next load-more request page 2.
            page = 1;
            log("CATE-se1 " + feedKey + " " + sectionName + " hc:" + PrefsHelper.getString(context, sectionName + "-homecard", "Eng"));
            JSONArray rows = ApiConfig.extractSortedItems(response, page, feedKey);
            // endKey must be read right after extractSortedItems, because ApiConfig.lastKey is
            // shared static state that the next parse replaces.
            endKey = ApiConfig.lastKey;
            // Without "nxt" the previous nextKey is kept.
            if (response.has("nxt")) {
                nextKey = response.getString("nxt");
            }
            log("CATE-Next " + nextKey + " " + feedKey + " :" + rows.length() + " " + endKey);
            items = rows;

            if (feedKey.length() > 0) {
                if (feed.length() > 2 && homecard != null) {
                    // JSONArray.put(0, ...) replaces index 0, so the home card takes the first
                    // row's place instead of adding a row. Without a card, a first row whose text
                    // contains "skip" is dropped instead.
                    items.put(0, homecard);
                } else if (items.length() > 0 && items.get(0).toString().indexOf("skip") != -1) {
                    items.remove(0);
                }
                // With more than 4 rows, the last row gets "admob-br":"news". For example, 11 rows
                // tag index 10.
                if (items.length() > 4) {
                    JSONObject object = items.getJSONObject(items.length() - 1);
                    object.put("admob-br", "news");
                    items.put(items.length() - 1, object);
                }
            }
            // The rate-prompt flag goes on index 19, which needs at least 21 rows.
            if (showRatePrompt && !reviewInserted && items.length() > 20) {
                reviewInserted = true;
                JSONObject object = items.getJSONObject(19);
                object.put("review-playstore", "");
                items.put(19, object);
            }
            // The adapter and its load-more listener are created once per view. Later page-1
            // renders only swap the data in.
            if (adapter == null) {

                adapter = new FeedAdapter(context, items, recyclerView, true, param, type, this);
                recyclerView.setAdapter(adapter);
                recyclerView.getLayoutManager().scrollToPosition(0);
                setupLoadMore();
                swipeRefresh.setRefreshing(false);
                log("set load more " + items.length());
            } else {
                log("set new items :" + items.length());
                adapter.setData(items);
                adapter.notifyDataSetChanged();
            }
            adapter.resetLoading();
            recyclerView.setVisibility(View.VISIBLE);
            setViewVisible(R.id.progresBar, false);
            swipeRefresh.setRefreshing(false);
            rootView.findViewById(R.id.touchToRetry).setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
            setViewVisible(R.id.progresBar, false);
            swipeRefresh.setRefreshing(false);
            // The retry panel shows only when this view never got an adapter, i.e. nothing is
            // listed.
            setViewVisible(R.id.touchToRetry, adapter == null);
        }
    }


    private void fetchPage(final int pageNum) {


        // Example: with firebasePath empty and feedKey "x.json", the URL is firebaseUrl +
        // x.json?orderBy="$key"&limitToLast=11. Page 2 and later append &endAt="<endKey>". The
        // literal quote characters are part of the query values.
        String url = (firebasePath.length() == 0 ? ApiConfig.firebaseUrl : firebasePath) + feedKey + "?orderBy=" + '"' + "$key" + '"' + "&limitToLast=11";
        url += pageNum > 1 ? "&endAt=\"" + endKey + "\"" : "";
        log("Fetching..." + pageNum + " " + url);
        if (!swipeRefresh.isRefreshing()) {
            // Only page 1 uses the centre progress bar, while later pages show the loader row
            // instead.
            setViewVisible(R.id.progresBar, pageNum == 1);
        }
        if (pageNum == 1)
            setViewVisible(R.id.touchToRetry, false);
        retryCount = 0;
        request = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // Every page is parsed first, so endKey moves forward for later pages as well.
                    JSONArray rows = ApiConfig.extractSortedItems(response, pageNum, feedKey);
                    endKey = ApiConfig.lastKey;
                    log("prev key:" + endKey + " " + pageNum + " / " + rows.length());
                    nextKey = "";
                    if (adapter == null || pageNum == 1) {
                        // The response goes to renderFeed directly. It is then written under
                        // feedKey, the same key renderFeed reads on the cache path.
                        renderFeed(feedKey, response);
                        new FileStore(context).write(feedKey, response.toString());

                    } else {
                        // Replace the trailing loader row with the new page
                        items = adapter.getData();
                        // The removed last row is the loader that onLoadMore appended, or the null
                        // left there by retry.
                        items.remove(items.length() - 1);
                        int count = rows.length();
                        for (int i = 0; i < count; i++) {
                            items.put(rows.get(i));
                            // The first new row takes the removed loader's position, so it is a
                            // change and the rest are inserts. Example: 10 rows plus a loader at
                            // index 10 gives notifyItemChanged(10), then notifyItemInserted(11),
                            // and so on.
                            if (i == 0)
                                adapter.notifyItemChanged(items.length() - 1);
                            else
                                adapter.notifyItemInserted(items.length() - 1);
                        }
                        // An empty page notifies the removal of the placeholder row, which sat
                        // just past the new last index.
                        if (count == 0) {
                            adapter.notifyItemRemoved(items.length());
                        } else {
                            // Here the rate flag goes on the last row of the page, except for keys
                            // starting with "top22".
                            if (!feedKey.startsWith("top22") && showRatePrompt && !reviewInserted && items.length() > 20) {
                                reviewInserted = true;
                                int lastIndex = items.length() - 1;
                                JSONObject object = items.getJSONObject(lastIndex);
                                object.put("review-playstore", "");
                                items.put(lastIndex, object);
                                adapter.notifyItemChanged(lastIndex);
                            }
                        }
                    }
                    adapter.resetLoading();
                    setViewVisible(R.id.progresBar, false);
                    swipeRefresh.setRefreshing(false);
                    rootView.findViewById(R.id.touchToRetry).setVisibility(View.GONE);
                    // An empty page carrying a "status" field hides the list and shows that status
                    // text in the retry panel.
                    if (rows.length() == 0 && response.has("status")) {
                        recyclerView.setVisibility(View.GONE);
                        ((TextView) (rootView.findViewById(R.id.errorMsg))).setText(response.getString("status"));
                        rootView.findViewById(R.id.touchToRetry).setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                    // Any parsing or rendering exception here is only logged.
                    log("Network error");
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                log("response error");
                setViewVisible(R.id.progresBar, false);

                // Page 1 failures manage the retry panel, while failures on later pages mark the
                // last row instead.
                if (pageNum == 1) {
                    final boolean hasData = !(items == null || items.length() == 0);

                    rootView.findViewById(R.id.touchToRetry).setVisibility(hasData ? View.GONE : View.VISIBLE);
                    setViewVisible(R.id.progresBar, false);
                    log("Network ERROR  " + retryCount);
                    String msg = "";
                    if (error != null && error.getLocalizedMessage() != null) {
                        msg = error.getLocalizedMessage().toString();
                    }
                    // A truncated response is retried a few times before giving up
                    if (msg != null && msg.indexOf("JSONException") != -1 && !hasData) {
                        // There is at most three delayed re-queues, 5 s apart, per call to
                        // fetchPage. After that the error message and retry panel are shown.
                        if (retryCount < 3) {
                            retryCount++;
                            log("IN-COMPLETE JSON " + retryCount);
                            setViewVisible(R.id.touchToRetry, false);
                            setViewVisible(R.id.progresBar, true);
                            final Handler handler = new Handler();
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    // The runnable queues whatever request the field holds when
                                    // the 5 s delay ends.
                                    AppController.getInstance().addToRequestQueue(request);
                                }
                            }, 5000);
                        } else {
                            ((TextView) (rootView.findViewById(R.id.errorMsg))).setText("An error has occurred. Try later");
                            setViewVisible(R.id.touchToRetry, true);
                        }
                    } else {
                        // Other errors stop the pull indicator here. In the truncated-JSON branch,
                        // the 10 s timer from onRefresh stops it.
                        swipeRefresh.setRefreshing(false);
                    }

                } else {
                    swipeRefresh.setRefreshing(false);
                    try {
                        // The loader row is replaced by the page number as a string, such as "3".
                        // onResume later sees a row of 15 characters or fewer and fetches that
                        // page again.
                        items.put(items.length() - 1, "" + pageNum);
                    } catch (JSONException e) {
                    }
                    adapter.setData(items);
                    adapter.notifyItemChanged(items.length() - 1);
                }
            }
        });

        // The cache is used only for page 1 when FileStore.isFresh(feedKey, 10, 0) is true and the user is
        // not pulling to refresh. A pull always goes to the network.
        if (pageNum <= 1 && (new FileStore(context)).isFresh(feedKey, 10, 0) && !swipeRefresh.isRefreshing()) {
            renderFeed(feedKey, null);
        } else {
            AppController.getInstance().addToRequestQueue(request);
        }

    }

    /**
     * type is a key suffix. onRefresh passes "-homecard", so the stored key matches what
     * renderFeed reads. The card shows only on a later renderFeed that reads it from the store,
     * and any error is ignored.
     */
    private void loadHomecard(String type) {
        String section = homecardSection.length() > 0 ? homecardSection : sectionName;
        String rootPath = section + "-homecard";
        log("homecard " + rootPath);
        String url = ApiConfig.baseUrl + rootPath;
        JsonObjectRequest jsonReq = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        log("homecard down: " + (homecardSection.length() > 0 ? homecardSection : sectionName) + type);
                        new FileStore(context).write((homecardSection.length() > 0 ? homecardSection : sectionName) + type, response.toString());
                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {

                    }
                }
        );
        AppController.getInstance().addToRequestQueue(jsonReq);
    }

    private void setupFab() {
        fab = (FloatingActionButton) rootView.findViewById(R.id.fabBtn);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scrollToTop();
            }
        });
    }

    private void setupLoadMore() {
        adapter.setLoadMoreListener(new LoadMoreListener() {

            @Override
            public void onLoadMore() {
                log("is-loading " + adapter.isLoading() + " :" + endKey + "  :" + nextKey);
                // Loading needs fewer than 50 pages, a cursor in endKey or nextKey, and
                // adapter.isLoading() true. markLoading runs before the loader row is added.
                if (page < 50 && ((endKey.length() > 0) || nextKey.length() > 0) && adapter.isLoading()) {
                    log("add- new loading " + endKey);
                    adapter.markLoading();
                    items = adapter.getData();
                    try {
                        // The {"load-s":"x"} row is what fetchPage later removes or the error path
                        // overwrites with the page number.
                        items.put(new JSONObject().put("load-s", "x"));
                    } catch (JSONException e) {
                    }
                    adapter.setData(items);
                    adapter.notifyItemInserted(items.length() - 1);
                    page++;
                    fetchPage(page);
                }
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_news, container, false);
        context = inflater.getContext();
        layoutManager = new LinearLayoutManager(context);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(layoutManager);
        // The grid applies only to type 2 with the preference set. The layoutManager field still
        // holds the linear manager.
        if (type == 2 && PrefsHelper.isGridLayout(context))
            recyclerView.setLayoutManager(new GridLayoutManager(context, 2));

        showRatePrompt = AdSettings.shouldShowRateDialog(context);
        setupFab();
        log("launch index data news-frg: " + showRatePrompt);

        rootView.findViewById(R.id.touchToRetry).setOnClickListener(this);
        rootView.findViewById(R.id.touchToRetry).setVisibility(View.GONE);
        swipeRefresh = (SwipeRefreshLayout) rootView.findViewById(R.id.swipeRefreshLayout);
        swipeRefresh.setColorSchemeResources(R.color.green, R.color.colorPrimary, R.color.Red);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull on top stories also refreshes the stored home card for the next render.
                if (feedKey.indexOf("topstories") != -1) {
                    loadHomecard("-homecard");
                }
                fetchPage(1);
                // The swipe indicator stops after 10 s whatever the request outcome.
                final Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        swipeRefresh.setRefreshing(false);
                    }
                }, 10000);
            }
        });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                firstVisibleItem = layoutManager.findFirstVisibleItemPosition();

            }
        });


        return rootView;
    }

    @Override
    public void onDestroyView() {
        if (adapter != null) {
            adapter.stopTimer();
        }
        // The adapter is bound to this view's list, so the next view builds its own on resume.
        adapter = null;
        super.onDestroyView();
    }

    @Override
    public void loadPage(int page) {
        // page is set before retry because retry fetches the page held in this field.
        this.page = page;
        retry();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            param = getArguments().getString("param1");
            type = getArguments().getInt("TYPE");
            if (getArguments().containsKey("fbPath")) {
                firebasePath = getArguments().getString("fbPath");
            }
            // Example: "abc-news.json" gives sectionName "abc". Any other param keeps sectionName
            // empty, which disables the home card.
            if (param.endsWith(".json")) {
                feedKey = param;
                sectionName = feedKey.substring(0, feedKey.indexOf("-"));
            } else {
                feedKey = param;
            }
            log("Fragment inx " + param + " sp:" + feedKey + " " + sectionName);
        }
    }

    public void log(String msg) {
        Logger.log("nfbase: " + msg);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (request != null) {
            // A cancelled Volley request delivers no callback, so a pending response does not
            // touch views while paused.
            request.cancel();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        log("on-resume " + feedKey + " np: " + nextKey);
        if (items.length() > 0 && adapter != null) {
            // A short last row is a loader or error marker, so that page is fetched again
            boolean reload = false;
            try {
                String text = items.get(items.length() - 1).toString();
                // Example: a page marker "3" has length 1, and the loader row {"load-s":"x"}
                // prints as 14 characters. Both trigger a reload of page.
                reload = text.length() <= 15;
                log("text " + text.length());
            } catch (JSONException e) {
                // a null row (the loader that retry() set) is read as a JSONException
                reload = true;
            } catch (Exception e) {
            }
            log("Retry " + reload + " " + page);
            if (reload) {
                loadPage(page);
            }
        }
        if (adapter == null) {
            // Without an adapter, page 1 is loaded, from the cache when it counts as fresh.
            fetchPage(1);
        } else {
            log("adapter not null " + adapter.getItemCount() + " " + recyclerView.getVisibility());
            setViewVisible(R.id.progresBar, false);
            rootView.findViewById(R.id.touchToRetry).setVisibility(View.GONE);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();

    }


    @Override
    public String getNextPageId() {
        // endKey is preferred as the cursor, and nextKey is used only when endKey is empty.
        return endKey.length() > 0 ? endKey : nextKey;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.touchToRetry:
                fetchPage(1);
                break;
        }
    }

    /**
     * retry needs a non-null adapter. Both callers, loadPage through onResume and the adapter
     * itself, run only once one exists.
     */
    public void retry() {
        items = adapter.getData();
        try {
            // The failed-page marker is set to null so the loader row shows again while fetchPage
            // refetches the same page.
            items.put(items.length() - 1, null);
        } catch (Exception e) {
        }
        adapter.setData(items);
        adapter.notifyItemChanged(items.length() - 1);
        fetchPage(page);
    }

}
