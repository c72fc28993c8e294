/*
 * Lists entries from the "tv" array of one JSON feed, named by keyFile, in a RecyclerView with
 * pull-to-refresh, a retry view and a scroll-to-top button. fetchMovies either draws stored data
 * at once or sends a GET to ApiConfig.baseUrl + keyFile, hands the body to FileStore.write and calls
 * showMovies. showMovies parses the string FileStore.read returns for keyFile, filters and orders entries,
 * inserts ad rows and installs a new MovieListAdapter. param and keyFile come from onCreate(); onResume chooses
 * between fetching and redrawing, and onStop cancels the request.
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

import app.feed.MovieListAdapter;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.Response;

import app.util.ApiConfig;
import app.util.DateUtils;
import app.util.JsonValidator;
import app.util.MatchProgress;

import app.prefs.PrefsHelper;

import com.android.binary.view.Logger;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import com.loopj.android.image.FileStore;

import com.pasolabs.tamilnews.R;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class TvListFragment extends Fragment implements View.OnClickListener, MovieListAdapter.RowMarker {

    //region Class Attributes
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private String param;
    /**
     * Holds the filtered, ordered entries without ad rows; its length decides whether the retry
     * view shows after drawing.
     */
    private JSONArray movies = null;
    private MovieListAdapter adapter;
    private String keyFile;
    private View rootView;
    private Context context;
    private com.android.volley.toolbox.JsonObjectRequest request;

    private SwipeRefreshLayout swipeRefresh;
    StringBuffer logBuffer = new StringBuffer();
    /**
     * Points at the filtered list as it was before the optional Top sort; it is read only by the
     * log line in showMovies.
     */
    private JSONArray unfilteredMovies = null;
    private FloatingActionButton fab;
    private int firstVisible;
    /**
     * Static, so every instance shares it: onResume redraws only when the current provider differs from
     * it or the instance has no adapter yet.
     */
    private static String lastProvider = "";

    /**
     * Counts delayed resubmissions after JSONException errors; capped at 10 and reset to 0 when
     * the error view is shown.
     */
    private int retryCount;
    //endregion

    public static TvListFragment newInstance(String param, String keyFile) {
        TvListFragment fragment = new TvListFragment();
        // These keys must match the ones onCreate() reads back through getArguments().
        Bundle args = new Bundle();
        args.putString("param", param);
        args.putString("keyfile", keyFile);
        fragment.setArguments(args);
        return fragment;
    }

    public TvListFragment() {
        new HashMap<>();
        new HashMap<>();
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

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_movie, container, false);

        context = inflater.getContext();
        layoutManager = new LinearLayoutManager(context);

        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(layoutManager);
        rootView.findViewById(R.id.touchToRetry).setOnClickListener(this);
        rootView.findViewById(R.id.touchToRetry).setVisibility(View.GONE);

        setupFab();
        swipeRefresh = (SwipeRefreshLayout) rootView.findViewById(R.id.swipeRefreshLayout);
        swipeRefresh.setColorSchemeResources(R.color.green, R.color.colorPrimary,
                R.color.Red);
        swipeRefresh.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        // fetchMovies tests swipeRefresh.isRefreshing() itself: when it is true the progress
                        // bar stays hidden and the stored-data shortcut is skipped, so a request
                        // is sent.
                        fetchMovies(1, 0);
                    }
                }
        );

        recyclerView.addOnScrollListener(
                new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                        super.onScrolled(recyclerView, dx, dy);
                        firstVisible = layoutManager.findFirstVisibleItemPosition();
                    }
                }
        );
        return rootView;
    }

    void setViewVisible(int id, boolean visible) {
        rootView.findViewById(id).setVisibility(visible == true ? View.VISIBLE : View.GONE);
    }

    /**
     * Each call builds a new request and keeps it in the request field, so the error handler can
     * resubmit that same object and onStop can cancel it.
     */
    public void fetchMovies(int page, int recur) {
        String url = ApiConfig.baseUrl + keyFile;
        boolean callWebService = true;

        setViewVisible(R.id.progresBar, (swipeRefresh.isRefreshing() == false));
        setViewVisible(R.id.touchToRetry, false);
        log("Fetch..movie " + keyFile + " " + url);

        request = new com.android.volley.toolbox.JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {

                    log("size of json " + response.toString().length());
                    // a success gives the next fetch its full ten retries
                    retryCount = 0;
                    FileStore fileStore = new FileStore(context);
                    // The body goes to FileStore.write under keyFile, then showMovies(keyFile) draws from
                    // FileStore.read for that key; an exception here is only logged.
                    fileStore.write(keyFile, response.toString());
                    swipeRefresh.setRefreshing(false);
                    showMovies(keyFile);

                } catch (Exception e) {
                    e.printStackTrace();
                    log("network error-all");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // errorMessage stays empty when the error has no message, so only messages containing
                // "JSONException" take the retry branch.
                String errorMessage = "";

                log("Error message ");
                error.printStackTrace();
                if (error != null && error.getLocalizedMessage() != null) {
                    errorMessage = error.getLocalizedMessage().toString();
                    log("Error messgge 2: " + errorMessage);
                }
                if (errorMessage != null && errorMessage.indexOf("JSONException") != -1) {

                    // Resubmits up to 10 times, each 5000 ms later on a Handler bound to the
                    // current thread's Looper; the return skips showMovies while retrying.
                    // Example: on the 11th such error retryCount is already 10, so the error view
                    // shows and the counter returns to 0.
                    if (retryCount < 10) {
                        retryCount++;

                        setViewVisible(R.id.touchToRetry, false);
                        setViewVisible(R.id.progresBar, true);

                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                AppController.getInstance().addToRequestQueue(request);
                            }
                        }, 5000);
                        return;
                    }
                    ((TextView) rootView.findViewById(R.id.errorMsg)).setText("An error has occurred. Try later");
                    retryCount = 0;
                    setViewVisible(R.id.touchToRetry, true);
                    setViewVisible(R.id.progresBar, false);

                }
                // Every other error, and the final JSONException, still draws whatever FileStore.read holds
                // for keyFile; if that parse fails, showMovies shows the error view.
                showMovies(keyFile);

            }
        });
        FileStore fileStore = new FileStore(context);
        // When FileStore.isFresh(keyFile, 30, 0) is true and swipeRefresh.isRefreshing() is false, the list is drawn from
        // stored data and no request is sent.
        if (fileStore.isFresh(keyFile, 30, 0) == true) {
            if (swipeRefresh.isRefreshing() == false) {
                showMovies(keyFile);
                callWebService = false;
            }
        }

        if (callWebService) {

            AppController.getInstance().addToRequestQueue(request);

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If getArguments() returns null, param stays null and param.startsWith in showMovies throws, which
        // its catch turns into the error view.
        if (getArguments() != null) {
            param = getArguments().getString("param");
            keyFile = getArguments().getString("keyfile");

        }

    }

    public void log(String msg) {
        Logger.log("tv:" + msg);
    }

    void showMovies(String data) {

        try {
            FileStore fileStore = new FileStore(context);

            // The string must be a JSON object with a "tv" array whose entries each have a "poi"
            // string; any failure goes to the catch and shows the error view.
            JSONObject state = new JSONObject(fileStore.read(data));
            JSONArray arr = state.getJSONArray("tv");
            String adIndex = "";
            // duration lives outside both loops, so a "dur" value carries over to later entries
            // and into the second pass. Example: entry A with dur "60" and a later B without dur
            // both use 60.
            int duration = 150;
            if (state.has("ad-index")) adIndex = state.getString("ad-index");

            movies = new JSONArray();
            // first pass adds the "spl" entries, second pass all others
            for (int rowi = 0; rowi < 2; rowi++) {
                for (int u = 0; u < arr.length(); u++) {

                    JSONObject obj = arr.getJSONObject(u);

                    if (obj.has("dur")) duration = Integer.parseInt(obj.getString("dur"));

                    String curDate = DateUtils.formatNow("dd MMM yyyy HH:mm", "");

                    int diff = DateUtils.minutesBetweenStrings(curDate, obj.getString("poi"), "dd MMM yyyy HH:mm");

                    // Keeps entries whose diff exceeds -duration: with duration 150, a diff of
                    // -149 is kept and -150 dropped.
                    if (diff > -duration) {

                        if (rowi == 0 && obj.has("spl")) movies.put(obj);
                        else if (rowi == 1 && obj.has("spl") == false) movies.put(obj);
                    }


                }

            }
            unfilteredMovies = movies;
            if (param.startsWith("Top"))
                movies = ApiConfig.sortByRating(movies);

            JSONArray rows = new JSONArray();

            // The ad-myapp object becomes the first row when canOpen is exactly "true" or
            // JsonValidator.isInstalled returns false for its package; a missing key throws into
            // the catch.
            if (state.has("ad-myapp")) {
                JSONObject obj = state.getJSONObject("ad-myapp");
                if (obj.getString("canOpen").equals("true") ||
                        JsonValidator.isInstalled(context, obj.getString("package")) == false) {
                    rows.put(obj);
                }


            }

            for (int t = 0; t < movies.length(); t++) {
                // adIndex lists movie positions between slashes, and a placeholder row goes before
                // each listed movie; the slashes keep "/3/" from matching "/13/". Example: "/0/3/"
                // with five movies gives ad, m0, m1, m2, ad, m3, m4.
                if (adIndex.indexOf("/" + t + "/") != -1) {

                    JSONObject obj = new JSONObject();
                    obj.put("navtieAdMovie", "");
                    rows.put(obj);

                }
                JSONObject dt = movies.getJSONObject(t);
                rows.put(dt);
            }

            log("Sec-tv:" + param + " " + unfilteredMovies.length());
            adapter = new MovieListAdapter(context, rows, this);
            recyclerView.setAdapter(adapter);
            recyclerView.getLayoutManager().scrollToPosition(0);

            swipeRefresh.setRefreshing(false);
            setViewVisible(R.id.progresBar, false);
            // The retry view shows when no entry passed the filter, even if ad rows were added.
            rootView.findViewById(R.id.touchToRetry).setVisibility(movies.length() > 0 ? View.GONE : View.VISIBLE);


        } catch (Exception e) {
            e.printStackTrace();

            log("Error movies: ");
            ((TextView) rootView.findViewById(R.id.errorMsg)).setText("An error has occurred. Try later");
            retryCount = 0;
            setViewVisible(R.id.touchToRetry, true);
            setViewVisible(R.id.progresBar, false);


        }

    }


    /**
     * Replaces the static MatchProgress.jsonCache with a map built from the stored list for the
     * provider. lastProvider is set before parsing, so a load that fails part way still counts as
     * done for onResume.
     */
    void loadProviderMap(String myDTH) {
        try {
            log("mydth " + myDTH);
            // the setting as read, so that onResume compares like with like
            lastProvider = myDTH;
            if (myDTH.length() == 0) myDTH = "tatasky";
            MatchProgress.jsonCache = new JSONObject();
            logBuffer.delete(0, logBuffer.length());

            FileStore fileStore = new FileStore(context);
            JSONArray in = new JSONArray();
            // Stored text of two characters or fewer leaves the map empty.
            if (fileStore.read(myDTH).length() > 2) in = new JSONArray(fileStore.read(myDTH));
            for (int i = 0; i < in.length(); i++) {
                // Field 0 becomes the value and field 1, lowercased without spaces, the key; an
                // entry with fewer than two fields throws, keeping earlier keys.
                String[] data = ApiConfig.splitTokens(in.get(i).toString(), "|");

                String pgid = data[1].toLowerCase().replaceAll(" ", "");
                MatchProgress.jsonCache.put(pgid, data[0]);
                // Each name is stored bare, with "tv" appended, and without a trailing "tv", so
                // either spelling matches. Example: "Abc Tv" gives keys abctv, abctvtv and abc.
                MatchProgress.jsonCache.put(pgid + "tv", data[0]);
                if (pgid.endsWith("tv")) {
                    pgid = pgid.substring(0, pgid.length() - 2);
                    MatchProgress.jsonCache.put(pgid, data[0]);
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
            log("ERROR  in dth-ope IR " + myDTH);
        }
    }


    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        String myDTH = PrefsHelper.getString(context, "myDTH", "");

        FileStore fileStore = new FileStore(context);
        // Fewer than three stored characters counts as no data and starts a fetch, which leaves
        // the provider map untouched; otherwise the map and list are redrawn only when needed.
        if (fileStore.read(keyFile).length() < 3) {
            fetchMovies(1, 0);
        } else {
            if (adapter == null || myDTH.equals(lastProvider) == false) {
                loadProviderMap(myDTH);
                showMovies(keyFile);
            }

        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        // request stays null until the first fetch builds one.
        if (request != null) request.cancel();

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.touchToRetry) {
            fetchMovies(1, 0);
        }
    }

    void scrollToTop() {
        recyclerView.scrollToPosition(0);
    }
}
