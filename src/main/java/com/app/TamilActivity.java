/*
 * Runs the app's main screen: it loads a JSON config from a local file store, refreshes it over
 * the network with Volley, and copies feed paths from it into preferences for fragments and other
 * screens to use. The language code's length picks the layout: three or more characters give a
 * fragment container switched by the bottom navigation, and shorter codes give a ViewPager whose
 * pages come from a string-array resource. The drawer adds per-language section items each time it
 * opens and removes them when it closes. selectTab, fetchConfig, onResume and the toolbar and menu
 * handlers share selectedTab, tabsLoaded and cachedConfig, and clear the last two before calling
 * selectTab to force a rebuild.
 */
package com.app;

import app.AppController;
import app.CodeConverter;

import com.android.binary.view.Logger;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.loopj.android.image.FileStore;
import com.pasolabs.tamilnews.R;

import common.db.ReminderDatabase;
import app.fragment.CategoryFragment;
import app.fragment.CategoryTabFragment;
import app.fragment.LargeAdFragment;
import app.fragment.NewsFragment;
import app.fragment.TvTabFragment;
import app.fragment.VideoSectionFragment;
import app.fragment.VideoTabsFragment;
import common.settings.AdSettings;
import app.prefs.PrefsHelper;
import app.util.ApiConfig;
import app.util.DateUtils;
import app.util.FadePageTransformer;
import app.util.JsonValidator;

