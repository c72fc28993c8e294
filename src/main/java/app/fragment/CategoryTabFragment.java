/*
 * Shows a tab strip over a ViewPager whose pages come from a string array picked by the language
 * argument. onCreate reads the arguments and onCreateView picks the array and calls setupTabs,
 * which attaches a CategoryPagerAdapter. The adapter reads tabNames each time it needs it, so
 * titles and pages follow whatever array was set last. An entry may hold a feed key and a display
 * title separated by "|", and getItem chooses the page type from prefixes and markers in the
 * entry.
 */
package app.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.app.TamilActivity;
import com.google.android.material.tabs.TabLayout;
import com.pasolabs.tamilnews.R;

public class CategoryTabFragment extends Fragment {
    private String language;
    private ViewPager viewPager;
    private TabLayout tabLayout;
    /**
     * Passed unchanged to the NewsFragment pages built from entries starting with "2-" or "-".
     */
    private String extraParam = "";
    /**
     * Replaced in onCreateView before setupTabs creates the adapter, so the adapter reads the
     * resource array instead of these values.
     */
    private String[] tabNames = {"Latest", "Popular 100", "Category", "Daily", "news-tv", "-entertainment.json", "Review"};
    private View rootView;
    private Context context;
    private CategoryPagerAdapter pagerAdapter;

    public static CategoryTabFragment newInstance(String param1, String param2, String param3) {
        CategoryTabFragment fragment = new CategoryTabFragment();
        Bundle args = new Bundle();
        args.putString("param1", param1);
        args.putString("param2", param2);
        args.putString("param3", param3);
        fragment.setArguments(args);
        return fragment;
    }

    private void setViewVisible(int id, boolean visible) {
        rootView.findViewById(id).setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Builds the pager on the child fragment manager so the page fragments belong to this
     * fragment, then links the tab strip to it and opens the first page.
     */
    private void setupTabs(String file) {
        setViewVisible(R.id.tabProgress, false);
        setViewVisible(R.id.touchToRetry, false);

        androidx.fragment.app.FragmentManager fragmentManager = getChildFragmentManager();
        if (fragmentManager != null) {
            pagerAdapter = new CategoryPagerAdapter(fragmentManager);
            viewPager.setAdapter(pagerAdapter);
            viewPager.setCurrentItem(0);
            tabLayout.setupWithViewPager(viewPager);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.layout_video, container, false);

        context = inflater.getContext();
        viewPager = (ViewPager) rootView.findViewById(R.id.viewpager_child);
        tabLayout = (TabLayout) rootView.findViewById(R.id.detail_tabs);

        viewPager.setPageTransformer(true, new app.util.FadePageTransformer());

        viewPager.setCurrentItem(0);
        // language is set from param1 in onCreate, which runs before onCreateView; "Tam" takes
        // newsTamilPlus, codes starting with "i" take newsCountry and any other code takes
        // newsCommon.
        if (language.equals("Tam")) {
            tabNames = context.getResources().getStringArray(R.array.newsTamilPlus);
        } else {
            tabNames = context.getResources().getStringArray(language.startsWith("i") ? R.array.newsCountry : R.array.newsCommon);
        }
        // The strip is only shown for three or more names.
        tabLayout.setVisibility(tabNames.length <= 2 ? View.GONE : View.VISIBLE);

        setupTabs("");
        return rootView;
    }

    /**
     * Builds a tab label from an entry: the text after the first "|" wins, otherwise a name with a
     * dot loses its first character and everything from the dot on. For example "-Spo|Sports"
     * gives "Sports" and "-entertainment.json" gives "entertainment"; an entry with neither mark,
     * such as "news-tv", is returned as it is.
     */
    String extractTitle(String title) {
        if (title.indexOf("|") != -1) {
            title = title.substring(title.indexOf("|") + 1);
        } else if (title.indexOf(".") != -1) {
            title = title.substring(1, title.indexOf("."));
        }
        return title;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            language = getArguments().getString("param1");
            getArguments().getString("param2");
            extraParam = getArguments().getString("param3");
        }
        setHasOptionsMenu(true);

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

    /**
     * When detached, returns the context of the view, and a missing view is an error; when
     * attached, returns the host activity's application context.
     */
    @Override
    public Context getContext() {
        if (isDetached()) {
            if (getView() == null)
                throw new IllegalStateException("...");
            return getView().getContext();
        } else
            return getActivity().getApplicationContext();
    }

    private class CategoryPagerAdapter extends androidx.fragment.app.FragmentStatePagerAdapter {

        public CategoryPagerAdapter(androidx.fragment.app.FragmentManager fragmentManager) {
            super(fragmentManager);
        }


        @Override
        public int getCount() {
            return tabNames.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return extractTitle(tabNames[position]);
        }


        @Override
        public Fragment getItem(int active) {
            Fragment fragment = null;
            // The part before "|" is the feed key, so "-Spo|Sports" gives "-Spo". The checks below
            // run in order, so the specific "-" prefixes must stay ahead of the general "-" case.
            String key = tabNames[active];
            if (key.indexOf("|") != -1)
                key = key.substring(0, key.indexOf("|"));
            try {
                // When the activity's useAltFeed flag is set, the first tab always gets this fixed
                // NewsFragment feed, whatever its entry says.
                if (TamilActivity.instance.useAltFeed && active == 0) {
                    fragment = NewsFragment.newInstance("Kjs-abcdefghijklm.json", 0);
                } else if (tabNames[active].indexOf("-news-vid.json") != -1) {
                    fragment = VideoFragment.newInstance(key.startsWith("-") ?
                            language + key : key, 0);
                } else if (tabNames[active].startsWith("-Categories")) {
                    fragment = CategoryFragment.newInstance(language);
                } else if (tabNames[active].startsWith("vibe/")) {
                    fragment = VideoListFragment.newInstance(key, 0);
                } else if (tabNames[active].startsWith("-Daily")) {
                    fragment = CategoryFragment2.newInstance("quote");
                } else if (key.startsWith("news-tv")) {
                    // Logged-in users get "All-news-tv"; other users get the language form, such
                    // as "Tam-news-tv".
                    fragment = LiveNewsFragment.newInstance((TamilActivity.instance.isLoggedIn ? "All"
                            : language) + "-" + key);
                } else if (tabNames[active].startsWith("Review")) {
                    fragment = VideoListFragment.newInstance("review", 0);
                } else if (tabNames[active].startsWith("2-")) {
                    // Drops the leading "2", so "2-Spo" with language "Tam" becomes "Tam-Spo",
                    // passed with 2 as the second argument.
                    fragment = NewsFragment.newInstance(language + key.substring(1), 2, extraParam);
                } else if (tabNames[active].startsWith("-")) {
                    // Only index 2 passes 2 as the second argument; every other position passes 0.
                    fragment = NewsFragment.newInstance(language + key, active == 2 ? 2 : 0, extraParam);
                } else if (active >= 2 && !tabNames[active].startsWith("-"))
                    fragment = VideoListFragment.newInstance(key.substring(0, key.length() - 5), 0);
                else {
                    // Reached only by positions 0 and 1 that match none of the patterns above.
                    // Later positions go to the VideoListFragment branch, which strips the last
                    // five characters of the key, turning "music.json" into "music".
                    fragment = LargeAdFragment.newInstance("");//empty
                }
            } catch (Exception ignore) {


            }
            // Any exception while building a page leaves fragment null, and that null is what the
            // pager receives.
            return fragment;
        }
    }


}
