/*
 * Hosts a PagerFragment that pages through news stories. onCreate reads position, page size,
 * category and next id from the intent extras, plus optional iTab and utf8, and passes position,
 * page size, next id and utf8 to PagerFragment.newInstance. A static instance pointer and the
 * public static category expose this activity's state to other code. Back presses and the home
 * button both go through navigateBack, and the ad view is paused, resumed and destroyed with the
 * activity.
 */
package com.fennero.tv.detail;

import android.app.TaskStackBuilder;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;

import androidx.core.app.NavUtils;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import app.AppController;

import com.android.volley.toolbox.ImageLoader;
import com.google.android.gms.ads.AdView;
import com.pasolabs.tamilnews.R;

import common.base.AppScreen;

public class PlayViewActivity extends FragmentActivity implements AppScreen {
    /**
     * Set in onCreate and cleared in onDestroy only while it still points at this activity.
     */
    static PlayViewActivity instance;
    /**
     * Replaced on every onCreate; it is null when the "category" extra is absent.
     */
    public static String category="";
    int tabIndex=0;
    /**
     * Overwritten from the "page-size" extra, which reads as 0 when absent; navigateBack treats 1
     * or less as a single-page view.
     */
    int pageSize=2;
    public ImageLoader imageLoader;
    private AdView adView;
    private boolean utf8;
    public void log(String message) {
        Log.d("FTP-FilmNews", "playviewactivity" + ":" + message);
    }

    @Override
    public void onBackPressed() {
        navigateBack();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_playview_swipe);
        // The static instance holds the most recently created activity until it is destroyed.
        instance=this;

        getApplicationContext();
        // The extras are required: a launch without them throws on the next line.
        Bundle b=getIntent().getExtras();
        int position = b.getInt("position");
        pageSize = b.getInt("page-size");
        category = b.getString("category");
        String nxtId = b.getString("nxt-id");
        log("CATE2 "+category+" "+nxtId+" sz:"+pageSize);
        if(b.containsKey("iTab")) {
            tabIndex = b.getInt("iTab");
        }
        if(b.containsKey("utf8")) {
            utf8 = b.getBoolean("utf8");
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // The pager replaces anything in the container under tag "uv", so recreating the activity
        // does not stack a second pager.
        transaction.replace(R.id.content_playview_swipe, PagerFragment.
                newInstance(position, pageSize, nxtId, utf8), "uv");
        transaction.commit();

        imageLoader = AppController.getInstance().getImageLoader();
        adView = (AdView) findViewById(R.id.adNewsDetail);
    }

    @Override
    protected void onDestroy() {
        if (adView != null) {
            adView.destroy();
        }
        // The identity check stops an older activity being destroyed from clearing a newer one's
        // pointer.
        if (instance == this) instance = null;
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId())
        {
            case android.R.id.home:
                navigateBack();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onPause() {
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (adView != null) {
            adView.resume();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * With more than one page it simply finishes. With 1 or fewer pages, a task-root activity
     * rebuilds its parent stack, passing iTab so the parent can open on that tab, and stays
     * unfinished; otherwise it finishes.
     */
    void navigateBack() {
        boolean shouldFinish = true;
        if(pageSize<=1) {
            Intent upIntent =  NavUtils.getParentActivityIntent(this);
            shouldFinish=false;
            if (isTaskRoot()) {
                upIntent.putExtra("iTab", tabIndex);
                TaskStackBuilder.create(this)
                        // Add all of this activity's parents to the back stack
                        .addNextIntentWithParentStack(upIntent)
                        // Navigate up to the closest parent
                        .startActivities();
            } else {
                shouldFinish=true;
            }
        }
        if(shouldFinish){
            finish();
        }
    }


}
