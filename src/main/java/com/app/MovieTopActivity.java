/*
 * Top TV movies: a toolbar over one TvListFragment. Its param starts with "Top", so the list is
 * sorted by rating; it reads the same English schedule file as TvTabFragment's Top tabs.
 */
package com.app;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import app.CodeConverter;
import app.fragment.TvListFragment;

import com.pasolabs.tamilnews.R;

public class MovieTopActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_host);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle(getResources().getString(R.string.news_top_movies));

        // On a restart the fragment manager brings back the fragment it already holds.
        if (savedInstanceState == null) {
            String keyFile = new CodeConverter().convert("s40-u4e0ji-", 10).toString() + "eng-p";
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fragment_container, TvListFragment.newInstance("Top Rated", keyFile))
                    .commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
