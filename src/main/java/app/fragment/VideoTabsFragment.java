/*
 * Hosts a tab strip and a ViewPager whose pages are child fragments built from an array of tab
 * descriptors. The array depends on category, and only "Tam" selects its own. Each descriptor's
 * prefix or suffix picks the page: a live video list, a news list for a ".json" name, or a tweet
 * list. Text after "|" is the tab title. category comes from "param1" in onCreate and must be
 * non-null before onCreateView calls category.equals.
 */
package app.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.prefs.PrefsHelper;
import app.util.FadePageTransformer;

import com.app.TamilActivity;
import com.google.android.material.tabs.TabLayout;
import com.loopj.android.image.FileStore;
import com.pasolabs.tamilnews.R;

import org.json.JSONObject;

/**
 * Use the {@link VideoTabsFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class VideoTabsFragment extends Fragment{

    private String category;
    private View rootView;
    private Context context;
    /**
     * Descriptors that set the tab count, titles and page types; the constructor's three
     * placeholders are replaced from resources in onCreateView.
     */
    private String tabNames[];



    private TabLayout tabLayout;
    private ViewPager viewPager;
    private TabPagerAdapter pagerAdapter;

    public VideoTabsFragment() {
        new JSONObject();
        tabNames = new String[]{"1", "2", "3"};
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @return A new instance of VideoTabsFragment.
     */
    public static VideoTabsFragment newInstance(String param1) {
        VideoTabsFragment fragment = new VideoTabsFragment();
        Bundle args = new Bundle();
        args.putString("param1", param1);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.layout_video, container, false);
        this.context = inflater.getContext();

        viewPager = (ViewPager) rootView.findViewById(R.id.viewpager_child);
        viewPager.setPageTransformer(true, new FadePageTransformer());
        tabLayout = (TabLayout) rootView.findViewById(R.id.detail_tabs);
        // Uses the same "-vid-sec" suffix that VideoFragment2 uses for its URL and cache key.
        final String videoKey = category + "-vid-sec";

        tabNames = context.getResources().getStringArray(R.array.tab_liveCom);
        if(category.equals("Tam")){
            tabNames = context.getResources().getStringArray(R.array.tab_liveTam);
        }

        //Read cached video section
        try{
            FileStore fileStore = new FileStore(context);
            String str = fileStore.read(videoKey);
            new JSONObject(str);
        }catch (Exception ex){}

        // More than three tabs scroll: 4 descriptors give a scrollable strip, 3 a fixed one. A
        // single tab hides the strip entirely.
        tabLayout.setTabMode(tabNames.length > 3 ? TabLayout.MODE_SCROLLABLE : TabLayout.MODE_FIXED);
        tabLayout.setVisibility(tabNames.length <= 1 ? View.GONE : View.VISIBLE);
        // The child fragment manager makes the pages belong to this fragment rather than to the
        // activity.
        pagerAdapter = new TabPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);

        rootView.findViewById(R.id.tabProgress).setVisibility(View.GONE);
        rootView.findViewById(R.id.touchToRetry).setVisibility(View.GONE);

        return rootView;
    }

    /**
     * FragmentStatePagerAdapter asks getItem for a page when it is needed and keeps only saved
     * state for pages it has dropped.
     */
    private class TabPagerAdapter extends FragmentStatePagerAdapter{

        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return tabNames.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return extractTabTitle(tabNames[position]);
        }

        @Override
        public Fragment getItem(int position) {
            // For example, "news-tv|Live" becomes the tag "news-tv"; a descriptor without "|" is
            // used whole.
            String tabTag = tabNames[position];
            // Keep only the part before the separator
            if(tabTag.indexOf("|") != -1){tabTag = tabTag.substring(0, tabTag.indexOf("|"));}
            Fragment fragment = null;
            try {
                if (tabTag.startsWith("news-tv")) {
                    // Logged-in users get "All" instead of the category, so category "Tam" with
                    // tag "news-tv" gives "Tam-news-tv" or "All-news-tv". That key becomes
                    // LiveNewsFragment's cache name and URL path.
                    String key = ((TamilActivity.instance.isLoggedIn) ? "All" : category) + "-" + tabTag;
                    fragment = LiveNewsFragment.newInstance(key);
                } else if (tabTag.endsWith(".json")) {
                    String fbId = PrefsHelper.getString(context, "ibe-news-fb", "");
                    fragment = NewsFragment.newInstance(tabTag, 0, fbId);
                } else if (tabTag.startsWith("Twitter")) {
                    // Twitter tabs ignore the rest of their tag and are keyed by the category
                    // alone.
                    final String tweetKey = category + "-Tweet.json";
                    fragment = VideoListFragment2.newInstance(tweetKey);
                }
            }catch(Exception e){e.printStackTrace();}
            // A descriptor matching none of the three forms, or one whose creation throws, yields
            // null.
            return fragment;
        }
    }

    /**
     * The text after the first "|" wins; otherwise everything before the first "." is kept. For
     * example, "news-tv|Live" gives "Live", "a.b.json" gives "a" and "Videos" stays unchanged.
     */
    String extractTabTitle(String tabTitle){
        if(tabTitle.indexOf("|") != -1){
            //Title follows the separator |
            return  tabTitle.substring(tabTitle.indexOf("|")+1);
        }else if(tabTitle.indexOf(".") != -1){// Tabs like "t-News.json" drop the extension
            return  tabTitle.substring(0, tabTitle.indexOf("."));
        }
        return tabTitle;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            category = getArguments().getString("param1");
        }

        // Declares that this fragment takes part in the options menu.
        this.setHasOptionsMenu(true);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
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

}
