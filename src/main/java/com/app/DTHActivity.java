/*
 * TV provider chooser: the providers of the cached "dth-operator" file (a JSON array of names) in
 * DthLogoAdapter, which saves the pick as "myDTH" and downloads its lineup. The screen follows the
 * download's broadcasts and closes once the lineup is in; on an error it says so and the user can
 * pick again.
 */
package com.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.feed.DthLogoAdapter;
import app.prefs.PrefsHelper;

import com.loopj.android.image.FileStore;
import com.pasolabs.tamilnews.R;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;

public class DTHActivity extends AppCompatActivity {

    private TextView statusView;
    private View progressView;

    // DthLogoAdapter sends "dth.inprogress" on a pick; IntentFileDownload sends the other two when
    // the lineup file is stored or fails.
    private BroadcastReceiver lineupReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if ("dth.inprogress".equals(action)) {
                // A provider starting with "others" has no lineup to wait for (as SplashActivity
                // skips it too).
                if (PrefsHelper.getString(getApplicationContext(), "myDTH", "").startsWith("others")) {
                    finish();
                    return;
                }
                progressView.setVisibility(View.VISIBLE);
                statusView.setText(getResources().getString(R.string.dth_downloading));
            } else if ("dth.single.file.download".equals(action)) {
                finish();
            } else if ("error.network.file.download".equals(action)) {
                progressView.setVisibility(View.GONE);
                statusView.setText(getResources().getString(R.string.dth_error));
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dth);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle(getResources().getString(R.string.news_tv_provider));

        statusView = (TextView) findViewById(R.id.dthStatus);
        progressView = findViewById(R.id.dthProgress);

        List<String> providers = new ArrayList<>();
        try {
            JSONArray names = new JSONArray(new FileStore(getApplicationContext()).read("dth-operator"));
            for (int i = 0; i < names.length(); i++) {
                providers.add(names.getString(i));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (providers.size() == 0) {
            statusView.setText(getResources().getString(R.string.dth_no_providers));
        }

        RecyclerView grid = (RecyclerView) findViewById(R.id.dthGrid);
        grid.setLayoutManager(new GridLayoutManager(this, 3));
        grid.setAdapter(new DthLogoAdapter(this, providers));

        IntentFilter filter = new IntentFilter();
        filter.addAction("dth.inprogress");
        filter.addAction("dth.single.file.download");
        filter.addAction("error.network.file.download");
        registerReceiver(lineupReceiver, filter);
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(lineupReceiver);
        super.onDestroy();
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
