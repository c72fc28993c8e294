/*
 * Language chooser: the languages of R.array.languages in LanguageAdapter, which saves the choice
 * as "fav-lang". A tap goes on in that language: the home screen below switches over, or, on the
 * first run from the splash screen, the home screen starts.
 */
package com.app;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.feed.LanguageAdapter;
import app.prefs.PrefsHelper;

import com.pasolabs.tamilnews.R;

import java.util.Arrays;
import java.util.List;

public class LanguageActivity extends AppCompatActivity implements LanguageAdapter.LanguageSelectListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_language);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(getResources().getString(R.string.tv_language));

        List<String> languages = Arrays.asList(getResources().getStringArray(R.array.languages));
        String selected = PrefsHelper.getString(getApplicationContext(), "fav-lang", "");

        RecyclerView list = (RecyclerView) findViewById(R.id.languageList);
        list.setLayoutManager(new LinearLayoutManager(this));
        // Mode 1: names in their own script, and every choice is saved.
        list.setAdapter(new LanguageAdapter(this, languages, selected, true, 1));
    }

    @Override
    public void onLanguageSelected(String language) {
        // Opened from the home screen's menu, the home screen is below this one; opened from the
        // splash screen, this is the task's only screen.
        if (!isTaskRoot() && TamilActivity.instance != null) {
            TamilActivity.instance.onLanguageSelected(language);
        } else {
            startActivity(new Intent(this, TamilActivity.class));
        }
        finish();
    }
}
