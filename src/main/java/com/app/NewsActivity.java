/*
 * Shows one news section in a two-page pager. The section label arrives as the "label" intent
 * extra and becomes the toolbar title. It is then turned into a feed key that the first page's
 * video list loads, while the second page holds a large ad. onCreate must set the label field
 * before the adapter is created, because the adapter's getItem reads that field when page 0 is
 * built. Back first returns to page 0, and the toolbar's up button closes the screen.
 */
package com.app;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.android.binary.view.CustomViewPager;
import com.android.binary.view.Logger;
import com.pasolabs.tamilnews.R;

import app.fragment.LargeAdFragment;
import app.fragment.VideoListFragment;
import app.util.ApiConfig;
import app.util.FadePageTransformer;

public class NewsActivity extends AppCompatActivity {

    public CustomViewPager viewPager;
    private NewsPagerAdapter pagerAdapter;

    /**
     * Feed keys in the order toSectionKey checks labels. Index 4 is the only entry starting with
     * "ent", which onCreate swaps for a separate entertainment path.
     */
    static String[] sectionNames = {
            "tamilnadu",
            "india",
            "world",
            "business",
            "entertainment",
            "sports",
            "tech",
            "health",
            "top20",
            "devotional",
            "review"
    };

    /**
     * Holds the raw title first, then the feed key that page 0 receives. It stays "" if the extras
     * can't be read.
     */
    private String label = "";

    public void log(String msgStr) {
        Logger.log("news :" + msgStr);
    }

    // Maps a localized section label to its feed key.
    String toSectionKey(String label) {
        // Each check compares a localized resource string with the label, so matching follows the
        // device's language. A label matching none, including null, falls through to "". For
        // example, a label equal to the "spo" string returns "sports".
        if (getString(R.string.tam).equals(label)) {
            return sectionNames[0];
        }
        if (getString(R.string.ind).equals(label)) {
            return sectionNames[1];
        }
        if (getString(R.string.wor).equals(label)) {
            return sectionNames[2];
        }
        if (getString(R.string.bus).equals(label)) {
            return sectionNames[3];
        }
        if (getString(R.string.ent).equals(label)) {
            return sectionNames[4];
        }
        if (getString(R.string.spo).equals(label)) {
            return sectionNames[5];
        }
        if (getString(R.string.tec).equals(label)) {
            return sectionNames[6];
        }
        if (getString(R.string.hea).equals(label)) {
            return sectionNames[7];
        }
        if (getString(R.string.ta_popular_501).equals(label)) {
            return sectionNames[8];
        }
        if (getString(R.string.dev).equals(label)) {
            return sectionNames[9];
        }
        if (getString(R.string.rev).equals(label)) {
            return sectionNames[10];
        }


        return "";
    }

    @Override
    public void onBackPressed() {
        // Back on the ad page jumps to page 0 instead of closing; only on page 0 does it leave the
        // screen.
        if (viewPager.getCurrentItem() > 0) {
            viewPager.setCurrentItem(0);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getApplicationContext();

        setContentView(R.layout.lay_viewpager);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);

        try {
            // With no extras, p is null and the next line throws. The catch keeps label at "", and
            // the pager is still built below with that empty key.
            Bundle p = getIntent().getExtras();
            label = p.getString("label");

            log("title :" + label);
            actionBar.setTitle(label);


            // Example: a label matching the "ent" resource maps to "entertainment", which starts
            // with "ent", so page 0 gets the fixed path instead of the key. An unknown label
            // yields "", and page 0 loads with an empty key.
            String keyd = toSectionKey(label);
            label = keyd;
            log("title2 " + label);
            if (keyd.startsWith("ent")) {
                // entertainment uses its own feed path
                label = "-regi/ent-news-tam";
            }


            p.getString("trend-url");


        } catch (Exception e) {
            e.printStackTrace();
        }


        viewPager = (CustomViewPager) findViewById(R.id.viewpager);

        pagerAdapter = new NewsPagerAdapter(getSupportFragmentManager());

        viewPager.setAdapter(pagerAdapter);

        viewPager.setPageTransformer(true, new FadePageTransformer());

        // Swiping between the list and the ad page is allowed or blocked by the shared config
        // flag.
        viewPager.setPagingEnabled(ApiConfig.PAGING_ENABLED);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        // The up arrow enabled in onCreate closes this screen.
        if (id == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onStart() {
        super.onStart();

    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    private class NewsPagerAdapter extends FragmentPagerAdapter {

        public NewsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return "";
        }

        @Override
        public Fragment getItem(int position) {
            // Page 0 is the section's video list, built from whatever label onCreate left. Page 1
            // is an ad whose argument is its position as text, "1".
            if (position == 0) {
                return VideoListFragment.newInstance(label, 0);
            }

            return LargeAdFragment.newInstance("" + position);
        }
    }
}
