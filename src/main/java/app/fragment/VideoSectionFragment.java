/*
 * Builds video tabs for a category from a section feed whose JSON lists tab keys and titles. While
 * no adapter exists, onResume calls fetchData, which uses a fresh cached copy directly or queues a
 * Volley request; the response and error paths both end in applyData. applyData turns the feed
 * into tabKeys and tabTitles, keeps the parsed JSON in topChartJson and attaches a
 * SectionPagerAdapter. That adapter's getItem maps each key to VideoFragment, VideoFragment2 or
 * LargeAdFragment. The retry view appears only when writing or applying a fresh response throws,
 * and tapping it runs fetchData again.
 */
package app.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import app.AppController;
import app.util.ApiConfig;
import app.util.FadePageTransformer;

import com.android.binary.view.Logger;
import app.prefs.PrefsHelper;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.android.material.tabs.TabLayout;
import com.loopj.android.image.FileStore;
import com.pasolabs.tamilnews.R;

import com.android.volley.Request;
import com.android.volley.VolleyError;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link VideoSectionFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class VideoSectionFragment extends Fragment implements View
        .OnClickListener {
    private ViewPager viewPager;
    private TabLayout tabLayout;
    private String category = "";
    private View rootView;
    private Context context;
    /**
     * Feed key for each tab in tab order; getCount returns its length.
     */
    private String[] tabKeys;
    private JsonObjectRequest request = null;
    /**
     * Display titles matched to tabKeys by position; null until applyData sets them.
     */
    private String[] tabTitles = null;
    /**
     * Parsed section feed; getItem looks up keys that do not end in ".json" here for
     * VideoFragment2 pages.
     */
    private JSONObject topChartJson = null;
    private ArrayList<String> topChartList = new ArrayList<>();
    private SectionPagerAdapter pagerAdapter;

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @return A new instance of fragment VideoSectionFragment.
     */
    public static VideoSectionFragment newInstance(String param1) {
        VideoSectionFragment fragment = new VideoSectionFragment();
        Bundle args = new Bundle();
        args.putString("param1", param1);
        fragment.setArguments(args);
        return fragment;
    }


    private void setViewVisible(int id, boolean visible) {
        rootView.findViewById(id).setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Uses json when given and otherwise reads the copy cached under key, so the error path and
     * the fresh-cache path depend on an earlier write.
     */
    private void applyData(String key, JSONObject json) {
        // Each call starts topChartList again, so a retry does not add another set of keys.
        topChartList.clear();
        topChartList.add("Top Videos");
        try {
            topChartJson = json != null ? json : new JSONObject(new FileStore(context).read(key));
            String tagKeys[] = ApiConfig.splitTokens(topChartJson.getString("top-chart-en1"), ",");

            // If the first key contains ".json", the "Top Videos" entry is removed. So
            // "Teh-news-vid.json,music" gives ["Teh-news-vid.json", "music"], while "music,movies"
            // gives ["Top Videos", "music", "movies"].
            if (tagKeys.length > 0 && tagKeys[0].indexOf(".json") != -1)
                topChartList.remove(0);

            for (int i = 0; i < tagKeys.length; i++)
                topChartList.add(tagKeys[i]);

            // Titles are not shifted for the "Top Videos" entry, so title i labels tabKeys[i] in
            // either list form.
            String titles[] = ApiConfig.splitTokens(topChartJson.getString("top-chart-lo1"), ",");
            tabTitles = titles;
        }catch (Exception e){
            e.printStackTrace();
            //add permanetn videos tabs, without the keys added before the failure
            topChartList.clear();
            topChartList.add("Top Videos");
            topChartList.add("Teh-news-vid.json");
            topChartList.add("Spo-news-vid.json");
            // Any failure, from reading the cache to a missing "top-chart-en1" or "top-chart-lo1",
            // yields this three-tab set with titles matching the keys one for one.
            tabTitles=new String[]{"Top Videos","Technology","Sports"};
        }
        tabKeys = topChartList.toArray(new String[topChartList.size()]);

        // A single key hides the strip, and more than three keys make it scrollable; the three-tab
        // fallback stays fixed.
        tabLayout.setVisibility(tabKeys.length == 1 ? View.GONE : View.VISIBLE);
        tabLayout.setTabMode(tabKeys.length > 3 ? TabLayout.MODE_SCROLLABLE : TabLayout.MODE_FIXED);
        androidx.fragment.app.FragmentManager fragmentManager = getChildFragmentManager();
        if (fragmentManager != null) {
            // A new adapter is built on each call, replacing any earlier one on the pager.
            pagerAdapter = new SectionPagerAdapter(fragmentManager);
            viewPager.setAdapter(pagerAdapter);
            tabLayout.setupWithViewPager(viewPager);
        }
        setViewVisible(R.id.tabProgress, false);
        setViewVisible(R.id.touchToRetry, false);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.layout_video, container, false);
        context = inflater.getContext();

        rootView.findViewById(R.id.touchToRetry).setOnClickListener(this);
        viewPager = (ViewPager) rootView.findViewById(R.id.viewpager_child);
        tabLayout = (TabLayout) rootView.findViewById(R.id.detail_tabs);
        tabLayout.setVisibility(View.GONE);
        viewPager.setPageTransformer(true, new FadePageTransformer());

        return rootView;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            category = getArguments().getString("param1");
        }

    }

    public void logDebug(String msg) {
        Logger.log("video tab:" + msg);
    }

    @Override
    public void onPause() {

        super.onPause();
    }


    @Override
    public void onResume() {
        super.onResume();
        // Fetches only until an adapter exists; after that, resuming keeps the tabs already built.
        if (pagerAdapter == null)
            fetchData();
    }

    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    public void onStop() {

        super.onStop();
        // Cancels an unfinished fetch so applyData does not run on a stopped fragment.
        if (request != null)
            request.cancel();

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.touchToRetry) {
            fetchData();
        }
    }

    @Override
    public Context getContext() {

        // Logs which branch is taken. When detached it needs a view and returns the view's
        // context; when attached it returns the activity's application context.
        if (isDetached()) {
            logDebug("de-attched true");
            if (getView() == null)
                throw new IllegalStateException("...");
            return getView().getContext();
        } else {
            logDebug("attched true");
            return getActivity().getApplicationContext();
        }

    }

    public void fetchData() {
        // The same string serves as URL suffix and FileStore key, so category "Spo" gives
        // "Spo-vid-sec".
        final String sectionKey = category + "-vid-sec";
        String url = ApiConfig.baseUrl + sectionKey;
        logDebug("Fetching...Tab-vid: " + category + " " + url);
        setViewVisible(R.id.tabProgress, PrefsHelper.isOnline(context));
        setViewVisible(R.id.touchToRetry, false);

        request = new JsonObjectRequest(Request.Method.GET, url, null,
                new com.android.volley.Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject json) {
                        try {
                            // Written before applyData so later fresh-cache loads and error
                            // fallbacks read this response.
                            new FileStore(context).write(sectionKey, json.toString());
                            applyData(sectionKey, json);
                        } catch (Exception e) {
                            // The only path that offers retry: progress is turned off and the
                            // retry view is shown.
                            setViewVisible(R.id.tabProgress, false);
                            setViewVisible(R.id.touchToRetry, true);
                        }
                    }
                }, new com.android.volley.Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Falls back to the cached copy; if that cannot be parsed, applyData uses the
                // fixed three-tab set.
                applyData(sectionKey, null);

            }
        }
        );
        // FileStore.isFresh with these limits decides whether the network is skipped.
        if (!new FileStore(context).isFresh(sectionKey, 360, 0))
            AppController.getInstance().addToRequestQueue(request);
        else
            applyData(sectionKey, null);
    }

    private class SectionPagerAdapter extends androidx.fragment.app.FragmentStatePagerAdapter {

        public SectionPagerAdapter(androidx.fragment.app.FragmentManager fragmentManager) {
            super(fragmentManager);
        }


        @Override
        public int getCount() {
            return tabKeys.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Without a title at this position, the raw key is shown.
            if (tabTitles == null || position >= tabTitles.length)
                return tabKeys[position];
            return ApiConfig.cleanText(tabTitles[position]);
        }


        @Override
        public Fragment getItem(int active) {
            Fragment fragment = null;
            try {
                // Position 0 ignores its key unless it starts with "http" and uses the category's
                // video feed instead, so "Spo" gives "Spo-news-vid.json".
                String feed = active == 0 && !tabKeys[active].startsWith("http") ?
                        category + "-news-vid.json" : tabKeys[active];
                // Feeds ending in ".json" go to VideoFragment. Other keys need an array of the
                // same name in topChartJson, which is passed as text to VideoFragment2, and any
                // other key gets LargeAdFragment.
                if (feed.endsWith(".json"))
                    fragment = VideoFragment.newInstance(feed, active);
                else if (topChartJson.has(tabKeys[active])) {
                    JSONArray keyArray = topChartJson.getJSONArray(tabKeys[active]);
                    fragment = VideoFragment2.newInstance(keyArray.toString(),
                            category, tabKeys[active]);
                } else
                    fragment = LargeAdFragment.newInstance("");//empty

            } catch (Exception e) {
                // fragment stays null on failure, and that null is returned.
                e.printStackTrace();
            }
            return fragment;
        }
    }

}
