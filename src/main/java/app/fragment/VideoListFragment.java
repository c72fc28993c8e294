/*
 * Shows a paged list of items for one category, fetched as JSON from ApiConfig.baseUrl plus
 * the category. fetchPage either queues a request or, for page 1, passes the stored page to
 * showPage. A page-1 response replaces the whole list through showPage, while later pages are
 * appended in place to the adapter's JSONArray. Paging is driven by the adapter: setupLoadMore
 * appends a null placeholder row and asks for the next page, which is addressed by the nxt token
 * of the previous response. On failure the placeholder is replaced by the page number so loadPage
 * and refresh can ask for that page again. items, nextToken, page and reviewAdded are shared by
 * all of these paths.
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
import app.feed.FeedAdapter;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.Response;
import app.prefs.AdSettings;
import app.prefs.PrefsHelper;
import app.util.ApiConfig;

import com.android.binary.view.LoadMoreListener;
import com.android.binary.view.Logger;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.loopj.android.image.FileStore;
import com.pasolabs.tamilnews.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoListFragment extends Fragment implements View.OnClickListener, FeedAdapter.PageListener {

    /**
     * Set from the param1 argument. The substrings topstories, tops, top20 and top22 switch on
     * special handling further down.
     */
    private String category = "";
    /**
     * Holds the nxt value of the last response. It is used as the URL segment for every page after
     * the first, and an empty value stops load-more.
     */
    private String nextToken = "";
    private FeedAdapter adapter = null;
    private int listType;
    private RecyclerView recyclerView;
    private Context context;
    /**
     * Number of the last page requested; showPage resets it to 1, and load-more stops once it
     * reaches 150.
     */
    private int page = 1;
    int retryCount;
    private JSONArray items = null;
    private LinearLayoutManager layoutManager;
    /**
     * cacheKey is the part of category after the first slash. keyPrefix is its first three
     * characters and stays null unless cacheKey is longer than three.
     */
    private String cacheKey ="",keyPrefix;
    private com.android.volley.toolbox.JsonObjectRequest request = null;
    /**
     * reviewAdded makes sure the review-playstore marker is added at most once per fragment
     * instance. showRatePrompt comes from AdSettings.shouldShowRateDialog.
     */
    private boolean reviewAdded, showRatePrompt;
    private SwipeRefreshLayout swipeRefresh;
    private FloatingActionButton fab;
    private View rootView;
    private int firstVisible;

    private void scrollToTop(){
        recyclerView.scrollToPosition(0);
    }


    /**
     * param1 carries the category path and TYPE the list type; onCreate(Bundle) reads both back.
     */
    public static VideoListFragment newInstance(String param1, int type) {
        VideoListFragment fragment = new VideoListFragment();
        Bundle args = new Bundle();
        args.putString("param1", param1);
        args.putInt("TYPE", type);
        fragment.setArguments(args);
        return fragment;
    }


    private void setViewVisibility(int viewId, boolean visibility) {
        rootView.findViewById(viewId).setVisibility(visibility ? View.VISIBLE : View.GONE);
    }

    /**
     * When data is null, the page is parsed from the string stored under key. A page given here
     * always restarts paging at 1.
     */
    private void showPage(String key, JSONObject data) {
        try {
            String cached = "";

            cached = new FileStore(context).read(key);

            // The stored string is used only when no data was passed in. A length over 2 rules out
            // empty text and a bare {}.
            if (data == null && cached.length() > 2) {
                data = new JSONObject(new FileStore(context).read(key));
            }
            JSONArray list = new JSONArray();

            if (data.has("list"))
                list = data.getJSONArray("list");
            if (data.has("nxt"))
                nextToken = data.getString("nxt");

            log("CATE-Next " + nextToken + " " + category + " ");

            page = 1;

            // For topstories lists with more than one item, a leading home-card-swipe entry is
            // dropped.
            if (list.length() > 1 && category.indexOf("topstories") != -1) {
                JSONObject first = list.getJSONObject(0);
                if (first.has("home-card-swipe"))
                    list.remove(0);
            }

            items = list;

            // For listType 0, index 0 is then overwritten, not shifted, with the object stored
            // under keyPrefix-homecard. For example, keyPrefix "top" reads "top-homecard".
            if (category.indexOf("topstories") != -1 && listType == 0) {
                String hCard = new FileStore(context).read(keyPrefix + "-homecard");
                if (hCard.length() > 2) {
                    JSONObject dat = new JSONObject(hCard);
                    items.put(0, dat);
                }
            }

            // Item 19 (the twentieth) gets an empty review-playstore key only when there are more
            // than 20 items, category starts with tops and showRatePrompt is true.
            if (category.startsWith("tops") && showRatePrompt && !reviewAdded && items.length() > 20) {
                reviewAdded = true;
                JSONObject item = items.getJSONObject(19);
                item.put("review-playstore", "");
                items.put(19, item);
            }

            // A new adapter is built on the first load, and for every non-empty top20 list.
            // Otherwise the existing adapter receives the new array.
            if (adapter == null || (items.length() > 0 && category.equals("top20"))) {
                adapter = new FeedAdapter(context, items, recyclerView ,true ,category ,listType ,this);
                recyclerView.setAdapter(adapter);
                recyclerView.getLayoutManager().scrollToPosition(0);
                // The load-more listener is attached only when a new adapter is created.
                setupLoadMore();
                swipeRefresh.setRefreshing(false);
            } else {
                adapter.setData(items);
                adapter.notifyDataSetChanged();
            }
            adapter.resetLoading();
            setViewVisibility(R.id.progresBar, false);
            swipeRefresh.setRefreshing(false);
            rootView.findViewById(R.id.touchToRetry).setVisibility(View.GONE);
        } catch (Exception e) {
        }

    }


    /**
     * Page 1 puts the literal 1 in the URL; every other page uses nextToken instead. For example,
     * page 3 with nxt "abc" requests baseUrl + category + "/abc", so pageNum mainly decides
     * which branch handles the response.
     */
    private void fetchPage(final int pageNum) {

        String url = ApiConfig.baseUrl + category + "/" + (pageNum == 1 ? pageNum : nextToken);


        log("Fetching..."+pageNum+ " "+ category + "  /" + (pageNum == 1 ? pageNum : nextToken));


        if (!swipeRefresh.isRefreshing())
            setViewVisibility(R.id.progresBar, pageNum == 1);
        if (pageNum == 1)
            setViewVisibility(R.id.touchToRetry, false);
        // Reset on each load, so each call gets its own budget of 10 JSON retries.
        retryCount = 0;


        request = new com.android.volley.toolbox.JsonObjectRequest(Request.Method.GET, url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject data) {
                        try {

                            JSONArray list = data.getJSONArray("list");
                            nextToken = data.getString("nxt");
                            log("data downlaoed " + pageNum);

                            // For later pages, the last item is the null placeholder added by
                            // onLoadMore or refresh. It is removed before the new items are
                            // appended and the adapter is notified at each new row's index.
                            if (adapter != null && pageNum != 1) {
                                items = adapter.getData();
                                items.remove(items.length() - 1);

                                int count = list.length();

                                for (int i = 0; i < count; i++) {

                                    items.put(list.get(i));
                                    if (i == 0)
                                        adapter.notifyItemChanged(items.length() - 1);
                                    else
                                        adapter.notifyItemInserted(items.length() - 1);


                                }

                                // An empty page notifies the removal of the placeholder's index.
                                // A non-empty page that pushes the list past 20 items, outside
                                // top22 categories, marks the last item with review-playstore
                                // once.
                                if (count == 0)
                                    adapter.notifyItemRemoved(items.length());

                                else if (!category.startsWith("top22") && showRatePrompt && !reviewAdded && items.length() > 20) {
                                    reviewAdded = true;
                                    int position = items.length() - 1;
                                    JSONObject item = items.getJSONObject(position);
                                    item.put("review-playstore", "");
                                    items.put(position, item);
                                    adapter.notifyItemChanged(position);
                                }

                            } else {
                                // Page 1, or any page arriving while there is no adapter, replaces
                                // the list through showPage. The raw JSON is then stored under
                                // cacheKey, which is where showPage(cacheKey, null) reads it back.
                                showPage(cacheKey, data);
                                log("saved cache "+category+ "  key:"+cacheKey);
                                new FileStore(context).write(cacheKey, data.toString());
                            }


                            adapter.resetLoading();
                            setViewVisibility(R.id.progresBar, false);
                            swipeRefresh.setRefreshing(false);
                            rootView.findViewById(R.id.touchToRetry).setVisibility(View.GONE);

                            // A status field puts its text in the error message and shows the
                            // retry panel with the retry control hidden, even when items were
                            // loaded.
                            if(data.has("status")) {
                                ((TextView) rootView.findViewById(R.id.errorMsg)).setText(data.getString("status"));
                                rootView.findViewById(R.id.retry).setVisibility(View.GONE);
                                rootView.findViewById( R.id.touchToRetry).setVisibility(View.VISIBLE);
                            }
                        } catch (Exception e) {
                            log("Network error");
                            e.printStackTrace();
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError errorResponse) {
                        log("response error");


                        setViewVisibility(R.id.progresBar, false);
                        boolean nothingShown = false;

                        if (pageNum == 1) {
                            // For page 1, the retry panel appears only when nothing is displayed
                            // yet.
                            nothingShown = items == null || items.length() == 0;


                            rootView.findViewById(R.id.touchToRetry).setVisibility(nothingShown ? View.VISIBLE : View.GONE);
                            setViewVisibility(R.id.progresBar, false);


                            log("Network ERROR  " + retryCount);

                            String errorMessage = "";
                            if(errorResponse!=null && errorResponse.getLocalizedMessage()!=null)
                                errorMessage = errorResponse.getLocalizedMessage().toString() ;

                            // An error mentioning JSONException, while the list is empty,
                            // re-queues the same request after 5000 ms up to 10 times. After that,
                            // a fixed message and the retry panel are shown.
                            if (errorMessage != null && errorMessage.indexOf("JSONException") != -1 && nothingShown) {

                                if (retryCount < 10) {
                                    retryCount++;
                                    log("IN-COMPLETE JSON " + retryCount);
                                    setViewVisibility(R.id.touchToRetry, false);
                                    setViewVisibility(R.id.progresBar, true);
                                    new Handler().postDelayed(new Runnable() {
                                        public void run() {
                                            AppController.getInstance().addToRequestQueue(request);
                                        }
                                    }, 5000);

                                } else {
                                    ((TextView) rootView.findViewById(R.id.errorMsg)).setText("An error has occurred. Try later");
                                    setViewVisibility(R.id.touchToRetry, true);

                                }
                            } else
                                swipeRefresh.setRefreshing(false);

                        } else {
                            // For later pages, the null placeholder at the end is replaced by the
                            // page number as text, for example "4", and the adapter is notified
                            // for that row.
                            swipeRefresh.setRefreshing(false);


                            try {
                                items.put(items.length() - 1, "" + pageNum); // replace null
                            } catch (JSONException e) {
                            }
                            adapter.setData(items);
                            adapter.notifyItemChanged(items.length() - 1);
                        }

                    }
                });

        log("PAGE "+pageNum+" "+swipeRefresh.isRefreshing() +" "+new FileStore(context).isFresh(cacheKey, 15,0));

        // The request is queued for any later page, when FileStore.isFresh(cacheKey, 15, 0) returns false, or
        // when swipeRefresh.isRefreshing() is true. Otherwise page 1 is drawn from the stored JSON.
        if(pageNum>1 || !new FileStore(context).isFresh(cacheKey, 15,0) || swipeRefresh.isRefreshing())
            AppController.getInstance().addToRequestQueue(request);
        else
            showPage(cacheKey, null);

    }


