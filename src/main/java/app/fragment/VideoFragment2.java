/*
 * Shows a feed through NewsFeedAdapter2 in one column on phones or two on tablets, loading a
 * server section named after category. onCreate takes an initial list from "param1", the category
 * from "json" and the response's array key from "key", and onResume fetches while that list has at
 * most one entry. fetchVideos queues a Volley request only when online. A success caches the
 * response and shows the array under listKey. A parse error re-queues the same request after five
 * seconds, up to ten times; any other failure stops the spinner and shows retry if the adapter is
 * empty.
 */
package app.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.AppController;
import app.feed.NewsFeedAdapter2;
import app.prefs.PrefsHelper;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.Response;
import app.util.ApiConfig;

import com.android.binary.view.Logger;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.loopj.android.image.FileStore;
import com.pasolabs.tamilnews.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoFragment2 extends Fragment implements View.OnClickListener{

    /**
     * Briefly holds the "param1" text, then the "json" argument; it prefixes both the URL and the
     * cache key.
     */
    private String category;
    /**
     * The initial list from the arguments. The adapter created in onCreateView shows it until a
     * fetch installs a new adapter.
     */
    private JSONArray videoList = new JSONArray();

    private RecyclerView recyclerView;
    private NewsFeedAdapter2 adapter;
    private Context context;
    private FloatingActionButton fab;
    private SwipeRefreshLayout swipeRefresh;


    private View rootView;
    private GridLayoutManager layoutManager;
    private int firstVisiblePosition;
    private JsonObjectRequest request;
    /**
     * Name of the array inside the server response. It is read only after "param1" parses, so
     * otherwise it stays null and every response lands in the retry branch.
     */
    private String listKey;
    /**
     * Counts delayed re-queues after parse errors. Nothing in this class resets it, so the limit
     * of 10 spans the fragment's lifetime.
     */
    private int retryCount;

    public VideoFragment2() {
        // Required empty public constructor
    }

    /**
     * A null array changes nothing, leaving the current adapter and indicators as they are.
     */
    private void populateVideos(JSONArray jsonArray){
        if(jsonArray != null){
            adapter = new NewsFeedAdapter2(context, jsonArray, false, recyclerView, false, "");
            recyclerView.setAdapter(adapter);
            recyclerView.getLayoutManager().scrollToPosition(0);
            setViewVisibility(R.id.progresBar, false);
            rootView.findViewById(R.id.touchToRetry).setVisibility(View.GONE);
        }
    }


    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @return A new instance of VideoFragment2.
     */
    public static VideoFragment2 newInstance(String param1, String param2, String param3) {
        // param1 is the initial list as JSON text, param2 the category (stored under "json") and
        // param3 the response's array key.
        VideoFragment2 fragment = new VideoFragment2();
        Bundle args = new Bundle();
        args.putString("param1", param1);
        args.putString("json", param2);
        args.putString("key", param3);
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
        this.context = inflater.getContext();

        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
        layoutManager = new GridLayoutManager(context, (PrefsHelper.isTablet(context) ? 2 : 1));
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);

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

        // An adapter is attached at once so that showRetryWhenEmpty can count items even before
        // the first fetch; that method dereferences adapter.
        adapter = new NewsFeedAdapter2(context, videoList, false, recyclerView, false, "");
        recyclerView.setAdapter(adapter);

        swipeRefresh = (SwipeRefreshLayout) rootView.findViewById(R.id.swipeRefreshLayout);
        swipeRefresh.setColorSchemeResources(R.color.green, R.color.colorPrimary, R.color.Red);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The swipe spinner stops at once, and the progress bar shown by fetchVideos marks
                // the load instead.
                swipeRefresh.setRefreshing(false);
                fetchVideos();
            }
        });
        return rootView;
    }

    void setViewVisibility(int id, boolean isVisible){
        rootView.findViewById(id).setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    // Stops the progress bar; the retry view shows when no list is shown.
    private void showRetryWhenEmpty(){
        setViewVisibility(R.id.progresBar, false);
        // For example, a failed refresh over 12 shown items keeps them and hides the retry view;
        // with 0 items the retry view appears.
        setViewVisibility(R.id.touchToRetry, adapter.getItemCount() == 0);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            category = getArguments().getString("param1");
            try{
                // Only when param1 parses are category and listKey read. Otherwise category keeps
                // the param1 text and listKey stays null.
                videoList = new JSONArray(category);
                category = getArguments().getString("json");
                listKey = getArguments().getString("key");
            }catch(JSONException ex){ex.printStackTrace();}
        }
    }

    public void logDebug(String msg){
        Logger.log("video:"+msg);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Zero or one entry counts as not loaded, so a list that small triggers a fetch on every
        // resume.
        if(videoList.length() <= 1){
            fetchVideos();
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
        if (v.getId() == R.id.touchToRetry) fetchVideos();
    }

    @Override
    public Context getContext() {
        if (isDetached()) {
            logDebug("de-attched true");
            if (getView() == null) {
                throw new IllegalStateException("...");
            }
            return getView().getContext();
        } else {
            logDebug("attched true");
            return getActivity().getApplicationContext();
        }
    }



    public void fetchVideos(){
        // For example, category "Tam" gives the key "Tam-vid-sec", which is appended directly to
        // the base URL and also names the cache file.
        final String cacheKey = category + "-vid-sec";
        String link = ApiConfig.baseUrl + cacheKey;
        logDebug("Fetching...video PATH "+link);
        // The request is queued only when the device is online; otherwise the
        // retry view shows at once.
        boolean online = PrefsHelper.isOnline(context) ;

        setViewVisibility(R.id.touchToRetry, false);
        // The bar shows before the online check, so the offline branch relies on
        // showRetryWhenEmpty to hide it again.
        rootView.findViewById(R.id.progresBar).setVisibility(View.VISIBLE);


        request = new JsonObjectRequest(Request.Method.GET, link, null, new Response.Listener<JSONObject>(){
            @Override
            public void onResponse(JSONObject response) {
                try {
                    FileStore fileStore = new FileStore(context);
                    // The raw response is cached before the key is read, so a response without
                    // listKey is still written.
                    fileStore.write(cacheKey, response.toString());
                    // This local shadows the field, so the field keeps the list from the arguments
                    // and onResume's size check still sees that initial list.
                    JSONArray videoList = response.getJSONArray(listKey);
                    populateVideos(videoList);
                }catch (Exception ex){
                    showRetryWhenEmpty();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                String errorMsg = "";
                if(error != null && error.getLocalizedMessage() != null){
                    errorMsg = error.getLocalizedMessage().toString();
                }
                logDebug("Msg error vid:"+retryCount);

                // Retry after a delay, a limited number of times, when the response could not be parsed
                if(errorMsg != null && (errorMsg.indexOf("JSONException") != -1) && (retryCount < 10)){
                    retryCount ++;
                    setViewVisibility(R.id.touchToRetry, false);
                    setViewVisibility(R.id.progresBar, true);
                    // The no-argument Handler posts to the looper of the thread delivering this
                    // callback.
                    final Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // The same request object is queued again; no new one is built.
                            AppController.getInstance().addToRequestQueue(request);
                        }
                    }, (5 * 1000L));
                } else {
                    showRetryWhenEmpty();
                }
            }
        });

        if(online){ AppController.getInstance().addToRequestQueue(request); }
        else {
            showRetryWhenEmpty();
        }
    }

    void scrollToTop(){
        recyclerView.scrollToPosition(0);
    }


}
