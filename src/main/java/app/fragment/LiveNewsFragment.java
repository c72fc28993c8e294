/*
 * Shows a grid of live video items that a server returns as JSON, with a file cache named after
 * the category. fetchNews either repaints from the cache through populateNews(null), when
 * FileStore reports it fresh and no pull-to-refresh is running, or queues a Volley request. On
 * success that request stores "live-list" in newsList, shows it and caches the response; failures
 * fall back to the cache. onResume fetches only while newsList is empty, and onCreateView must run
 * first because fetching touches rootView, swipeRefresh and context.
 */
package app.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.AppController;
import app.feed.VideoAdapter;
import app.prefs.PrefsHelper;
import app.prefs.VideoPlayerLauncher;
import app.util.ApiConfig;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.Response;

import com.android.binary.view.Logger;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.loopj.android.image.FileStore;
import com.pasolabs.tamilnews.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LiveNewsFragment extends Fragment implements View.OnClickListener, VideoAdapter.VideoClickListener{

    /**
     * Filled from the "param1" argument and used both as the cache file name and as the URL path
     * segment.
     */
    private String category = "";
    private String rawJson;
    /**
     * Starts empty, so the length check in onResume works before any load. It is replaced by a
     * parsed argument, a cache read or a network response, and it is handed whole to the player.
     */
    private JSONArray newsList = new JSONArray();


    private RecyclerView recyclerView;
    private VideoAdapter adapter;
    private Context context;
    private FloatingActionButton fab;
    private SwipeRefreshLayout swipeRefresh;


    private View rootView;
    private GridLayoutManager layoutManager;
    private int firstVisiblePosition;
    private JsonObjectRequest request;

    public LiveNewsFragment() {
        // Required empty public constructor
    }

    /**
     * A null argument means "use the cache": the cached response is read, and its "live-list" is
     * taken and stored in newsList. Any read or parse failure is swallowed, which leaves jsonArray
     * null so the retry view shows.
     */
    private void populateNews(JSONArray jsonArray){
        setViewVisibility(R.id.progresBar, false);
        swipeRefresh.setRefreshing(false);

        //If data is null then try to load cache
        if(jsonArray == null){
            try {
                JSONObject json = new JSONObject(new FileStore(context).read(category));//Read file cache
                jsonArray = json.getJSONArray("live-list");
                newsList = jsonArray;
            }catch(Exception ex){}
        }

        if((jsonArray != null) && (jsonArray.length() > 0)) {
            adapter = new VideoAdapter(context, jsonArray, this, true, true);
            // Two columns on tablets or for 5 or more items, one otherwise; for example, 3 items
            // on a phone give 1 column and 6 give 2.
            recyclerView.setLayoutManager(new GridLayoutManager(context, (PrefsHelper.isTablet(context) || jsonArray.length() >= 5 ? 2 : 1 )));
            recyclerView.setAdapter(adapter);
            // Each call builds a fresh adapter, so the list starts at the top.
            recyclerView.getLayoutManager().scrollToPosition(0);
            rootView.findViewById(R.id.touchToRetry).setVisibility(View.GONE);

        }else {
            rootView.findViewById(R.id.touchToRetry).setVisibility(View.VISIBLE);
        }
    }


    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @return A new instance of LiveNewsFragment.
     */
    public static LiveNewsFragment newInstance(String param1) {
        // The single string is stored under "param1", which onCreate reads as both the category
        // and the raw list.
        LiveNewsFragment fragment = new LiveNewsFragment();
        Bundle args = new Bundle();
        args.putString("param1", param1);
        fragment.setArguments(args);
        return fragment;
    }


    private void setupFab(){
        fab = (FloatingActionButton) rootView.findViewById(R.id.fabBtn);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scrollToTop();
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_video, container, false);
        // Kept for later fetches, cache access and adapters, so those rely on onCreateView having
        // run.
        this.context = inflater.getContext();

        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
        layoutManager = new GridLayoutManager(context, 2);
        recyclerView.setLayoutManager(layoutManager);

        rootView.findViewById(R.id.progresBar).setVisibility(View.GONE);
        rootView.findViewById(R.id.touchToRetry).setVisibility(View.GONE);
        rootView.findViewById(R.id.touchToRetry).setOnClickListener(this);

        setupFab();

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();
            }
        });

        swipeRefresh = (SwipeRefreshLayout) rootView.findViewById(R.id.swipeRefreshLayout);
        swipeRefresh.setColorSchemeResources(R.color.green, R.color.colorPrimary, R.color.Red);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pulled refresh reaches the network, because fetchNews skips the fresh-cache
                // shortcut while swipeRefresh is refreshing.
                fetchNews();
            }
        });

        return rootView;
    }


    void setViewVisibility(int id, boolean isVisible){
        rootView.findViewById(id).setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }


    @Override
    public void onVideoClick(String vid, JSONObject json, int pos) {
        try{
            // Each item needs "ti" for its title, while "rt" is optional and defaults to empty. A
            // missing "ti" throws, and the tap then only prints a stack trace.
            String title = json.getString("ti");
            String desc = (json.has("rt") ? json.getString("rt") : "");
            VideoPlayerLauncher vLauncher = new VideoPlayerLauncher();
            // The whole current newsList goes to the player, not just the tapped item.
            vLauncher.openLivePlayer(rootView, context, vid, desc, title, "live", "", newsList);
        }catch(Exception e){
            e.printStackTrace();
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // The same "param1" text becomes both category and rawJson. When it is not a JSON
            // array, the exception is printed and newsList stays empty, so onResume fetches.
            category = getArguments().getString("param1");
            rawJson = getArguments().getString("param1");
            try{
                newsList = new JSONArray(rawJson);
            }catch(JSONException ex){ex.printStackTrace();}
        }
    }

    public void logDebug(String msg){
        Logger.log("tv:"+msg);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Only an empty list starts a fetch, so a tab that already holds items keeps them on
        // return.
        if(newsList.length() == 0){
            fetchNews();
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
        if(v.getId() == R.id.touchToRetry){
            fetchNews();
        }
    }

    /**
     * A detached fragment takes its context from its root view and throws when there is none;
     * otherwise the activity's application context is returned.
     */
    @Override
    public Context getContext() {
        if (isDetached()) {
            if (getView() == null) {
                throw new IllegalStateException("...");
            }
            return getView().getContext();
        } else {
            return getActivity().getApplicationContext();
        }
    }


    public void fetchNews(){
        // The URL is the server base, then the category, then ".json".
        String link = ApiConfig.baseUrl+category+ ".json";
        logDebug("Fetching...news TV "+link+" "+swipeRefresh.isRefreshing() +" "+category);
        setViewVisibility(R.id.touchToRetry, false);

        // During a pull-to-refresh the swipe spinner already shows, so the progress bar is added
        // only for other fetches.
        if(!swipeRefresh.isRefreshing()){
            setViewVisibility(R.id.progresBar, true);
        }

        // The response listener stores "live-list" and writes the whole response to the cache; a
        // response without that key falls back to the cache, as a failed request does.
        request = new JsonObjectRequest(Request.Method.GET, link, null, new Response.Listener<JSONObject>(){
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // newsList is set before display, so a later tap passes the server's list to
                    // the player.
                    newsList = response.getJSONArray("live-list");
                    populateNews(newsList);
                    //Save json file
                    new FileStore(context).write(category, response.toString());
                }catch(Exception e){ e.printStackTrace(); populateNews(null);}
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                populateNews(null);
            }
        });

        FileStore fs = new FileStore(context);

        // Use the cached list while it is recent enough, unless the user pulled to refresh
        if(fs.isFresh(category, 15, 0) && (!swipeRefresh.isRefreshing())){
            // The cached response is used and no request is queued.
            populateNews(null);
        }else{
            AppController.getInstance().addToRequestQueue(request);
        }
    }

    void scrollToTop(){
        recyclerView.scrollToPosition(0);
        fab.setVisibility(View.GONE);
    }

}
