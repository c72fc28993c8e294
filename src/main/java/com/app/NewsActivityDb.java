/*
 * Opens a two-page pager for a feed described entirely by intent extras. The language and key name
 * the feed, an optional label replaces the key as the title, and an optional path chooses what
 * page 0 loads. onCreate fills the fields before the adapter exists, because the adapter's getItem
 * reads them when it builds page 0. Back returns to page 0 before leaving, and the up button
 * closes the screen.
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
import com.pasolabs.tamilnews.R;

import app.fragment.LargeAdFragment;
import app.fragment.NewsFragment;
import app.fragment.VideoListFragment;
import app.util.ApiConfig;
import app.util.FadePageTransformer;

public class NewsActivityDb extends AppCompatActivity {


    public CustomViewPager viewPager;
    private DbPagerAdapter pagerAdapter;

    /**
     * Feed parameters read from the extras. Each stays "" when the extras are missing, since the
     * resulting exception is caught in onCreate.
     */
    private String label = "";
    private String language = "";
    private String key = "";
    private String path = "";


    @Override
    public void onBackPressed() {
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
            Bundle p = getIntent().getExtras();
            language = p.getString("l");
            key = p.getString("key");
            // The key doubles as the title unless a "label" extra is present. A missing "l" or
            // "key" extra leaves null, which turns into the text "null" when the file names are
            // built.
            label = key;

            if (p.containsKey("label")) {
                label = p.getString("label");
            }

            // Without a "path" extra, path stays "", which sends page 0 to the video list branch.
            if (p.containsKey("path")) {
                path = p.getString("path");
            }
            actionBar.setTitle(label);
        } catch (Exception e) {
            e.printStackTrace();
        }


        viewPager = (CustomViewPager) findViewById(R.id.viewpager);

        pagerAdapter = new DbPagerAdapter(getSupportFragmentManager());

        viewPager.setAdapter(pagerAdapter);

        viewPager.setPageTransformer(true, new FadePageTransformer());

        viewPager.setPagingEnabled(ApiConfig.PAGING_ENABLED);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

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

    private class DbPagerAdapter extends FragmentPagerAdapter {

        public DbPagerAdapter(FragmentManager fm) {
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
            // A path starting with "http" gets a NewsFragment on a JSON file name. Language "Tam"
            // and key "sports" give "Tam-sports.json", paged from 1 and loaded against path.
            if (position == 0 && path.startsWith("http")) {
                String newsFileName = language + "-" + key + ".json";
                int NEWS_PAGINATION_VALUE = 1;
                return NewsFragment.newInstance(newsFileName, NEWS_PAGINATION_VALUE, path);
            }
            // Any other path is used as a prefix. Path "" with the same extras gives the video
            // list "Tam-sports".
            if (position == 0) {
                return VideoListFragment.newInstance(path + language + "-" + key, 1);

            }

            // Page 1 is an ad given its position as text.
            return LargeAdFragment.newInstance("" + position);
        }
    }
}
