/*
 * Shows a paged feed of items in a RecyclerView backed by a JSONArray, loading pages as Volley
 * JSON requests against a key-ordered query that returns 11 entries at a time. fetchPage builds
 * the URL from feedPath. Page one is either shown straight from FileStore storage or fetched, stored
 * under feedKey and rendered by displayItems; later pages are appended in place of a "loading"
 * placeholder row. The fields items, pageCursor, pageNumber, adCounter and retryCount are shared
 * by the load-more listener, the response and error callbacks and the retry and refresh controls.
 * onCreateView() must build the views before fetchPage runs, and setupLoadMore is only attached once
 * displayItems has created the adapter.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.AppController;
import app.feed.NewsFeedAdapter2;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.Response;
import app.prefs.PrefsHelper;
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

public class VideoFragment extends Fragment implements View.OnClickListener {

    private FloatingActionButton fabButton;
    private RecyclerView recyclerView;
    private NewsFeedAdapter2 adapter = null;
    private GridLayoutManager layoutManager;
    private View rootView;
    private SwipeRefreshLayout refreshLayout;
    private Context context;
    private int firstVisiblePosition;
    /**
     * Kept so the error handler can re-queue this same request object on retry and onStop can cancel
     * it.
     */
    private JsonObjectRequest jsonRequest = null;
    /**
     * Key used both in the URL path and for the stored response: equals feedPath, or the last path
     * segment when feedPath is a full http URL.
     */
    private String feedKey = "";
    /**
     * Key taken from ApiConfig.lastKey after each extraction; while it is empty, load-more never
     * fires.
     */
    private String pageCursor = "";
    private int pageNumber = 1;
    private String feedPath;
    /**
     * Cycles 1, 2, 3, 0, 1 across appended pages, so an ad row is added on pages 4, 8, 12 and so
     * on; refresh does not reset it.
     */
    private int adCounter = 1;
    /**
     * Rows of the adapter; a row holding "loading" is the placeholder and one holding "admob-br"
     * is an ad slot.
     */
    private JSONArray items = null;
    /**
     * Registers the adapter's load-more callback, which shows a placeholder at the end of the list
     * and requests the next page; the page's response later removes that last row.
     */
    private void setupLoadMore()
    {
        adapter.setLoadMoreListener(new LoadMoreListener() {
            @Override
            public void onLoadMore() {
                log("is-loading "+adapter.isLoading()+" PREV:"+pageCursor);
                // Proceeds only with a cursor, while adapter.isLoading() returns true, and while
                // fewer than 50 pages have been requested.
                if(pageNumber < 50 && pageCursor.length() > 0 && adapter.isLoading()) {
                    log("add- new loading "+pageCursor);
                    adapter.startLoading();
                    items = adapter.getItems();
                    try {
                        items.put(new JSONObject().put("loading",""));
                    } catch (JSONException e) {
                    }
                    adapter.setItems(items);
                    // The placeholder is the new last row, so its index is length minus one.
                    adapter.notifyItemInserted(items.length() - 1);
                    pageNumber++;
                    // A page above 1 makes fetchPage add the endAt bound from pageCursor.
                    fetchPage(pageNumber);
                }
            }
        });
    }

    /**
     * Stores feedPath under "param1", which onCreate() reads back into feedPath, and pos under "pos".
     */
    public static VideoFragment newInstance(String feedPath, int pos)
    {
        VideoFragment fragment = new VideoFragment();
        Bundle args = new Bundle();
        args.putString("param1", feedPath);
        args.putInt("pos", pos);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Resets retryCount so a later malformed response gets three fresh retries, and swaps the
     * progress bar for the tap-to-retry view that onClick maps to fetchPage(1).
     */
    private void showError(String s)
    {
        TextView txtView = (TextView)rootView.findViewById(R.id.errorMsg);
        txtView.setText(s);
        retryCount = 0;
        this.setViewVisible(R.id.touchToRetry, true);
        this.setViewVisible(R.id.progresBar, false);
    }

    private void setupFab()
    {
        fabButton =  (FloatingActionButton)rootView.findViewById(R.id.fabBtn);
        fabButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scrollToTop();
            }
        });
    }

    /**
     * Renders page one from storage: parses the text read through FileStore.read(feedKey), extracts
     * sorted items, records the cursor, adds an ad row on phones, then creates or refreshes the
     * adapter. Any exception, including unparsable stored text, is only printed, and the progress
     * views stay as they were.
     */
    private void displayItems()
    {

        try {
            // For ".json" feeds, a stored value shorter than 2 characters is replaced with "{}" so
            // that it parses as an empty object.
            if((feedPath.indexOf(".json") != -1 && new FileStore(context).read(feedPath).length() < 2))
            {
                new FileStore(context).write(feedPath, "{}");
            }
            JSONObject jObj = new JSONObject(new FileStore(context).read(feedKey));
            items = ApiConfig.extractSortedItems(jObj, 1, "live");
            // Copied straight after the extraction, so the cursor belongs to these items.
            pageCursor = ApiConfig.lastKey;
            // Page one again, so load-more counts its 50 pages from here after a refresh.
            pageNumber = 1;

            JSONObject admobBR = new JSONObject();
            admobBR.put("admob-br","news");
            if(!PrefsHelper.isTablet(context))
            {
                items.put(admobBR);
            }

            // The first render creates the adapter, tagged with feedKey|pageCursor, and only then
            // attaches load-more; refreshes and retries reuse it and replace all rows.
            if(adapter == null) {
                adapter = new NewsFeedAdapter2(context, items, true, recyclerView, true, feedKey + "|" + pageCursor);
                recyclerView.setAdapter(adapter);
                setupLoadMore();
            }
            else
            {
                adapter.setItems(items);
                adapter.notifyDataSetChanged();
            }


            this.setViewVisible(R.id.progresBar, false);
            this.refreshLayout.setRefreshing(false);
            rootView.findViewById(R.id.touchToRetry).setVisibility(View.GONE);
            // An empty ".json" feed shows a message but hides the retry button.
            if (items.length() == 0 && feedPath.indexOf(".json") != -1) {
                this.showError("No Video Available Now!");
                rootView.findViewById(R.id.retry).setVisibility(View.GONE);
            }
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_video, container, false);
        context = inflater.getContext();
        rootView.findViewById(R.id.touchToRetry).setOnClickListener(this);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
        // One column on phones, two on tablets.
        layoutManager = new GridLayoutManager(context, (PrefsHelper.isTablet(context)) ? 2 : 1);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        setupFab();
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();
            }
        });

        refreshLayout = (SwipeRefreshLayout)rootView.findViewById(R.id.swipeRefreshLayout);
        refreshLayout.setColorSchemeResources(R.color.green, R.color.colorPrimary, R.color.Red);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                fetchPage(1);
            }
        });

        return rootView;
    }

    /**
     * GONE rather than INVISIBLE, so hidden views take no layout space.
     */
    void setViewVisible(int id, boolean val)
    {
        rootView.findViewById(id).setVisibility((val) ? View.VISIBLE: View.GONE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            feedPath = getArguments().getString("param1");
            getArguments().getInt("pos");
        }
    }

    public void log(String s)
    {
        Logger.log("video:"+s);
    }
    public void fetchPage(final int page)
    {
        feedKey = this.feedPath;
        String url = PrefsHelper.getString(this.context, "vid-news",ApiConfig.baseUrl)+feedKey+"?orderBy=\"$key\"&limitToLast=11";
        if(feedPath.startsWith("http"))
        {
            url = feedPath +"?orderBy=\"$key\"&limitToLast=11";
            feedKey = feedPath.substring(feedPath.lastIndexOf("/") + 1);
        }

        if(feedPath.length() <= 16){
            url = PrefsHelper.getString(this.context, "vi2-fbpath",ApiConfig.baseUrl+"vi2/")+feedKey+"?orderBy=\"$key\"&limitToLast=11";
        }
        // With cursor K, page 2 appends &endAt="K", so the query asks for up to 11 entries ending
        // at K.
        url+= (page > 1) ? ("&endAt=\""+pageCursor+"\""): "";
        log("Fetching...video fbase: "+page+" "+feedKey+" "+feedPath.length());
        // Unless refreshLayout.isRefreshing() is true, the centre progress bar shows for page one; later
        // pages rely on the placeholder row instead.
        if (!refreshLayout.isRefreshing()) { setViewVisible(R.id.progresBar, (page == 1)); }
        if(page == 1) setViewVisible(R.id.touchToRetry, false);
        jsonRequest = new JsonObjectRequest(Request.Method.GET, url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject jObj){
                        try {
                            log("Fetch page " + page);
                            // The raw response is stored under feedKey first, so fresh and cached
                            // first pages both render through displayItems.
                            if (page == 1) {
                                new FileStore(context).write(feedKey, jObj.toString());
                                refreshLayout.setRefreshing(false);
                                displayItems();
                            } else {
                                JSONArray moreItems = ApiConfig.extractSortedItems(jObj, page, "newslive");
                                pageCursor = ApiConfig.lastKey;
                                items = adapter.getItems();
                                // drop the "loading" placeholder row
                                items.remove(items.length() - 1);
                                int len = moreItems.length();

                                // The first new row takes the slot the placeholder held, so it is
                                // reported as a change; the rest are reported as inserts.
                                for (int i = 0; i < len; i++) {
                                    items.put(moreItems.get(i));
                                    if (i == 0)
                                        adapter.notifyItemChanged(items.length() - 1);
                                    else
                                        adapter.notifyItemInserted(items.length() - 1);
                                }
                                // An empty page leaves the placeholder removed with nothing in its
                                // place.
                                if(len == 0)
                                {
                                    adapter.notifyItemRemoved(items.length());
                                }
                                if(!PrefsHelper.isTablet(context)) {
                                    if (adCounter == 3) {
                                        items.put(new JSONObject().put("admob-br", "news"));
                                        adapter.notifyItemInserted(items.length() - 1);
                                    }
                                }
                                adCounter = (adCounter < 3) ? adCounter + 1 : 0;
                            }
                            // Reached on both the page-one and later-page paths once the rows are
                            // updated.
                            adapter.finishLoading();
                            refreshLayout.setRefreshing(false);
                            setViewVisible(R.id.progresBar, false);
                        } catch (Exception e) {
                            e.printStackTrace();
                            log("network error-all");
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {


                String errorMessage = "";
                if(error != null && error.getLocalizedMessage() != null) {
                    errorMessage = error.getLocalizedMessage().toString();
                }
                if(errorMessage != null && errorMessage.indexOf("JSONException") != -1) {
                    // malformed response: retry the same request up to three times, 7 seconds apart
                    if (retryCount < 3) {
                        log("in retry");
                        retryCount++;
                        setViewVisible(R.id.touchToRetry, false);
                        setViewVisible(R.id.progresBar, true);
                        // The same request object is re-queued, so the URL, page and listeners are
                        // unchanged; retryCount is reset only by showError.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                AppController.getInstance().addToRequestQueue(jsonRequest);
                            }
                        }, 7000);

                        return;
                    }
                    else
                    {
                        showError("An error has occurred. Try later");
                        return;
                    }
                }
                else {
                    log("error volley");
                    refreshLayout.setRefreshing(false);
                    try {
                        adapter.finishLoading();
                        // For a later page the last row, the placeholder, becomes the page number
                        // as a string, for example "3"; page one has no placeholder. Failures
                        // here, such as items still being null before any page was shown, are
                        // ignored.
                        if (page > 1) items.put(items.length() - 1, "" + page);
                        adapter.setItems(items);
                        adapter.notifyItemChanged(items.length() - 1);
                    } catch (Exception e) {
                    }
                }

                // Rows already on screen are kept without a full-screen error.
                if(items != null && items.length() != 0)
                {
                    return;
                }
                showError("Network Error. Tap to retry");
            }
        });
        // first page is served from the local cache while it is still fresh, unless a refresh was requested
        if(page <= 1 && (new FileStore(this.context).isFresh(feedKey, 15, 0)) && !refreshLayout.isRefreshing())
        {
            displayItems();
        }
        else
        {
            AppController.getInstance().addToRequestQueue(jsonRequest);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }
    /**
     * Requests page one only while no adapter exists, so later calls after the first render do not
     * refetch.
     */
    @Override
    public void onResume() {
        super.onResume();
        if(adapter == null) fetchPage(1);
    }

    @Override
    public void onStart() {
        super.onStart();
    }
    /**
     * Cancelling stops Volley from delivering this request's response to the listeners.
     */
    @Override
    public void onStop() {
        super.onStop();
        if(jsonRequest != null)
        {
            jsonRequest.cancel();
        }
    }
    /**
     * Counts automatic retries of malformed responses, up to 3.
     */
    private int retryCount = 0;
    @Override
    public void onClick(View view) {
        if(view.getId() == R.id.touchToRetry)
        {
            fetchPage(1);
        }
    }


    @Override
    public Context getContext() {
        if(isDetached()) {
            if (getView() == null) {
                throw new IllegalStateException("...");
            }
            return getView().getContext();
        }
        else
        {
            return getActivity().getApplicationContext();
        }
    }

    /**
     * Called by the floating button; passes position 0 to the RecyclerView's scrollToPosition.
     */
    void scrollToTop()
    {
        recyclerView.scrollToPosition(0);
    }

}