import app.feed.LanguageAdapter;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.google.firebase.messaging.FirebaseMessaging;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class TamilActivity extends AppCompatActivity implements LanguageAdapter.LanguageSelectListener {

    /**
     * Read by the toolbar long-press and the share menu item to decide whether they toggle
     * useAltFeed or share the app.
     */
    public boolean isLoggedIn;
    public boolean isPremium;
    public boolean isDebug;
    /**
     * Index of the bottom tab in the container: 0 news, 1 video, 2 TV, 3 live or more. It starts
     * from the "iTab" intent extra.
     */
    public int selectedTab;
    /**
     * Counts toolbar taps and is never reset here, so the eighth tap and every tap after it flips
     * ApiConfig.debugMode again.
     */
    private int clickCount;
    /**
     * Set once back is pressed on the first tab while no ad is ready, and never cleared, so from
     * then on every back press also reaches the default handler.
     */
    private boolean exitRequested;
    private View homeContainer;

    /**
     * True when the language code is longer than two characters. It is fixed in onCreate and
     * chooses the fragment container over the ViewPager.
     */
    private boolean hasTabs;
    /**
     * Lets selectTab skip rebuilding when the tab already on screen is requested again. Every path
     * that changes the config, the language or the feed clears it.
     */
    private boolean tabsLoaded;
    private ViewPager viewPager;
    BottomNavigationView bottomNavigation;
    /**
     * Flipped by the toolbar long-press and the share item, and each flip also forces tab 0 to
     * reload.
     */
    public boolean useAltFeed;

    private Toolbar toolbar;
    private DrawerLayout drawerLayout;
    /**
     * The length of this code drives several branches: codes longer than two characters use tabs
     * and the "One" feed key, and shorter ones use the pager, the "ibe" feed key and hide the TV
     * group in the drawer.
     */
    private String language = "Tam";
    private boolean useSavedLanguage = false;
    public boolean canCycleTabs = false;
    private boolean isDarkTheme = false;

    /**
     * Chosen from resources in selectTab. It bounds the toolbar's tab cycling and is checked to
     * see whether tab 2 is a TV tab.
     */
    private String[] tabKeys = null;
    /**
     * Parallel to the drawer's dynamic items: the item with id 100 + i maps to entry i.
     */
    private ArrayList<String> sectionKeys = new ArrayList<String>();

    /**
     * Application context set in onCreate and used for file-store, preference and resource access
     * in this class.
     */
    public static Context appContext;
    /**
     * Most recently created instance. onDestroy compares against it before closing the shared
     * database.
     */
    public static TamilActivity instance;
    public boolean isPaused;
    public static ReminderDatabase analytics;
    /**
     * Raw text of the config file. A length under 3 counts as no usable config.
     */
    private String cachedJson = "";
    /**
     * Feed path handed to fragments. setupAdapter fills it from "ibe-news-fb", and selectTab fills
     * it from the "ibe" or "One" key.
     */
    private String fbPath = "";
    /**
     * Parsed config. Null tells selectTab to reread the file before building a fragment.
     */
    private JSONObject cachedConfig = null;
    /**
     * Serves both as the local file name and as the path appended to ApiConfig.baseUrl.
     */
    private String configFileName = new CodeConverter().convert("9s9364b97l", 10).toString();
    /**
     * Only slot 0 is filled, from the config entry named by the language. The other slots are
     * reset to empty.
     */
    private String[] tabPaths = new String[5];
    private TabPagerAdapter tabAdapter = null;
    /**
     * Entries of the form "key|Title" from the tab_vibewn array. The pager adapter reads them for
     * its count, titles and pages.
     */
    private String[] tabSpecs = null;
    private static final String THEME = "THEME";

    /**
     * Reads the "cate" + language file, walks its "sec-cate" array, and adds each header to the
     * dynamic menu group while recording its key. On a missing file or bad JSON it prints the
     * trace and keeps any items added before the failure.
     */
    private void loadDrawerMenu() {
        NavigationView navigationView = (NavigationView) findViewById(R.id.navigation_view);
        Menu navMenu = navigationView.getMenu();
        try {
            JSONObject jsonObject = new JSONObject(new FileStore(appContext).read("cate" + language));
            JSONArray jSecs = jsonObject.getJSONArray("sec-cate");

            for (int i = 0; i < jSecs.length(); i++) {
                JSONObject jSec = jSecs.getJSONObject(i);
                // Ids start at 100 to match the case labels in setupDrawer. Only ids 100 to 115
                // have cases there, so entries past the sixteenth appear in the menu but do
                // nothing when tapped.
                navMenu.add(R.id.dynamicMenu, i + 100, 0, jSec.getString("header"));
                sectionKeys.add(jSec.getString("key"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        navigationView.invalidate();
    }

    /**
     * The bar is hidden for codes shorter than three characters, the same cut-off that turns
     * hasTabs off.
     */
    private void setupBottomNav() {
        bottomNavigation = (BottomNavigationView) findViewById(R.id.bottom_navigation);

        bottomNavigation.setVisibility(language.length() < 3 ? View.GONE : View.VISIBLE);

        // Set action to perform on click
        bottomNavigation.setOnNavigationItemSelectedListener(
                new BottomNavigationView.OnNavigationItemSelectedListener() {
                    @Override
                    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                        int iTab = selectedTab;
                        // Live and more both map to tab 3. Unknown ids keep the current tab, which
                        // selectTab then treats as a repeat.
                        switch (item.getItemId()) {
                            case R.id.action_news:
                                iTab = 0;
                                break;
                            case R.id.action_video:
                                iTab = 1;
                                break;
                            case R.id.action_tv:
                                iTab = 2;
                                break;
                            case R.id.action_live:
                            case R.id.action_more:
                                iTab = 3;
                                break;
                            default:
                                break;
                        }
                        collapseAppBar();
                        selectTab(iTab);
                        return true;
                    }
                });
    }

    /**
     * Reverses loadDrawerMenu. Clearing sectionKeys keeps its indexes aligned with item ids on the
     * next open.
     */
    private void clearDrawerMenu() {
        NavigationView navigationView = (NavigationView) findViewById(R.id.navigation_view);
        navigationView.getMenu().removeGroup(R.id.dynamicMenu);
        navigationView.invalidate();
        sectionKeys.clear();
    }

    /**
     * Fixed items open other screens. Dynamic ids 100 to 115 open NewsActivityDb with the item's
     * title, its section key, the language's feed path (defaulting to "vibe/") and the language
     * code.
     */
    private void setupDrawer() {
        NavigationView navigationView = (NavigationView) findViewById(R.id.navigation_view);
        navigationView.setNavigationItemSelectedListener(
                new NavigationView.OnNavigationItemSelectedListener() {
                    @Override
                    public boolean onNavigationItemSelected(MenuItem menuItem) {
                        //check to see which item was being clicked and perform appropriate action
                        int iCat = menuItem.getItemId();
                        Intent intent;
                        switch (iCat) {
                            case R.id.popularontv:
                                startActivity(new Intent(appContext, MovieTopActivity.class));
                                break;
                            case R.id.nav_rate_google_play:
                                openPlayStore(getApplicationContext().getPackageName());
                                break;
                            case R.id.nav_feedback:
                                sendFeedback();
                                break;
                            case 100:
                            case 101:
                            case 102:
                            case 103:
                            case 104:
                            case 105:
                            case 106:
                            case 107:
                            case 108:
                            case 109:
                            case 110:
                            case 111:
                            case 112:
                            case 113:
                            case 114:
                            case 115:
                                intent = new Intent(appContext, NewsActivityDb.class);
                                intent.putExtra("label", menuItem.getTitle().toString());
                                // For example, id 103 reads sectionKeys.get(3), the fourth section
                                // loaded when the drawer opened.
                                intent.putExtra("key", sectionKeys.get(iCat - 100).toString());
                                intent.putExtra("path", PrefsHelper.getString(appContext, language + "-news-fb", "vibe/"));
                                intent.putExtra("l", language);
                                startActivity(intent);
                                break;
                        }
                        return true;
                    }
                });

        // Setup drawer view
        ActionBarDrawerToggle mDrawerToggle = new ActionBarDrawerToggle(this, drawerLayout,
                toolbar, R.string.drawer_open, R.string.drawer_close) {
            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                // The menu is rebuilt on every open, so a language change shows up the next time
                // the drawer is opened.
                loadDrawerMenu();
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
                clearDrawerMenu();
            }
        };

        // Set the drawer toggle as the DrawerListener
        drawerLayout.setDrawerListener(mDrawerToggle);

        mDrawerToggle.syncState();
        // Two-letter codes also hide the TV top-news group.
        if (language.length() <= 2)
            navigationView.getMenu().setGroupVisible(R.id.gTvTopNews, false);
    }

    /**
     * Builds the adapter only once, on the first call. Later calls change nothing, including
     * fbPath.
     */
    private void setupAdapter() {
        if (tabAdapter == null) {
            fbPath = PrefsHelper.getString(appContext, "ibe-news-fb", "");
            tabAdapter = new TabPagerAdapter(getSupportFragmentManager());
            viewPager.setAdapter(tabAdapter);
        }
    }

    /**
     * Clears tabsLoaded and cachedConfig, then queues a GET for the config. On success it stores
     * the feed paths and the whole response, then selects tab 0. On error it selects tab 0 using
     * whatever is cached.
     */
    private void fetchConfig(final boolean fromStart) {
        tabsLoaded = false;
        cachedConfig = null;
        String url = ApiConfig.baseUrl + configFileName;
        log("basic json: " + configFileName);
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET, url,
                null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // The language-specific key is optional. A missing ibe-news-fb, One-news-fb,
                    // vid-news or vi2-fbpath throws, which skips the remaining puts, the file
                    // write and the tab refresh.
                    log("loaded new file " + configFileName + " " + response.getString("ibe-news-fb"));
                    // read non config related fields as well
                    if (response.has(language + "-news-fb"))
                        PrefsHelper.putString(appContext, language + "-news-fb", response.getString(language + "-news-fb"));
                    PrefsHelper.putString(appContext, "One-news-fb", response.getString("One-news-fb"));
                    PrefsHelper.putString(appContext, "vid-news", response.getString("vid-news"));
                    PrefsHelper.putString(appContext, "ibe-news-fb", response.getString("ibe-news-fb"));
                    PrefsHelper.putString(appContext, "vi2-fbpath", response.getString("vi2-fbpath"));

                    FileStore fs = new FileStore(appContext);
                    String val = response.toString();
                    // Stored so that onResume and selectTab can work from the file on later
                    // launches without the network.
                    fs.write(configFileName, val);
                    selectTab(0);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                log("error voll");
                selectTab(0);
            }
        });
        AppController.getInstance().addToRequestQueue(jsonObjReq);
        // Runs right after queuing, before any response, so the screen shows the current tab or
        // pager from existing data while the request is pending.
        if (hasTabs) selectTab(selectedTab);
        else setupAdapter();
    }

    /**
     * In pager mode it only makes sure the adapter exists. Otherwise it returns early for a
     * repeat, reloads the config from the file when cachedConfig is null, picks tabKeys, and swaps
     * the matching fragment into the container.
     */
    private void selectTab(int i) {
        log("select fragment " + i + " " + hasTabs);
        if (!hasTabs) {
            setupAdapter();
            return;
        }

        log("Index fir : " + i + " " + selectedTab + " " + language + " " + useAltFeed + " bfirst:" + tabsLoaded);
        // For example, onResume after returning from another screen calls this with the same tab,
        // and nothing is rebuilt.
        if (i == selectedTab && tabsLoaded) return;  // resuming , so not load details

        log("Index tab: " + i + " " + language + " " + useAltFeed + " bfirst:" + tabsLoaded);
        Fragment selectedFragment = null;
        selectedTab = i;

        if (cachedConfig == null) {
            // For example, language "Tam" reads "One-news-fb", and a two-letter code reads
            // "ibe-news-fb".
            fbPath = PrefsHelper.getString(appContext, ((language.length() <= 2) ? "ibe" : "One") + "-news-fb", "");
            log("x tab fb: " + fbPath);
            try {
                for (int k = 0; k < tabPaths.length; k++)
                    tabPaths[k] = "";
                cachedJson = new FileStore(appContext).read(configFileName);
                // A length of 2 or less, such as "" or "{}", is treated as no config. A missing
                // language entry throws into the silent catch, leaving tabPaths[0] empty while
                // cachedConfig stays set.
                if (cachedJson.length() > 2) {
                    cachedConfig = new JSONObject(cachedJson);
                    tabPaths[0] = cachedConfig.getString(language);
                }
            } catch (Exception ex) {
            }
        }

        log("tab fb:" + fbPath);
        tabsLoaded = true;

        if (!useSavedLanguage)
            tabKeys = appContext.getResources().getStringArray(R.array.tab_0);
        else if (!language.equals("Usa")) {
            tabKeys = appContext.getResources().getStringArray(R.array.tab_vibe);
            if (language.length() <= 2)
                tabKeys = appContext.getResources().getStringArray(R.array.tab_simple);
        }


        // Indexes outside 0 to 3 produce no fragment, so the container keeps what it had.
        switch (i) {
            case 0:
                selectedFragment = CategoryTabFragment.newInstance(language, tabPaths[0], fbPath);
                break;
            case 1:
                selectedFragment = VideoSectionFragment.newInstance(language);
                break;
            case 2:
                selectedFragment = TvTabFragment.newInstance(language);
                break;
            case 3:
                selectedFragment = VideoTabsFragment.newInstance(language);
                break;

            default:
                break;
        }
        if (selectedFragment != null) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.container_home, selectedFragment, selectedFragment.getTag());
            transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
            // Allowing state loss lets this run from network callbacks that may arrive after the
            // activity saved its state.
            transaction.commitAllowingStateLoss();
        }
        // Each time tab 2 is a TV tab and no "myDTH" preference has been saved, DTHActivity opens
        // to collect one.
        if (selectedTab == 2 && tabKeys[selectedTab].startsWith("TV") && PrefsHelper.getString(appContext, "myDTH", "").length() == 0) {
            startActivity(new Intent(this, DTHActivity.class));
        }
    }

    /**
     * Always copies the chosen language's feed path from the cached file into preferences. Only
     * when the language actually changes does it record a UTC timestamp under "laCh", switch
     * languages, clear the cached state and reload tab 0.
     */
    @Override
    public void onLanguageSelected(String language) {
        try {
            String cachedJson = new FileStore(appContext).read(configFileName);
            // Files of 5 characters or fewer are skipped as holding no usable config.
            if (cachedJson.length() > 5) {
                JSONObject jObj = new JSONObject(cachedJson);
                if (jObj.has(language + "-news-fb"))
                    PrefsHelper.putString(appContext, language + "-news-fb", jObj.getString(language + "-news-fb"));
            }
        } catch (Exception ex) {
        }

        if (!language.equals(this.language)) {
            PrefsHelper.putString(appContext, "laCh", DateUtils.formatNowInZone("EEE, dd MMM yyyy HH:mm:ss Z", "UTC"));
            this.language = language;
            cachedConfig = null;
            tabsLoaded = false;
            selectTab(0);
        }
        log("call back " + language);
    }

    public void log(String s) {
        Logger.log("m:" + s);
    }

    /**
     * Tries the store app's market URI first and falls back to the web store page. If neither can
     * be handled, nothing happens.
     */
    public void openPlayStore(String appPackage) {
        Uri uri = Uri.parse("market://details?id=" + appPackage);
        Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, uri);
        myAppLinkToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        try {
            startActivity(myAppLinkToMarket);
        } catch (ActivityNotFoundException e) {
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + appPackage)));
            } catch (ActivityNotFoundException eplay) {
            }
        }
    }

    /**
     * Builds ViewPager pages from tabSpecs. Text after '|' is the page title, and text before it
     * is the feed key.
     */
    private class TabPagerAdapter extends androidx.fragment.app.FragmentStatePagerAdapter {

        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return tabSpecs.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            String displayName = tabSpecs[position];
            // A spec "key|Title" yields "Title". A spec with no '|' is used whole.
            return (displayName.indexOf("|") != -1 ? displayName.substring(displayName.indexOf("|") + 1) : displayName);
        }

        @Override
        public Fragment getItem(int position) {
            Fragment retFragment = null;
            String ts = tabSpecs[position];
            int limit = ts.indexOf("|");
            if (limit != -1)
                ts = ts.substring(0, ts.indexOf("|")); // the part before '|' is the feed key

            try {
                if (tabSpecs[position].indexOf("-news-vid.json") == -1) {
                    if (tabSpecs[position].startsWith("-Categories"))
                        return CategoryFragment.newInstance(language);
                    if (tabSpecs[position].startsWith("2-"))
                        return NewsFragment.newInstance(language + ts.substring(1), 2, fbPath);
                    if (tabSpecs[position].startsWith("-"))
                        return NewsFragment.newInstance(language + ts, (position == 2 ? 2 : 0), fbPath);
                }
                retFragment = LargeAdFragment.newInstance("");
            } catch (Exception ex) {

            }

            return retFragment;
        }
    }

    /**
     * An open drawer closes first. Any tab other than the first goes back to news. On the first
     * tab, a loaded and enabled ad is shown instead of exiting.
     */
    @Override
    public void onBackPressed() {

        if (drawerLayout.getVisibility() == View.VISIBLE && drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawers();
        } else {
            if (selectedTab > 0) {
                // Selecting the news item also runs the bottom-nav listener, which already calls
                // selectTab(0), so the call below then returns early as a repeat.
                bottomNavigation.setSelectedItemId(R.id.action_news);

                if (hasTabs) selectTab(0);
                else if (viewPager != null)
                    viewPager.setCurrentItem(0);
            } else {
                if (AdSettings.isAdLoaded(appContext) && PrefsHelper.isAdEnabled(appContext)) {
                    AdSettings.showAd(this);
                } else {
                    exitRequested = true;
                }
            }
            if (exitRequested) super.onBackPressed();
        }
    }

    /**
     * Applies the saved night mode before super.onCreate so the first inflation uses it. It then
     * resolves the language, reopens the shared database, picks the starting tab, builds the
     * layout and listeners, preloads an ad and subscribes to messaging.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        isDarkTheme = getSharedPreferences("TaPlus", MODE_PRIVATE).getBoolean(THEME, false);
        int val = isDarkTheme ? AppCompatDelegate.MODE_NIGHT_YES : AppCompatDelegate.MODE_NIGHT_NO;
        AppCompatDelegate.setDefaultNightMode(val);

        super.onCreate(savedInstanceState);

        appContext = getApplicationContext();
        instance = this;

        if (useSavedLanguage) language = "Eng";
        // With useSavedLanguage set, the stored "fav-lang" wins and "Eng" is the fallback.
        // Otherwise the field's default stays.
        language = (useSavedLanguage ? PrefsHelper.getString(appContext, "fav-lang", language) : language);

        initAnalytics();

        Bundle extras = getIntent().getExtras();
        // getInt gives 0 when "iTab" is absent.
        selectedTab = (extras != null ? extras.getInt("iTab") : 0);

        setContentView(R.layout.activity_home_page);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.colorPrimary));
        }


        homeContainer = findViewById(R.id.container_home);
        viewPager = (ViewPager) findViewById(R.id.viewpager_home);
        viewPager.setPageTransformer(true, new FadePageTransformer());

        CoordinatorLayout coordinatorLayout = (CoordinatorLayout) findViewById(R.id.main_content);

        // Find the toolbar view inside the activity layout
        toolbar = (Toolbar) findViewById(R.id.toolbar);

        // Sets the Toolbar to act as the ActionBar for this Activity window.
        // Make sure the toolbar exists in the activity and is not null
        setSupportActionBar(toolbar);

        // For example, "Tam" shows the fragment container and hides the pager, while a two-letter
        // code does the reverse.
        hasTabs = (language.length() > 2);

        homeContainer.setVisibility(hasTabs ? View.VISIBLE : View.GONE);
        viewPager.setVisibility(hasTabs ? View.GONE : View.VISIBLE);

        tabSpecs = appContext.getResources().getStringArray(R.array.tab_vibewn);

        try {
            // Updates the security provider through Google Play services. Any failure is ignored
            // so startup continues.
            com.google.android.gms.security.ProviderInstaller.installIfNeeded(getApplicationContext());
        } catch (Exception ex) {
        }

        toolbar.setOnClickListener(new View.OnClickListener() {
                                       @Override
                                       public void onClick(View view) {
                                           clickCount++;
                                           if (clickCount > 7) {
                                               ApiConfig.debugMode = !ApiConfig.debugMode;
                                           }
                                           if (canCycleTabs && hasTabs) {
                                               // Wraps around: with four tab keys, tab 3 moves to
                                               // 0.
                                               int tab = (selectedTab + 1) % tabKeys.length;
                                               selectTab(tab);
                                           }
                                       }
                                   }
        );

        toolbar.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returning false leaves the long press unconsumed, so the tap listener above also
                // runs when the finger lifts.
                if (isLoggedIn && hasTabs) {
                    useAltFeed = !useAltFeed;
                    tabsLoaded = false;
                    cachedConfig = null;
                    selectTab(0);
                }
                return false;
            }
        });


        drawerLayout = (DrawerLayout) findViewById(R.id.drawer);

        FileStore fs = new FileStore(appContext);

        ActionBar actionBar = getSupportActionBar();

        actionBar.setTitle(getResources().getString(R.string.app_titlebar));
        actionBar.setHomeButtonEnabled(true);

        setupDrawer();
        setupBottomNav();

        log("value: " + language + " " + appContext.getResources().getString(R.string.device_value) + " lang:" + language);

        log("i package oncreate " + isLoggedIn + " " + selectedTab + JsonValidator.getSummary(appContext, "-"));

        new AdSettings().loadAd(appContext, -1);

        // The token is fetched but discarded. Only the subscription to topic "tp" takes effect.
        FirebaseInstanceId.getInstance().getInstanceId().addOnSuccessListener(this, new OnSuccessListener<InstanceIdResult>() {
            @Override
            public void onSuccess(InstanceIdResult instanceIdResult) {
                instanceIdResult.getToken();
                FirebaseMessaging.getInstance().subscribeToTopic("tp");
            }
        });
    }

    Menu optionsMenu;

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        getMenuInflater().inflate(R.menu.app_settings, menu);

        // must have menu instance
        optionsMenu = menu;
        MenuItem item = menu.findItem(R.id.action_theme);
        // The light theme shows the time_night icon and the dark theme shows ic_night_theme.
        if (item!=null) {
            item.setIcon( !isDarkTheme ? R.drawable.time_night
                    : R.drawable.ic_night_theme);
        }

        optionsMenu.findItem(R.id.action_language).setVisible(useSavedLanguage || canCycleTabs);

        return true;
    }

    @Override
    public void onDestroy() {
        try {
            // analytics is static and shared between instances; a newer instance (the theme
            // restart) has opened its own, so only the latest instance closes it.
            if (instance == this) {
                analytics.close();
                analytics = null;
            }
        } catch (Exception ex) {
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // Take appropriate action for each action item click
        switch (menuItem.getItemId()) {
            // Setting selectedTab to 0 and clearing tabsLoaded stops selectTab from treating this
            // as a repeat. cachedConfig is kept, so the config is not reread.
            case R.id.action_share1:
                log("nin " + isLoggedIn);
                if (isLoggedIn) {
                    useAltFeed = !useAltFeed;
                    tabsLoaded = false;
                    selectedTab = 0;
                    selectTab(selectedTab);
                } else shareApp();
                break;
            case R.id.action_theme:
                isDarkTheme = !isDarkTheme;
                SharedPreferences.Editor editor = this.getSharedPreferences("TaPlus", MODE_PRIVATE).edit();
                editor.putBoolean(THEME, isDarkTheme);
                // commit writes synchronously, so onCreate in the restarted task reads the new
                // theme.
                editor.commit();

                // Restarting the task creates a new instance. The old one's onDestroy then sees it
                // is no longer the latest and leaves the database open.
                Intent i = Intent.makeRestartActivityTask(this.getComponentName());
                startActivity(i);
                break;

            case R.id.action_language:
                startActivity(new Intent(this, LanguageActivity.class));
                break;
            case R.id.action_feedback:
                sendFeedback();
                break;
            case R.id.action_rateus:
                this.openPlayStore(getApplicationContext().getPackageName());
                break;
            case R.id.action_settings:
                startActivity(new Intent(this, UserSettingActivity.class));
                this.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                break;
        }
        return super.onOptionsItemSelected(menuItem);
    }


    @Override
    protected void onPause() {
        // Public flag that callers can check before touching the UI while the activity is in the
        // background.
        isPaused = true;
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        isPaused = false;

        // Once cachedJson holds the file, this whole block is skipped on later resumes, for
        // example on returning from settings.
        if (cachedJson.length() < 3)
            try {
                cachedJson = new FileStore(appContext).read(configFileName);
                // This local shadows the field, so the field is untouched and selectTab still
                // decides by its own null check.
                JSONObject cachedConfig = new JSONObject(cachedJson);

                log("x tab start " + cachedConfig.getString("ibe-news-fb"));

                // read non config related fields as well
                if (cachedConfig.has(language + "-news-fb"))
                    PrefsHelper.putString(appContext, language + "-news-fb", cachedConfig.getString(language + "-news-fb"));
                PrefsHelper.putString(appContext, "One-news-fb", cachedConfig.getString("One-news-fb"));
                PrefsHelper.putString(appContext, "vid-news", cachedConfig.getString("vid-news"));
                PrefsHelper.putString(appContext, "ibe-news-fb", cachedConfig.getString("ibe-news-fb"));
                PrefsHelper.putString(appContext, "vi2-fbpath", cachedConfig.getString("vi2-fbpath"));

                log("x tab saved ");
            } catch (Exception ex) {
                log("error sj ba");
                ex.printStackTrace();
            } finally {
                log("error sj final " + hasTabs + " " + cachedJson);
                // On a first launch the read throws or returns a short string, so the config is
                // fetched. When a read succeeds but a required key is missing, the cached text is
                // still used to show the tab.
                if (cachedJson.length() < 3) fetchConfig(true);
                else if (hasTabs) selectTab(selectedTab);
                else setupAdapter();
            }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Adds a fixed placeholder entry so the saved state bundle always holds at least one
        // value.
        outState.putString("WORKAROUND_FOR_BUG_19917_KEY", "WORKAROUND_FOR_BUG_19917_VALUE");
        super.onSaveInstanceState(outState);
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
     * Feeds the app bar's behavior a synthetic, already-consumed nested fling with vertical
     * velocity -1000 and no target view, leaving the behavior to animate the bar. Nothing happens
     * when no behavior is attached.
     */
    public void collapseAppBar() {
        final CoordinatorLayout main = (CoordinatorLayout) findViewById(R.id.main_content);
        final AppBarLayout appBar = (AppBarLayout) findViewById(R.id.appbar);

        final CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) appBar.getLayoutParams();
        final AppBarLayout.Behavior behavior = (AppBarLayout.Behavior) layoutParams.getBehavior();

        if (behavior != null) {
            behavior.onNestedFling(main, appBar, null /*target*/, 0 /*velocityX*/,
                    -1000 /*velocityY*/, true /*consumed*/);
        }
    }

    /**
     * Builds a mailto intent to the address in the my_mailid resource, with the app name in the
     * subject, and lets the user pick a mail app.
     */
    void sendFeedback() {
        Intent feedbackIntent = new Intent(Intent.ACTION_SENDTO,
                Uri.fromParts("mailto", getResources()
                        .getString(R.string.my_mailid), null));
        feedbackIntent.putExtra(Intent.EXTRA_SUBJECT, "Feedback: "
                + getString(R.string.app_name));
        feedbackIntent.putExtra(Intent.EXTRA_TEXT, "");
        this.startActivity(Intent.createChooser(feedbackIntent, "Send Email..."));
    }

    /**
     * Closes any database left open by an earlier instance, ignoring errors, before opening a
     * fresh one. This is why onDestroy closes it only from the latest instance.
     */
    public void initAnalytics() {
        try {
            if (analytics != null) analytics.close();
        } catch (Exception ex) {
        }
        analytics = new ReminderDatabase(getApplicationContext());
        analytics.open();
    }

    /**
     * Sends plain text with the app name and the store URL from resources. It is started directly,
     * without a chooser.
     */
    void shareApp() {
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        // Text that will be shared
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Application for you!");
        shareIntent.putExtra(
                Intent.EXTRA_TEXT, "Recommended to Download, "
                        + getResources().getString(R.string.app_name)
                        + "\n"
                        + getString(R.string.play_store_url));

        shareIntent.setType("text/plain");
        startActivity(shareIntent);
    }
}
