/*
 * Fetches a TV listing for the category, caches it through FileStore and builds two or three tabs
 * of TvListFragment pages. While no adapter exists, onResume calls loadTvData. loadTvData sets
 * keyPrefix and currentKey, then either queues a Volley request or, when the stored copy is fresh,
 * goes straight to loadTabs. The response and error callbacks both end in loadTabs, which checks
 * the cached file to choose the tab set and attaches a TvPagerAdapter. keyPrefix and currentKey
 * must be set before the adapter is built, because getItem reads them when it creates pages.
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
import app.CodeConverter;
import app.util.ApiConfig;
import app.util.DateUtils;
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

public class TvTabFragment extends Fragment implements View
        .OnClickListener {
    private ViewPager viewPager;
    private TabLayout tabLayout;
    private String category = "";
    private String[] tabTitles;
    private View rootView;
    private Context context;
    /**
     * Common start of the feed keys; rebuilt from CodeConverter output on each loadTvData call and
     * read by getItem.
     */
    private String keyPrefix;
    /**
     * Cache and URL key for this category's listing, made of keyPrefix, the lower-cased category
     * and "-p".
     */
    private String currentKey;
    /**
     * Kept so onStop can cancel a request that is still in flight.
     */
    private JsonObjectRequest request = null;
    private TvPagerAdapter pagerAdapter;

    public TvTabFragment() {
        new ArrayList<>();
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @return A new instance of fragment TvTabFragment.
     */
    public static TvTabFragment newInstance(String param1) {
        TvTabFragment fragment = new TvTabFragment();
        Bundle args = new Bundle();
        args.putString("param1", param1);
        fragment.setArguments(args);
        return fragment;
    }


    private void setViewVisible(int id, boolean visible) {
        rootView.findViewById(id).setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Reads whatever is cached under file, also after a failed fetch. It chooses three tabs when
     * at least one listed entry still counts as current and two tabs otherwise.
     */
    private void loadTabs(final String file) {
        tabTitles = new String[]{"TV Movies", "Hollywood", "Top Hollywood"};

        // Read once before the check below, so the later length test still sees these contents
        // even if the file is deleted meanwhile.
        String cachedFile = new FileStore(context).read(file);
        //check for programe availability
        int mCount = 0;
        try {
            JSONArray tvJson = new JSONObject(new FileStore(context).read(file)).getJSONArray("tv");
            // carries over to following entries that have no "dur" of their own
            int dur = 150;
            for (int i = 0; i < tvJson.length(); i++) {
                JSONObject mJson = tvJson.getJSONObject(i);
                if (mJson.has("dur"))
                    dur = Integer.parseInt(mJson.getString("dur"));
                // An entry counts when the minute difference between now and its "poi" time, from
                // DateUtils.minutesBetweenStrings, is above -dur. With dur at 150, a difference of
                // -149 counts and -150 does not.
                long mTime = DateUtils.minutesBetweenStrings(DateUtils.formatNow("dd MMM yyyy HH:mm", ""),
                        mJson.getString("poi"), "dd MMM yyyy HH:mm");
                if (mTime > -dur)
                    mCount++;
            }
            //auto clear if empty
            if (mCount == 0) {
                // Nothing counted, so the cached listing is removed from FileStore.
                new FileStore(context).delete(file);
            }
        } catch (Exception e) {

        }
        //make tabs less and default
        if (cachedFile.length() < 50 || mCount == 0) {
            // Text under 50 characters, a listing that fails to parse (mCount then stays 0) or no
            // current entry all give this two-tab set.
            tabTitles = new String[]{"Hollywood", "Top Rated"};
        }


        // Page fragments go on the child manager, so they follow this fragment's lifecycle.
        androidx.fragment.app.FragmentManager fragmentManager = getChildFragmentManager();
        if (fragmentManager != null) {
            pagerAdapter = new TvPagerAdapter(fragmentManager);
            viewPager.setAdapter(pagerAdapter);

            tabLayout.setupWithViewPager(viewPager);
        }
        // Both tab sets here hold two or three titles, so the strip ends up fixed and visible.
        tabLayout.setTabMode(tabTitles.length > 3 ? TabLayout.MODE_SCROLLABLE : TabLayout.MODE_FIXED);
        tabLayout.setVisibility(tabTitles.length <= 1 ? View.GONE : View.VISIBLE);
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
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        // Stays hidden until loadTabs knows how many tabs there are.
        tabLayout.setVisibility(View.GONE);//make invisible
        viewPager.setPageTransformer(true, new FadePageTransformer());

        return rootView;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            category = getArguments().getString("param1");

        }
        setHasOptionsMenu(true);

    }

    public void logDebug(String msg){
        Logger.log("tab tv:" + msg);
    }

    @Override
    public void onPause() {

        super.onPause();
    }


    @Override
    public void onResume() {
        super.onResume();
        // Loads only while no adapter exists, so resuming after a successful build does not fetch
        // again.
        if (pagerAdapter == null)
            loadTvData();
    }

    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    public void onStop() {

        super.onStop();
        // Cancels an unfinished fetch so its callbacks do not run loadTabs after the fragment has
        // stopped.
        if (request != null)
            request.cancel();

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.touchToRetry) {
            loadTvData();
        }
    }

    @Override
    public Context getContext() {
        if (isDetached()) {
            if (getView() == null)
                throw new IllegalStateException("...");
            return getView().getContext();
        } else
            return getActivity().getApplicationContext();
    }

    public void loadTvData() {

        keyPrefix = new CodeConverter().convert("s40-u4e0ji-", 10).toString();

        currentKey = keyPrefix + category.toLowerCase() + "-p";
        String url = ApiConfig.baseUrl + currentKey;

        logDebug("Fetch..tv:" + currentKey);
        // The progress view is shown only when PrefsHelper reports the device online.
        setViewVisible(R.id.tabProgress, PrefsHelper.isOnline(context));
        setViewVisible(R.id.touchToRetry, false);

        request = new JsonObjectRequest(Request.Method.GET, url, null,
                new com.android.volley.Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject json) {
                        try {
                            logDebug("loaded new file " + currentKey);
                            // Written to FileStore first because loadTabs reads the listing back
                            // from there, not from json.
                            new FileStore(context).write(currentKey, json.toString());
                            loadTabs(currentKey);
                        } catch (Exception e) {

                        }
                    }
                }, new com.android.volley.Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError volleyError) {
                logDebug("tv error");
                // On failure the tabs are still built, from whatever copy is cached under
                // currentKey.
                loadTabs(currentKey);
            }
        }
        );
        // The network is skipped when FileStore.isFresh reports the cached key fresh for these
        // limits.
        if (!new FileStore(context).isFresh(currentKey, 180, 0)) {
            AppController.getInstance().addToRequestQueue(request);
        } else
            loadTabs(currentKey);
    }

    private class TvPagerAdapter extends androidx.fragment.app.FragmentStatePagerAdapter {

        public TvPagerAdapter(androidx.fragment.app.FragmentManager fragmentManager) {
            super(fragmentManager);
        }


        @Override
        public int getCount() {
            return tabTitles.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabTitles[position];
        }


        @Override
        public Fragment getItem(int active) {
            Fragment fragment = null;
            try {
                logDebug("key " + currentKey + "  prf:" + keyPrefix + " " + tabTitles[active]);
                // Of the titles set in loadTabs, only "TV Movies" reaches the last branch and gets
                // currentKey. "Hollywood", "Top Hollywood" and the two-tab "Top Rated" at index 1
                // all use keyPrefix plus "eng-p".
                if (tabTitles[active].indexOf("Holly") != -1) {
                    fragment = TvListFragment.newInstance(tabTitles[active], keyPrefix + "eng-p");
                } else if (tabTitles[active].indexOf("Top") != -1 && active == 1 && tabTitles.length == 2) {
                    fragment = TvListFragment.newInstance(tabTitles[active], keyPrefix + "eng-p");
                } else if (tabTitles[active].indexOf("Top -") != -1) {
                    fragment = TvListFragment.newInstance(tabTitles[active], keyPrefix + "eng-p");
                } else
                    fragment = TvListFragment.newInstance(tabTitles[active],
                            active == 2 ? keyPrefix + "eng-p" : currentKey);

            } catch (Exception ignore) {
                // On failure fragment stays null, and null is returned.
                ignore.printStackTrace();
            }
            return fragment;
        }
    }

}