private void setupFab()
{
    fab = rootView.findViewById(R.id.fabBtn);

    fab.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            scrollToTop();
        }
    });
}

    /**
     * Load-more proceeds only while page is under 150, a nxt token exists, the category is not
     * top20 and adapter.isLoading() is true. Before requesting page + 1 it appends a null row;
     * onResponse removes that row and the error path replaces it.
     */
    private void setupLoadMore() {

        adapter.setLoadMoreListener(new LoadMoreListener() {
            @Override
            public void onLoadMore() {


                if (page < 150 && nextToken.length() > 0 && !category.equals("top20") && adapter.isLoading()) {

                    items = adapter.getData();
                    items.put(null);
                    adapter.setData(items);
                    adapter.notifyItemInserted(items.length() - 1);

                    page++;
                    fetchPage(page);


                }
            }

        });

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only wires up the views. Loading starts from onResume, which runs it only while no adapter
        // exists.
        rootView = inflater.inflate(R.layout.fragment_news, container, false);
        context = inflater.getContext();

        layoutManager = new LinearLayoutManager(context);

        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);

        recyclerView.setLayoutManager(layoutManager);

        // Only listType 2 can switch to a two-column grid, and only when PrefsHelper.isGridLayout
        // allows it.
        if(listType==2 && PrefsHelper.isGridLayout(context))
            recyclerView.setLayoutManager(new GridLayoutManager(context, 2));

        showRatePrompt = AdSettings.shouldShowRateDialog(context);

        setupFab();

        log("launch index data news-frg: " + showRatePrompt);

        rootView.findViewById(R.id.touchToRetry).setOnClickListener(this);
        rootView.findViewById(R.id.touchToRetry).setVisibility(View.GONE);

        swipeRefresh = (SwipeRefreshLayout) rootView.findViewById(R.id.swipeRefreshLayout);

        swipeRefresh.setColorSchemeResources(R.color.green,
                R.color.colorPrimary,
                R.color.Red);


        // Pull-to-refresh always reloads page 1, and because swipeRefresh.isRefreshing() is then true,
        // fetchPage goes to the network.
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                fetchPage(1);
            }
        });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                firstVisible = layoutManager.findFirstVisibleItemPosition();
            }
        });

        return rootView;
    }


    @Override
    public void onDestroyView() {
        // The adapter is bound to this view's list, so the next view builds its own on resume.
        if (adapter != null) {
            adapter.stopTimer();
        }
        adapter = null;
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {

        // Releases the adapter, if one was created, before calling the superclass.
        if (adapter != null) {
            adapter.stopTimer();
        }

        super.onDestroy();
    }

    /**
     * Adapter callback: sets page to newPage, then refresh puts the placeholder back and requests
     * that page again.
     */
    @Override
    public void loadPage(int newPage) {
        page = newPage;
        log("call back " + page);
       refresh();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // If cacheKey is too short, the keyPrefix branch is skipped. For example,
        // "news/topstories" gives cacheKey "topstories" and keyPrefix "top"; without a slash,
        // cacheKey stays empty.
        if (getArguments() != null) {
            category = getArguments().getString("param1");
            listType = getArguments().getInt("TYPE") ;

            if (category.indexOf("/") != -1) {
                cacheKey = category.substring(category.indexOf("/") + 1);
            }

            log("Fragment vibe: " + category + " key:" + cacheKey);

            if (cacheKey.length() > 3) {
                keyPrefix = cacheKey.substring(0, 3);
            }
        }

    }


    public void log(String message) {
        Logger.log("newsvibe: " + message);
    }


    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        log("on-resume " + category + " " + nextToken);

        // Starts page 1 only when no adapter exists. Otherwise it just hides the progress bar and
        // the retry panel, so the current list stays.
        if (adapter == null)
            fetchPage(1);
        else {

            log("adapter not null " + adapter.getItemCount() + " " + recyclerView.getVisibility());

            setViewVisibility(R.id.progresBar, false);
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
        // Cancels the last request built by fetchPage, if there is one.
        if (this.request != null)
            this.request.cancel();
    }

    @Override
    public String getNextPageId() {
        return nextToken;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.touchToRetry) {
            fetchPage(1);
        }
    }

    /**
     * Turns the last row back into a null placeholder, then requests page. It needs a non-null
     * adapter with at least one row.
     */
    public void refresh() {
        items = adapter.getData();
        try {
            items.put(items.length() - 1, null);
        } catch (JSONException e) {
        }

        adapter.setData(items);
        adapter.notifyItemChanged(items.length() - 1);

        fetchPage(page);
    }

}
