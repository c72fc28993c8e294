/*
 * Shows one filtered list of category entries taken from the JSON endpoint ApiConfig.baseUrl +
 * "cate2", with the raw response kept in FileStore under the key "cate". onCreate stores the
 * "param1" argument in category, onCreateView builds the list and the refresh controls, and
 * onResume calls fetchAll while no adapter exists yet. fetchAll either renders the stored copy or
 * queues a Volley request; a good response is written to the store and then handed to renderCache.
 * renderCache keeps or drops rows by category and swaps in a new adapter, and the error path
 * reuses the request field to re-queue the same request after a delay.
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

import com.android.binary.view.Logger;
import com.android.volley.toolbox.JsonObjectRequest;
import com.loopj.android.image.FileStore;
import com.pasolabs.tamilnews.R;

import app.util.ApiConfig;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.Response;

import app.feed.NewsFeedAdapter;

import org.json.JSONArray;
import org.json.JSONObject;

public class CategoryFragment2 extends Fragment implements View.OnClickListener {

    private RecyclerView recyclerView;
    private NewsFeedAdapter adapter;
    private Context context;
    private View rootView;
    private JsonObjectRequest request;
    private String category;
    private int errorCount;
    private JSONArray items = null;
    private SwipeRefreshLayout swipeRefresh;

    /**
     * The argument chosen here is what onCreate later reads into category. That value decides
     * which rows renderCache keeps.
     */
    public static CategoryFragment2 newInstance(String param1) {
        CategoryFragment2 fragment = new CategoryFragment2();
        Bundle args = new Bundle();
        args.putString("param1", param1);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_news, container, false);
        context = inflater.getContext();
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        rootView.findViewById(R.id.touchToRetry).setOnClickListener(this);
        rootView.findViewById(R.id.touchToRetry).setVisibility(View.GONE);
        swipeRefresh = (SwipeRefreshLayout) rootView.findViewById(R.id.swipeRefreshLayout);
        swipeRefresh.setColorSchemeResources(R.color.green, R.color.colorPrimary, R.color.Red);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // A pull always lands in fetchAll with the swipe indicator already spinning. This
                // makes fetchAll skip the cache and the centre progress bar.
                fetchAll(1, 0);
            }
        });
        return rootView;
    }

    /**
     * A null cacheItems means "read from the store": the "cate" body is parsed and its "sec-cate"
     * array used. Any exception, such as a missing file or bad JSON, is swallowed, so the rows
     * kept before the failure are still shown, possibly none. Example: with rows
     * [{"News":..},{"Sports":..},{"News2":..}], category "cate" keeps rows 1 and 3, and any other
     * category keeps only row 2.
     */
    void renderCache(JSONArray cacheItems) {
        log("Load from cache all");
        JSONArray cateItems = new JSONArray();
        try {
            if (cacheItems == null) {
                String staticFeed = (new FileStore(context)).read("cate");
                JSONObject object = new JSONObject(staticFeed);
                cacheItems = object.getJSONArray("sec-cate");
            }

            // "cate" keeps the news sections, any other key keeps the rest
            for (int i = 0; i < cacheItems.length(); i++) {
                JSONObject item = cacheItems.getJSONObject(i);
                if (category.equals("cate")) {
                    if (item.has("News") || item.has("News2")) {
                        cateItems.put(item);
                    }
                } else if (!(item.has("News") || item.has("News2"))) {
                    cateItems.put(item);
                }
            }
        } catch (Exception e) {
        }
        // items is replaced on every render. The response catch and the error listener read it to
        // decide whether a list is already on screen.
        items = cateItems;
        // A fresh adapter is built on every render instead of updating the old one. Its existence
        // is what stops onResume from fetching again.
        adapter = new NewsFeedAdapter(context, items, "");

        recyclerView.setAdapter(adapter);
        swipeRefresh.setRefreshing(false);
        setViewVisible(R.id.progresBar, false);
        rootView.findViewById(R.id.touchToRetry).setVisibility(View.GONE);
    }

    void setViewVisible(int viewId, boolean visible) {
        rootView.findViewById(viewId).setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * page and subPageId only appear in the log line; the URL is always the same.
     */
    public void fetchAll(int page, int subPageId) {

        String url = ApiConfig.baseUrl + "cate2";

        // During a pull the swipe indicator already shows, so the centre progress bar stays
        // hidden.
        if (!swipeRefresh.isRefreshing()) {
            setViewVisible(R.id.progresBar, true);
        }

        setViewVisible(R.id.touchToRetry, false);
        log("Fetch...all " + page + " " + subPageId);

        // The request is kept in a field so the delayed runnable in the error listener can queue
        // this same object again.
        request = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    JSONArray feedItems = response.getJSONArray("sec-cate");
                    // The body is stored before rendering so the next cache-path render reads this
                    // response. If "sec-cate" is missing, getJSONArray throws first and nothing is
                    // written.
                    new FileStore(context).write("cate", response.toString());
                    renderCache(feedItems);

                } catch (Exception e) {
                    setViewVisible(R.id.progresBar, false);
                    swipeRefresh.setRefreshing(false);
                    // The retry panel appears only when no rows are on screen.
                    setViewVisible(R.id.touchToRetry, items == null || items.length() == 0);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                setViewVisible(R.id.progresBar, false);
                // hasData is computed once and drives both the panel visibility and whether a
                // retry is attempted.
                final boolean hasData = !(items == null || items.length() == 0);
                rootView.findViewById(R.id.touchToRetry).setVisibility(hasData ? View.GONE : View.VISIBLE);
                String msg = "";
                if (error != null && error.getLocalizedMessage() != null) {
                    msg = error.getLocalizedMessage().toString();
                }
                // A truncated response is retried up to ten times before giving up
                if (msg != null && msg.indexOf("JSONException") != -1 && !hasData) {
                    // errorCount is not reset by fetchAll, only in the else branch below. Counts 0
                    // to 9 each allow one delayed re-queue, and the failure seen at count 10 shows
                    // the message and sets the count back to 0.
                    if (errorCount < 10) {
                        errorCount++;
                        setViewVisible(R.id.touchToRetry, false);
                        setViewVisible(R.id.progresBar, true);
                        final Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                AppController.getInstance().addToRequestQueue(request);
                            }
                        }, 5000);
                        // Returning here skips the setRefreshing(false) below, so the swipe
                        // indicator keeps spinning while the re-queue is pending.
                        return;
                    } else {
                        ((TextView) (rootView.findViewById(R.id.errorMsg))).setText("An error has occurred. Try later");
                        errorCount = 0;
                        setViewVisible(R.id.touchToRetry, true);
                        setViewVisible(R.id.progresBar, false);
                    }

                }
                swipeRefresh.setRefreshing(false);
            }
        });

        // The cache is reused when FileStore.isFresh("cate", 720, 0) is true, unless the user pulled to
        // refresh.
        if ((new FileStore(context)).isFresh("cate", 720, 0) && !swipeRefresh.isRefreshing()) {
            // A null argument makes renderCache read the stored "cate" body instead of a response.
            renderCache(null);
        } else {
            AppController.getInstance().addToRequestQueue(request);
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments category stays null.
        if (getArguments() != null) {
            category = getArguments().getString("param1");
        }
    }

    public void log(String msg) {
        Logger.log("all:" + msg);
    }

    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public void onResume() {
        super.onResume();
        // The adapter is created on the first render of either source, so returning to this screen
        // refetches only if nothing was ever rendered.
        if (adapter == null) {
            fetchAll(1, 0);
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
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.touchToRetry:
                // A tap on the retry panel repeats the whole load, including the cache check.
                fetchAll(1, 0);
                break;
        }
    }
}
