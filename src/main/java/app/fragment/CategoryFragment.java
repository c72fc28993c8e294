/*
 * Shows the sections of one category, taken from JSON fetched from a fixed host or from JSON
 * stored under "cate" + category. fetchCategory either shows the stored JSON through
 * showCachedItems or queues a request. That request's response stores the full JSON, saves its
 * fbpath value and passes the sec-cate array to showCachedItems. showCachedItems filters the
 * sections and builds a new NewsFeedAdapter on every call, so the last data shown always replaces
 * the adapter.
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
import app.CodeConverter;
import app.feed.NewsFeedAdapter;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.Response;
import app.prefs.PrefsHelper;

import com.android.binary.view.Logger;
import com.loopj.android.image.FileStore;
import com.pasolabs.tamilnews.R;

import org.json.JSONArray;
import org.json.JSONObject;

public class CategoryFragment extends Fragment implements View.OnClickListener {


    private String category;
    private NewsFeedAdapter adapter;
    private RecyclerView recyclerView;
    private Context context;
    /**
     * Counts JSONException retries. fetchCategory does not reset it; it goes back to 0 only after
     * the limit of 5 is reached.
     */
    private int retryCount;
    private JSONArray items = null;

    private com.android.volley.toolbox.JsonObjectRequest request = null;
    private SwipeRefreshLayout swipeRefresh;
    private View rootView;


    /**
     * param1 carries the category, which onCreate(Bundle) reads back into category.
     */
    public static CategoryFragment newInstance(String param1) {
        CategoryFragment fragment = new CategoryFragment();
        Bundle args = new Bundle();
        args.putString("param1", param1);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_news, container, false);
        context = inflater.getContext();

        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);

        recyclerView.setLayoutManager(new LinearLayoutManager(context));

        rootView.findViewById(R.id.touchToRetry).setOnClickListener(this);
        rootView.findViewById(R.id.touchToRetry).setVisibility(View.GONE);

        swipeRefresh = (SwipeRefreshLayout) rootView.findViewById(R.id.swipeRefreshLayout);

        swipeRefresh.setColorSchemeResources(R.color.green,
                R.color.colorPrimary,
                R.color.Red);



        // Pull-to-refresh makes swipeRefresh.isRefreshing() true, so fetchCategory goes to the network
        // instead of using stored data.
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                fetchCategory(1, 0);
            }
        });

        return rootView;
    }

    void setViewVisibility(int viewId,boolean visibility){
        rootView.findViewById(viewId).setVisibility(visibility?View.VISIBLE:View.GONE);
    }

    /**
     * With null data, the sec-cate array is read from the JSON stored under "cate" + category; if
     * that fails, data stays null and the list comes out empty.
     */
    void showCachedItems(JSONArray data) {

        log("Load from cache all");


        JSONArray menuItems = new JSONArray();

        if (data == null)
            try {
                data = new JSONObject(new FileStore(context).read("cate" + category)).getJSONArray("sec-cate");
            } catch (Exception e) {
            }

        try {
            for (int i = 0; i < data.length(); i++) {
                JSONObject jsonobject = data.getJSONObject(i);

                // The category "cate" keeps only sections without News or News2 keys, and every
                // other category keeps only sections that have one of them.
                if (category.equals("cate") && (jsonobject.has("News") || jsonobject.has("News2")))
                    continue;
                else if (!category.equals("cate") && !jsonobject.has("News") && !jsonobject.has("News2"))
                    continue;

                menuItems.put(jsonobject);
            }
        } catch (Exception e) {

        }

        // Uses the fbpath saved for this category and falls back to ibe-news-fb when that is
        // empty.
        String newsFeedPath =     PrefsHelper.getString(context,category+"-news-fb", "");

        if(newsFeedPath.length()==0)
            newsFeedPath = PrefsHelper.getString(context,"ibe-news-fb", "");


        items = menuItems;
        adapter = new NewsFeedAdapter(context, items,newsFeedPath);
        recyclerView.setAdapter(adapter);
        swipeRefresh.setRefreshing(false);
        setViewVisibility(R.id.progresBar, false);
        rootView.findViewById(R.id.touchToRetry).setVisibility(View.GONE);
    }

    public void fetchCategory(final int page, final int pos) {

        // The host and path come from CodeConverter, unless the setting "app.server" points them
        // at one server as it does ApiConfig's; the category name plus ".json" is appended.
        String url = System.getProperty("app.server", "https://" + new CodeConverter().convert("cjyie03jn9c-jr369.60bj39ij04.w4u/w9sjcjyi/",10).toString()) + category + ".json";

        // Joined with category for storage. For example, category "sports" uses the key
        // "catesports".
        String cacheKey = "cate";


        if (!swipeRefresh.isRefreshing()) {
            setViewVisibility(R.id.progresBar, true);
        }

        setViewVisibility(R.id.touchToRetry, false);


        log("Fetch...cate: " + category + " " + url);

        request = new com.android.volley.toolbox.JsonObjectRequest(Request.Method.GET, url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject data) {
                        try {

                            JSONArray cateData = data.getJSONArray("sec-cate");

                            // fbpath is saved per category so that showCachedItems can pick it up
                            // on this and later calls.
                            if(data.has("fbpath"))
                            PrefsHelper.putString(context, category + "-news-fb", data.getString("fbpath"));



                            new FileStore(context).write(cacheKey + category, data.toString());
                            showCachedItems(cateData);

                        } catch (Exception e) {
                            e.printStackTrace();
                            setViewVisibility(R.id.progresBar, false);
                            swipeRefresh.setRefreshing(false);
                            setViewVisibility(R.id.touchToRetry, items == null || items.length() == 0);
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError errorResponse) {

                        setViewVisibility(R.id.progresBar, false);
                        // nothingShown: no rows are shown yet, and only then does the retry panel
                        // appear.
                        boolean nothingShown = items == null || items.length() == 0;

                        rootView.findViewById(R.id.touchToRetry).setVisibility(nothingShown ? View.VISIBLE : View.GONE);

                        String errorMessage = "";

                        if(errorResponse!=null && errorResponse.getLocalizedMessage()!=null)
                            errorMessage = errorResponse.getLocalizedMessage().toString();

                        // A JSONException error re-queues the same request after 5000 ms, at most
                        // 5 times. The return keeps the refresh indicator running while it waits.
                        // After the limit, a fixed message is shown and the counter is reset.
                        if (errorMessage != null && errorMessage.indexOf("JSONException") != -1 && nothingShown) {

                            if (retryCount < 5) {
                                retryCount++;
                                setViewVisibility(R.id.touchToRetry, false);
                                setViewVisibility(R.id.progresBar,true);
                                new Handler().postDelayed(new Runnable() {
                                    public void run() {
                                        AppController.getInstance().addToRequestQueue(request);
                                    }
                                }, 5000);
                                return;

                            } else {
                                ((TextView) rootView.findViewById(R.id.errorMsg)).setText("An error has occurred. Try later");
                                retryCount = 0;
                                setViewVisibility(R.id.touchToRetry, true);
                                setViewVisibility(R.id.progresBar,false);
                            }
                        }

                        swipeRefresh.setRefreshing(false);

                    }
                });


        // Stored JSON is shown when FileStore.isFresh("cate" + category, 20, 0) returns true and no
        // pull-to-refresh is active. Otherwise the request goes out.
        if (new FileStore(context).isFresh(cacheKey + category, 20,0) && !swipeRefresh.isRefreshing())
            showCachedItems(null);
        else
            AppController.getInstance().addToRequestQueue(request);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            category = getArguments().getString("param1");
        }

    }

    public void log(String message) {
        Logger.log("all:" + message);
    }


    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Fetches only when no adapter exists, so a list already shown is kept.
        if (adapter == null) {
            fetchCategory(1, 0);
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
    public void onClick(View v) {
        if (v.getId() == R.id.touchToRetry) {
            // Tapping the retry panel fetches again with the same arguments as the first load.
            fetchCategory(1,0);
        }
    }


}
