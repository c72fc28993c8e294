/*
 * Shows a paged feed list in a RecyclerView, taking the first page either from FileStore or from the
 * network and appending later pages when the adapter asks for more. loadPage builds a key-ordered
 * query limited to 11 entries, bounded by endAt on the saved nextPageToken for pages after the
 * first. A page 1 response is handed to FileStore under cacheKey and rendered through loadFromCache,
 * which reads it back. Later pages are merged into the adapter's item array in place. videoItems,
 * nextPageToken, pageNumber and retryCount are shared by these callbacks, and onCreateView must
 * run before loadPage because loadPage reads rootView and swipeRefresh.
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
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.AppController;
import app.feed.TweetFeedAdapter;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.Response;
import app.util.ApiConfig;

import com.android.binary.view.LoadMoreListener;
import com.android.binary.view.Logger;

import com.android.volley.toolbox.JsonObjectRequest;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import com.loopj.android.image.FileStore;

import com.pasolabs.tamilnews.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoListFragment2 extends Fragment implements View.OnClickListener {
    private Context context;
    private View rootView;
    private SwipeRefreshLayout swipeRefresh;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private FloatingActionButton fabButton;
    private TweetFeedAdapter adapter = null;
    /**
     * Holds ApiConfig.lastKey from the latest extractSortedItems call and becomes the endAt bound
     * of the next page; while it is empty, onLoadMore requests nothing.
     */
    private String nextPageToken = "";
    /**
     * The request is kept so the delayed retry can re-queue the same object and onStop can cancel it.
     */
    private JsonObjectRequest request = null;
    private String cacheKey = "";
    private JSONArray videoItems = null;
    /**
     * Raised before each load-more request; onLoadMore stops requesting once it reaches 50.
     */
    private int pageNumber = 1;
    /**
     * Set from the "param1" argument in onCreate(). Keys containing "ELive" get their own empty-feed and
     * error handling.
     */
    private String feedKey;
    /**
     * Counts automatic retries after a JSONException error; showError sets it back to 0.
     */
    private int retryCount;
    private int scrollPosition;

    private void scrollToTop() {
        recyclerView.scrollToPosition(0);
    }

    /**
     * Stores param1 in a Bundle under "param1", which onCreate() reads back into feedKey.
     */
    public static VideoListFragment2 newInstance(String param1) {
        VideoListFragment2 fragment = new VideoListFragment2();
        Bundle args = new Bundle();
        args.putString("param1", param1);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Puts msg in the errorMsg view and shows the retry view in place of the progress bar. It also
     * zeroes retryCount, so a manual retry starts with five fresh automatic retries.
     */
    private void showError(String msg) {
        TextView errorMsg = (TextView) rootView.findViewById(R.id.errorMsg);
        errorMsg.setText(msg);
        retryCount = 0;

        setViewVisibility(R.id.touchToRetry, true);
        setViewVisibility(R.id.progresBar, false);
    }

    private void setupFab() {
        fabButton = (FloatingActionButton) rootView.findViewById(R.id.fabBtn);
        fabButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scrollToTop();
            }
        });
    }

    /**
     * Parses the string FileStore returns for cacheKey, sorts it with ApiConfig.extractSortedItems and
     * takes ApiConfig.lastKey as the next-page token. The first call creates the adapter and its
     * load-more listener; later calls only swap the adapter's items. Any exception, including
     * invalid JSON, is printed and leaves the list as it was.
     */
    private void loadFromCache() {
        try {
            // For "ELive" feeds, a value shorter than two characters is replaced with "{}" through
            // FileStore, so the JSONObject constructor below gets a parsable object.
            if(feedKey.indexOf("ELive") != -1) {
                if(new FileStore(context).read(feedKey).length() < 2) {
                    new FileStore(context).write(feedKey, "{}");
                }
            }

            videoItems = ApiConfig.extractSortedItems(new JSONObject(new FileStore(context).read(cacheKey)), 1, "twitter");
            nextPageToken = ApiConfig.lastKey;
            // Page one again, so load-more counts its 50 pages from here after a refresh.
            pageNumber = 1;

            if (adapter == null) {
                // The last argument joins cacheKey and the first next-page token with "|".
                adapter = new TweetFeedAdapter(context, videoItems, true, recyclerView, true, cacheKey + "|" + nextPageToken);
                recyclerView.setAdapter(adapter);
                // The listener is attached only here, together with the new adapter, so it is
                // never registered twice.
                setupLoadMoreListener();
            } else {
                adapter.setItems(videoItems);
                adapter.notifyDataSetChanged();
            }

            setViewVisibility(R.id.progresBar, false);
            swipeRefresh.setRefreshing(false);
            rootView.findViewById(R.id.touchToRetry).setVisibility(View.GONE);

            // An empty "ELive" feed shows a fixed message through showError, then hides the retry
            // control and leaves only the text.
            if (videoItems.length() == 0 && feedKey.indexOf("ELive") != -1) {
                showError("No Live Events Available Now!");
                rootView.findViewById(R.id.retry).setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Load-more runs only while pageNumber is below 50, a next-page token exists and
     * adapter.isLoading() is true. It appends a {"loading":""} placeholder row, which onResponse
     * removes before adding the real page, then asks for the next page number.
     */
    private void setupLoadMoreListener() {
        adapter.setLoadMoreListener(new LoadMoreListener() {
            @Override
            public void onLoadMore() {
                log("is-loading " + adapter.isLoading() + " PREV:" + nextPageToken);
                if (pageNumber < 50 && nextPageToken.length() > 0 && adapter.isLoading()) {
                    log("add- new loading " + nextPageToken);
                    adapter.startLoading();
                    videoItems = adapter.getItems();
                    try {
                        // JSONObject.put fails only for a null key or a non-finite number, neither
                        // of which occurs here, so the exception is ignored.
                        videoItems.put(new JSONObject().put("loading", ""));
                    } catch (JSONException e) {

                    }
                    adapter.setItems(videoItems);
                    adapter.notifyItemInserted(videoItems.length() - 1);
                    pageNumber++;
                    loadPage(pageNumber);
                }
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_video, container, false);
        // Later callbacks use this context for FileStore and the adapter.
        context = inflater.getContext();
        // Tapping the retry view reaches onClick, which reloads page 1.
        rootView.findViewById(R.id.touchToRetry).setOnClickListener(this);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
        layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        setupFab();
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                scrollPosition = layoutManager.findFirstVisibleItemPosition();
            }
        });

        swipeRefresh = (SwipeRefreshLayout) rootView.findViewById(R.id.swipeRefreshLayout);
        swipeRefresh.setColorSchemeResources(R.color.green, R.color.colorPrimary, R.color.Red);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh always starts again from page 1.
                loadPage(1);
            }
        });

        return rootView;
    }

    /**
     * Only VISIBLE and GONE are used, so a hidden view takes no layout space.
     */
    void setViewVisibility(int id, boolean state) {
        rootView.findViewById(id).setVisibility(state ? View.VISIBLE : View.GONE);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // feedKey is read back from the argument that newInstance set.
            feedKey = getArguments().getString("param1");
        }
    }

    public void log(String msg) {
        Logger.log("video:" + msg);
    }

    /**
     * Example: with feedKey "news", page 3 and token "k10", the URL is firebaseUrl +
     * news?orderBy="$key"&limitToLast=11&endAt="k10". Page 1 leaves out endAt. cacheKey is set to
     * feedKey again on every call.
     */
    public void loadPage(final int page) {
        int maxResults = 11;
        cacheKey = feedKey;
        String feedUrl = ApiConfig.firebaseUrl + cacheKey + "?orderBy=\"$key\"&limitToLast=" + maxResults;
        String url = feedUrl + (page > 1 ? "&endAt=\"" + nextPageToken + "\"" : "");
        log("Fetching...video fbase:" + page + " " + swipeRefresh.isRefreshing());
        // Unless swipeRefresh.isRefreshing() is true, the progress bar shows for page 1 and hides for later
        // pages, which use the placeholder row instead.
        if (!swipeRefresh.isRefreshing())
            setViewVisibility(R.id.progresBar, page == 1);

        if (page == 1)
            setViewVisibility(R.id.touchToRetry, false);

        request = new JsonObjectRequest(Request.Method.GET, url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            log("Fetch page " + page);
                            // Page 1 hands the raw response to FileStore under cacheKey and renders
                            // through loadFromCache, so network and local loads take the same
                            // path.
                            if (page == 1) {
                                new FileStore(context).write(cacheKey, response.toString());
                                swipeRefresh.setRefreshing(false);
                                loadFromCache();
                            } else {
                                JSONArray newItems = ApiConfig.extractSortedItems(response, page, "twitter");
                                nextPageToken = ApiConfig.lastKey;

                                // drop the trailing "loading" placeholder before appending the new page
                                videoItems = adapter.getItems();
                                // This removes the placeholder row that onLoadMore appended as the
                                // last item.
                                videoItems.remove(videoItems.length() - 1);

                                int itemCount = newItems.length();
                                for (int i = 0; i < itemCount; i++) {
                                    videoItems.put(newItems.get(i));
                                    // The first appended row goes through notifyItemChanged and the rest
                                    // through notifyItemInserted, each given the index of the row just
                                    // put.
                                    if (i == 0)
                                        adapter.notifyItemChanged(videoItems.length() - 1);
                                    else
                                        adapter.notifyItemInserted(videoItems.length() - 1);
                                }
                                // An empty page has still had its placeholder removed; notifyItemRemoved
                                // is then called with the placeholder's index.
                                if (itemCount == 0) {
                                    adapter.notifyItemRemoved(videoItems.length());
                                }
                            }
                            // finishLoading runs for both page 1 and later pages, so the next
                            // onLoadMore can fire.
                            adapter.finishLoading();

                            swipeRefresh.setRefreshing(false);
                            setViewVisibility(R.id.progresBar, false);

                        } catch (Exception e) {
                            e.printStackTrace();
                            log("network error-all");
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The message falls back to "" when the error or its message is null, so the
                // indexOf checks below never see null.
                String message = error != null && error.getLocalizedMessage() != null ? error.getLocalizedMessage().toString() : "";

                // JSON failures on feeds without "ELive" are retried by re-queuing the same
                // request after 5 seconds. While retryCount is 0 to 4 a retry is posted; at 5,
                // showError runs and resets the count to 0.
                if (message != null && message.indexOf("JSONException") != -1 && feedKey.indexOf("ELive") == -1) {
                    if (retryCount < 5) {
                        log("in retry");
                        retryCount++;

                        setViewVisibility(R.id.touchToRetry, false);
                        setViewVisibility(R.id.progresBar, true);
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            public void run() {
                                AppController.getInstance().addToRequestQueue(request);
                            }
                        }, 5000);// 5sec
                    } else
                        showError("An error has occurred. Try later");
                } else {
                    // Any error on an "ELive" feed hands "{}" to FileStore and renders again, so
                    // loadFromCache finds an empty feed and shows the no-events message.
                    if (feedKey.indexOf("ELive") != -1) {
                        new FileStore(context).write(feedKey, "{}");
                        loadFromCache();
                        return;
                    }

                    log("error volley");
                    swipeRefresh.setRefreshing(false);
                    try {
                        adapter.finishLoading();
                        // Other errors on a later page overwrite the last row, the placeholder of
                        // load-more, with the page number as a string. If videoItems is still
                        // null, the exception is swallowed and the check below shows the network
                        // error.
                        if (page > 1) videoItems.put(videoItems.length() - 1, "" + page);
                        adapter.setItems(videoItems);
                        adapter.notifyItemChanged(videoItems.length() - 1);
                    } catch (Exception e) {

                    }
                    if (videoItems == null || videoItems.length() == 0)
                        showError("Network Error. Tap to retry");
                }
            }
        });

        // Page 1 comes from loadFromCache when FileStore.isFresh(cacheKey, 15, 0) is true and swipeRefresh.isRefreshing()
        // is false; every other call queues the network request.
        if (page <= 1 && new FileStore(context).isFresh(cacheKey, 15, 0) && !swipeRefresh.isRefreshing()) {
            loadFromCache();
        } else {
            AppController.getInstance().addToRequestQueue(request);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page 1 loads only when no adapter exists yet, so coming back to the fragment keeps the
        // current list.
        if (adapter == null)
            loadPage(1);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        // This cancels only the last request that loadPage built.
        if (request != null)
            request.cancel();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.touchToRetry:
                loadPage(1);
                break;
        }
    }

    @Override
    public Context getContext() {
        // When isDetached() is true this returns the context of getView() and throws IllegalStateException if getView()
        // is null; otherwise it returns the application context of getActivity().
        if (isDetached()) {
            if (getView() == null) {
                throw new IllegalStateException("...");
            }
            return getView().getContext();
        } else {
            return getActivity().getApplicationContext();
        }
    }
}
