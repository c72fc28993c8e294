/*
 * Turns a JSONArray of feed entries into RecyclerView rows. getItemViewType checks each entry's
 * keys to pick a numeric type, onCreateViewHolder inflates a matching layout and holder, and
 * onBindViewHolder fills the row by holder class. Scroll listeners added by the constructors set
 * the shared loading flag and call the LoadMoreListener when the user nears the end, and
 * resetLoading lets them fire again. A swiping card row shares currentPage, pageCount and
 * lastSwipeTime with a Timer-driven auto-advance task that stopTimer cancels. Tapping a news or
 * health row saves list data to a FileStore and opens PlayViewActivity, or WebNews when no article
 * rows are found.
 */
package app.feed;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import app.AppController;
import app.fragment.HomeCardPagerAdapter;
import app.fragment.NewsFragment;
import app.fragment.VideoListFragment;
import app.util.ApiConfig;
import app.util.DateParser;

import me.relex.circleindicator.CircleIndicator;
import com.android.binary.view.LoadMoreListener;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.app.FeedbackActivity;
import com.app.TamilActivity;
import com.calrelio.WebNews;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;
import com.fennero.tv.detail.PlayViewActivity;
import com.loopj.android.image.SmartImageView;
import com.loopj.android.image.FileStore;
import com.pasolabs.tamilnews.R;

import com.android.volley.VolleyError;
import app.prefs.AdSettings;
import app.prefs.PrefsHelper;
import app.prefs.ShareHelper;
import app.prefs.VideoPlayerLauncher;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The adapter has no holder type parameter, so onBindViewHolder tells rows apart with instanceof
 * checks and casts each holder before touching its views.
 */
public class FeedAdapter extends RecyclerView.Adapter {

    /**
     * Callbacks to the owning fragment. Retry rows call loadPage with a page number parsed from
     * the entry, and row taps pass getNextPageId to the detail screen as "nxt-id". Both
     * constructors store their fragment argument here, so those fragment classes must implement
     * this interface.
     */
    public interface PageListener {
        public void loadPage(int pageNumber);

        public String getNextPageId();
    }

    /**
     * Taken once from the AppController singleton. Only the ArticleHolder binding reads this
     * field; the other rows ask AppController for the loader again.
     */
    private ImageLoader imageLoader = AppController.getInstance().getImageLoader();
    /**
     * Review card progress, shared by the whole adapter rather than kept per row: 0 at first, 1
     * after the user answers yes to the first prompt, 2 after no. The two buttons act differently
     * in each state.
     */
    private int reviewState;
    /**
     * Passed to ApiConfig.fixEncoding and to the detail screen. Only the news-feed constructor
     * sets it to true; the video constructor leaves it false.
     */
    private boolean utf8;
    /**
     * Set when the review card's fade-out ends. From then on, getItemViewType stops returning type
     * 13 for "review-playstore" entries, so later binds send them to the next matching branch.
     */
    private boolean reviewDismissed;
    /**
     * When this is 2, object entries holding "desc" get the health layout (type 7) before the news
     * checks are reached.
     */
    private int listType;
    private Context context;
    /**
     * Created on the thread that builds the adapter. Timer ticks post through it so that the pager
     * changes happen on that thread instead of the Timer's background thread.
     */
    private Handler handler = new Handler();
    private LoadMoreListener loadMoreListener;
    private PageListener pageListener;
    /**
     * Scratch values that the scroll listeners refresh on each downward scroll.
     */
    private int totalItemCount, lastVisibleItem;
    private float titleTextSize, publisherTextSize;
    /**
     * prefetchThreshold sets how close to the end a load starts. zeroCounter is the pager's first
     * page and is never reassigned here, so it stays 0. sectionType is 11, 1 or 2 from the video
     * constructor and 0 in the news feed.
     */
    private int prefetchThreshold = 4, zeroCounter = 0, sectionType;
    private String section = "";
    /**
     * loading makes sure only one onLoadMore call is made until the owner calls resetLoading.
     * hdImages comes from the "hd-img" preference and is only set by the video constructor.
     */
    private boolean loading, hdImages;
    /**
     * The card pager's selected page and its page count, read by the auto-swipe task to decide
     * where to go next.
     */
    private int currentPage, pageCount;
    /**
     * Time of the last pager activity, in milliseconds. 0 means the auto-swipe task should restart
     * its countdown from its next tick.
     */
    private long lastSwipeTime;
    private ViewPager homePager;
    private ViewPager.OnPageChangeListener homePageListener;
    private HomeCardPagerAdapter homePagerAdapter = null;
    private Timer swipeTimer = null;

    /**
     * Entries are usually JSONObjects, but they can also be plain strings, which mark retry rows.
     * getItemViewType and the retry handler rely on that.
     */
    private JSONArray items;

    /**
     * News-feed constructor. Unlike the video constructor, it does not cap the list size, and it
     * stops the card timer whenever the first row scrolls away.
     */
    public FeedAdapter(Context context, JSONArray items, RecyclerView recyclerView, boolean loadMore, String section, int listType, NewsFragment pageListener) {
        this.items = items;
        this.context = context;
        this.listType = listType;
        this.pageListener = pageListener;
        this.loading = false;
        this.utf8 = true;
        this.section = section;

        final LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView list, int deltaX, int deltaY) {
                super.onScrolled(list, deltaX, deltaY);

                // Only downward scrolls are checked, and only when loadMore was requested at
                // construction.
                if (deltaY > 0 && loadMore) {
                    totalItemCount = layoutManager.getItemCount();
                    lastVisibleItem = layoutManager.findLastVisibleItemPosition();
                    // Example: with 20 rows and a threshold of 4, a load starts once the last
                    // visible position reaches 16 (20 <= 16 + 4). loading is set before the
                    // listener call, so it becomes true even when no listener is set.
                    if (!loading && (totalItemCount <= lastVisibleItem + prefetchThreshold)) {
                        loading = true;
                        if (loadMoreListener != null) {
                            loadMoreListener.onLoadMore();
                        }
                    }
                }

            }

            @Override
            public void onScrollStateChanged(RecyclerView list, int state) {
                super.onScrollStateChanged(list, state);

                // Once scrolling stops with the first row out of view, the card timer is
                // cancelled. Binding the card row again starts it again.
                if (state == RecyclerView.SCROLL_STATE_IDLE) {
                    if (layoutManager.findFirstVisibleItemPosition() > 0) {
                        stopTimer();
                    }
                }
            }

        });

        // Stable ids come from getItemId. Equal hash codes therefore give two rows the same id.
        setHasStableIds(true);
        // Applies the saved font offset, which defaults to 0, to both text sizes before any row is
        // bound.
        setFontOffset(PrefsHelper.getInt(context, "font-inx", 0));
    }

    /**
     * Video-list constructor. It also derives sectionType from the section name and reads the HD
     * image preference, so section must not be null here.
     */
    public FeedAdapter(Context context, JSONArray items, RecyclerView recyclerView, boolean loadMore, String section, int listType, VideoListFragment pageListener) {
        this.items = items;
        this.context = context;
        this.listType = listType;
        this.pageListener = pageListener;
        this.section = section;

        // Substring matches, checked in order. For example, a section containing "stories" gets 11
        // even if it also contains "op20", one containing only "op20" gets 1, and any other gets
        // 2.
        if (section.indexOf("stories") != -1) {
            sectionType = 11;
        } else if (section.indexOf("op20") != -1) {
            sectionType = 1;
        } else {
            sectionType = 2;
        }

        final LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView list, int deltaX, int deltaY) {
                super.onScrolled(list, deltaX, deltaY);

                if (deltaY > 0 && loadMore) {
                    totalItemCount = layoutManager.getItemCount();
                    lastVisibleItem = layoutManager.findLastVisibleItemPosition();
                    // Same rule as the news feed, except that loading stops once the list holds 300
                    // rows.
                    if (!loading && (totalItemCount <= lastVisibleItem + prefetchThreshold) && totalItemCount < 300) {
                        loading = true;
                        if (loadMoreListener != null) {
                            loadMoreListener.onLoadMore();
                        }
                    }
                }

            }

            @Override
            public void onScrollStateChanged(RecyclerView list, int state) {
                super.onScrollStateChanged(list, state);

                if (state == RecyclerView.SCROLL_STATE_IDLE) {

                    // In this list the timer is only stopped for sectionType 11 sections.
                    if (sectionType == 11 && layoutManager.findFirstVisibleItemPosition() > 0) {
                        stopTimer();
                    }
                }
            }
        });

        setHasStableIds(true);
        setFontOffset(PrefsHelper.getInt(context, "font-inx", 0));
        // Only the exact stored string "true" turns on HD images; any other value, or a missing
        // one, leaves them off.
        if (PrefsHelper.getString(context, "hd-img", "false").equals("true")) {
            hdImages = true;
        } else {
            hdImages = false;
        }
    }

    private void startAutoSwipe() {
        // Runs on the handler every 500 ms while the timer lives. It advances the pager once more
        // than the current card's delay has passed since the last swipe or user scroll. Any
        // exception, such as a missing TamilActivity.instance or a bad "delay" value, is caught
        // and that tick is skipped.
        final Runnable autoSwipeTask = new Runnable() {
            @Override
            public void run() {
                try {
                    int selectedTab = TamilActivity.instance.selectedTab;
                    // The default wait of 3200 ms between pages. A card can override it with its
                    // "delay" value, which is parsed as a number of milliseconds.
                    long delay = 3200;
                    JSONObject tempJson;
                    if (homePagerAdapter != null) {
                        tempJson = homePagerAdapter.getItemJson(currentPage);
                        if (tempJson.has("ad-banner")) {
                        }

                        if(tempJson.has("delay")){
                            delay = Long.parseLong(tempJson.getString("delay"));
                        }
                    }

                    // After onPageScrolled clears the time to 0, the first tick restarts the
                    // countdown here. A user drag therefore delays the next automatic swipe by a
                    // full delay.
                    if(lastSwipeTime==0){
                        lastSwipeTime = System.currentTimeMillis();
                    }

                    // No swipe happens while TamilActivity reports it is paused.
                    if (!TamilActivity.instance.isPaused && lastSwipeTime > 0 && System.currentTimeMillis() - lastSwipeTime > delay) {
                        lastSwipeTime = System.currentTimeMillis();

                        // Wraps around: with pageCount 4 and currentPage 3, the next page is 0.
                        // Otherwise it moves forward by one.
                        if(currentPage==pageCount-1){
                            currentPage = 0;
                        }else{
                            currentPage += 1;
                        }

                        homePager.setCurrentItem(currentPage, true);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };

        // A timer is only created when none exists, so binding the card row repeatedly does not
        // stack timers. After stopTimer clears the field, the next call creates a new one, because
        // a cancelled java.util.Timer cannot be scheduled again.
        if (swipeTimer == null) {
            stopTimer();
            swipeTimer = new Timer();
            // The first tick comes after 500 ms, then one every 500 ms. Each tick only hands the
            // runnable to the handler.
            swipeTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    handler.post(autoSwipeTask);
                }
            }, 500, 500);
        }
    }

    @Override
    public int getItemCount() {
        // A null array shows as an empty list instead of failing.
        return items != null ? items.length() : 0;
    }

    // Uses the hash code of the item at the given position as its id.
    @Override
    public long getItemId(int position) {
        long id = 0;

        try {
            // If get throws a JSONException, for example for an invalid index, the id falls back
            // to 0.
            id = items.get(position).hashCode();
        } catch (JSONException e) {
            return 0;
        }
        return id;
    }

    /**
     * Returns the named field of the object entry at the given position as text. A JSONException,
     * such as a missing key or an invalid index, gives "", so callers can test the result with
     * length(). Only JSONException is caught.
     */
    String getItemString(int position, String name) {

        String holder = "";

        try {
            holder = ((JSONObject) items.get(position)).getString(name).toString();
        } catch (JSONException e) {
            return "";
        }

        return holder;
    }

    /**
     * Called by the scroll rule. Without it, scrolling still sets loading, so nothing more is
     * requested until resetLoading is called.
     */
    public void setLoadMoreListener(LoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    void logEvent(String jsonMetrics) {
    }

    /**
     * Only swaps the backing array. The caller has to notify the RecyclerView afterwards so that
     * counts and bound rows match the new data.
     */
    public void setData(JSONArray items) {
        this.items = items;
    }

    /**
     * Checks keys in a fixed order, and the first match wins. For example, an entry with "desc"
     * and "po" but no "tbUrl" gives 1, an entry with only "ti" gives 8, and any entry with "tbUrl"
     * that matched nothing earlier gives 1. In list type 2, an entry with "desc" gives 7 before
     * those checks.
     */
    @Override
    public int getItemViewType(int position) {

        String selectedItem = "";

        try {
            selectedItem = items.get(position).toString();
            // Checked on the raw text before any object parsing. Short strings, or strings ending
            // in "ne", become retry rows. An empty object also matches, because its text "{}" is
            // two characters long.
            if (selectedItem.length() < 5 || selectedItem.endsWith("ne")) {
                return 2;
            }
            // For a plain string longer than four characters, this throws JSONException, and the
            // catch below decides the type.
            JSONObject tempObj = items.getJSONObject(position);

            if (tempObj.has("admob-br")) {
                return 14;
            }

            // "load-s" entries get type 0, which onCreateViewHolder turns into the progress-bar
            // row.
            if (tempObj.has("load-s")) {
                return 0;
            } else if (tempObj.has("item_img")) {
                return 10;
            } else if (tempObj.has("review-playstore") && !reviewDismissed) {
                return 13;
            } else if (tempObj.has("filmy-list-UAT")) {
                return 11;
            } else if (tempObj.has("filmy-list-UAT")) {
                return 12;
            } else if (tempObj.has("video-list-slr")) {
                return 6;
            } else if (tempObj.has("home-card-swipe")) {
                return 9;
            } else if (tempObj.has("i-twt")) {
                return 5;
            } else if (listType == 2 && (items.get(position) != null) && tempObj.has(
                "desc")) {
                return 7;
            } else if (tempObj.has("tbUrl") && position == -1) {
                return 15;
            } else if (!tempObj.has("tbUrl")) {
                if (tempObj.has("desc") && tempObj.has("po")) {
                    return 1;
                } else {
                    return 8;
                }
            } else {
                return 1;
            }
        } catch (NullPointerException e) {
            return 0;
        } catch (Exception e) {
            e.printStackTrace();
            if (selectedItem.indexOf("i-twt") != -1) {
                return 5;
            }
            return 0;
        }
    }

    // Create new views (invoked by the layout manager)
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Maps each type to a layout and holder. Types without a branch here, such as 0 and 10,
        // get the progress-bar row.
        if (viewType == 15) {
            View bottomBanner = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.row_smt_fullbanner, viewGroup, false);
            return new NewsHolder(bottomBanner);
        } else if (viewType == 1) {
            View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.row_smt_img_tit_sub, viewGroup, false);
            return new NewsHolder(view);
        } else if (viewType == 13) {
            View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.row_review_playstore, viewGroup, false);
            return new ReviewHolder(view);
        } else if (viewType == 9) {
            View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.layout_card_home, viewGroup, false);
            return new HomeCardHolder(view);
        } else if (viewType == 7) {
            View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.row_health_im_tit_sub, viewGroup, false);
            return new HealthHolder(view);
        } else if (viewType == 2) {
            View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.touch_to_retry_item, viewGroup, false);
            return new RetryHolder(view, pageListener);
        } else if (viewType == 5) {
            View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.view_twt_hz_scroller, viewGroup, false);
            return new TweetScrollerHolder(view);
        } else if (viewType == 6) {
            View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.view_video_scroller, viewGroup, false);
            return new VideoScrollerHolder(view);
        } else if (viewType == 8) {
            View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.row_no_format, viewGroup, false);
            return new NoFormatHolder(view);
        } else if (viewType == 11) {
            View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.view_scr_filmi, viewGroup, false);
            return new FilmiHolder(view);
        } else if (viewType == 14) {
            View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.row_native_ad, viewGroup, false);
            return new NativeAdHolder(view);
        } else {
            View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.progressbar_item, viewGroup, false);
            return new ProgressHolder(view);
        }
    }

    /**
     * Binds by holder class. Several holders need nothing at bind time. Note that the review card,
     * the card pager and the auto-swipe timer all write adapter-wide fields, so binding such a row
     * changes state shared by every row.
     */
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int position) {

        // Rows with no per-position content. The native ad row starts a fresh ad request each time
        // it is bound.
        if (viewHolder instanceof NoFormatHolder) {

        } else if (viewHolder instanceof NativeAdHolder) {

            ((NativeAdHolder) viewHolder).adView
                .loadAd(new com.google.android.gms.ads.AdRequest.Builder().build());

        } else if (viewHolder instanceof ReviewHolder) {

            // Runs on each bind of the review card, and the rating bar starts hidden until the
            // user answers yes.
            new AdSettings().resetCounters(context);
            ((ReviewHolder) viewHolder).ratingsBar.setVisibility(View.GONE);
            ((ReviewHolder) viewHolder).yesButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Yes button. State 0 shows the rating prompt and moves to state 1, state 1
                    // opens the app-store listing, and state 2 opens the feedback screen.
                    if (reviewState == 0) {

                        new AdSettings().incrementLaunchCount(context, 3);
                        reviewState = 1;
                        ((ReviewHolder) viewHolder).ratingsBar.setVisibility(View.VISIBLE);
                        ((ReviewHolder) viewHolder).titleText.setText(
                            context.getResources().getString(R.string.review1_txt));
                        ((ReviewHolder) viewHolder).yesButton.setText("OK, sure");
                        ((ReviewHolder) viewHolder).noButton.setText("No, thanks");

                    } else if (reviewState == 1) {

                        // The listing is found by this app's own package name.
                        final String appPackageName = context.getPackageName();

                        Uri uri = Uri.parse("market://details?id=" + appPackageName);
                        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                        goToMarket.addFlags(
                            Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);

                        // The rating choice is saved before the launch, so it is recorded even if
                        // no app can open either link.
                        AdSettings.saveRatePreference(context, true, 3);
                        // Tries the store app's URI scheme first, then falls back to a web page.
                        // If neither can be handled, the tap does nothing.
                        try {
                            context.startActivity(goToMarket);
                        } catch (ActivityNotFoundException e) {
                            try {
                                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(
                                    "http://play.google.com/store/apps/details?id=" +
                                        appPackageName)));
                            } catch (ActivityNotFoundException anfe2) {

                            }
                        }

                    } else if (reviewState == 2) {

                        // FLAG_ACTIVITY_NEW_TASK lets this start from a context that may not be an
                        // Activity.
                        Intent i = new Intent(context, FeedbackActivity.class);
                        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(i);

                    }

                }
            });

            ((ReviewHolder) viewHolder).noButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.d("", "Clicked " + reviewState);
                    // No button. In state 0, it saves a negative rating choice and switches the
                    // card to the feedback question (state 2). In any other state, it dismisses
                    // the card.
                    if (reviewState == 0) {

                        AdSettings.saveRatePreference(context, false, 3);
                        reviewState = 2;
                        ((ReviewHolder) viewHolder).titleText.setText(
                            context.getResources().getString(R.string.review2_txt));
                        ((ReviewHolder) viewHolder).yesButton.setText("OK, sure");
                        ((ReviewHolder) viewHolder).noButton.setText("No, thanks");

                    } else {

                        AlphaAnimation anim;

                        // Fades the card out over 500 ms. Once the fade ends, the card's height
                        // becomes 0 so that the empty space closes up.
                        anim = new AlphaAnimation(1f, 0f);
                        anim.setDuration(500);
                        anim.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {
                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                ((ReviewHolder) viewHolder).playstoreCard.getLayoutParams().height =
                                    0;
                                ((ReviewHolder) viewHolder).playstoreCard.requestLayout();
                                // From now on, every review entry is given another view type at
                                // its next bind.
                                reviewDismissed = true;
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {
                            }
                        });

                        ((ReviewHolder) viewHolder).playstoreCard.startAnimation(anim);

                    }
                }
            });

        } else if (viewHolder instanceof FilmiHolder) {

        } else if (viewHolder instanceof HomeCardHolder) {

            // The card pager gets a new HomeCardPagerAdapter on each bind. context must be a
            // TamilActivity, because its fragment manager is needed. A missing "home-card-swipe"
            // array or a failed cast is caught and only logged, leaving the row as it was.
            try {

                JSONObject object = items.getJSONObject(position);

                JSONArray cards = object.getJSONArray("home-card-swipe");

                View dashboardView = ((HomeCardHolder) viewHolder).dashboardView;

                homePager = (ViewPager) dashboardView.findViewById(R.id.home_pager_swiper);

                // The previous listener is removed first so that rebinding does not pile up
                // listeners on the same pager.
                homePager.removeOnPageChangeListener(homePageListener);
                // User dragging clears lastSwipeTime, scroll state changes stamp the current time,
                // and selection keeps currentPage in step. The auto-swipe task uses all three.
                homePager.addOnPageChangeListener(homePageListener = new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrollStateChanged(int state) {
                        lastSwipeTime = System.currentTimeMillis();
                    }

                    @Override
                    public void onPageScrolled(
                        int state, float positionOffset, int positionOffsetPixels) {
                        lastSwipeTime = 0;
                    }

                    @Override
                    public void onPageSelected(int position) {
                        currentPage = position;
                    }
                });

                homePagerAdapter = new HomeCardPagerAdapter(((TamilActivity) context).getSupportFragmentManager(),
                    cards);

                homePager.setAdapter(homePagerAdapter);
                // Keeps up to two pages on each side of the current page alive.
                homePager.setOffscreenPageLimit(2);
                // Each bind returns the pager to page 0 and resets currentPage to match, so the
                // auto-swipe count starts again from the first card.
                homePager.setCurrentItem(zeroCounter);

                currentPage = 0;
                pageCount = homePagerAdapter.getCount();

                CircleIndicator indicator =
                    (CircleIndicator) dashboardView.findViewById(R.id.indicator);
                indicator.setViewPager(homePager);

                // Auto-swipe only starts when the entry carries an "auto-swipe" key. The key's
                // value is ignored.
                if (object.has("auto-swipe")) {
                    startAutoSwipe();
                }

                Log.d("", "max page " + pageCount + " " + homePagerAdapter.getCount());

            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (viewHolder instanceof VideoScrollerHolder) {

            // Builds a horizontal list of the entry's "video-list-slr" array. If "vid-ti" or any
            // other key is missing, the exception skips the rest of the bind.
            try {

                JSONObject actualObject = items.getJSONObject(position);
                // An empty title hides the header view instead of leaving a blank line.
                String videoHeader = actualObject.getString("vid-ti");

                ((VideoScrollerHolder) viewHolder).titleView.setText(videoHeader);
                ((VideoScrollerHolder) viewHolder).titleView.setVisibility(
                    (videoHeader.length() == 0) ? View.GONE : View.VISIBLE);

                ((VideoScrollerHolder) viewHolder).videoList
                    .setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
                ((VideoScrollerHolder) viewHolder).videoList.setAdapter(
                    new VideoListAdapter(context, actualObject.getJSONArray("video-list-slr"),
                        actualObject.getBoolean("single-line")));

            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (viewHolder instanceof TweetScrollerHolder) {

        } else if (viewHolder instanceof HealthHolder) {

            // Spaces are replaced with %20 so that the poster URL can be requested.
            String thumb = getItemString(position, "po").replaceAll(" ", "%20");
            String timeStamp = getItemString(position, "dt");
            String category = getItemString(position, "ca");
            final String videoId = getItemString(position, "yt");
            final String wallpaperUrl = getItemString(position, "url");

            ((HealthHolder) viewHolder).titleText
                .setTextSize(TypedValue.COMPLEX_UNIT_SP, titleTextSize);
            ((HealthHolder) viewHolder).titleText.setText(
                Html.fromHtml(ApiConfig.fixEncoding(getItemString(position, "ti"), utf8)));

            // Converts the "dt" text into a relative label measured against DateParser's
            // Pacific-time clock. The position is passed along too.
            timeStamp = DateParser.elapsedLabel(DateParser.parseRfcDate(timeStamp),
                DateParser.pacificNow(), position);
            ((HealthHolder) viewHolder).subTitleText
                .setTextSize(TypedValue.COMPLEX_UNIT_SP, publisherTextSize);
            ((HealthHolder) viewHolder).subTitleText.setText(
                "" + ApiConfig.fixEncoding(getItemString(position, "publisher"), utf8));

            try {
                ((HealthHolder) viewHolder).timeStampText
                    .setTextSize(TypedValue.COMPLEX_UNIT_SP, publisherTextSize);
                ((HealthHolder) viewHolder).timeStampText.setText(timeStamp);
            } catch (Exception e) {

            }

            ((HealthHolder) viewHolder).thumb.setImageUrl(thumb, AppController.getInstance()
                .getImageLoader());

            // The long-press hook is only attached for logged-in users. It pads the image, tags
            // the entry in place with "iTab" 4, and passes its JSON to logEvent.
            if (TamilActivity.instance.isLoggedIn) {
                ((HealthHolder) viewHolder).thumb.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        try {

                            v.setPadding(20, 20, 20, 20);
                            JSONObject act = items.getJSONObject(position);
                            act.put("iTab", 4);
                            logEvent(act.toString());

                        } catch (Exception e) {

                        }

                        return false;
                    }
                });
            }

            ((HealthHolder) viewHolder).metaView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    try {

                        // Sharing first captures the thumbnail view, then shares the title text. A
                        // short video link is added only when the entry has a "yt" id. For
                        // example, id "abc" appends a newline, ApiConfig.YOUTUBE_SHORT_BASE and
                        // "abc". Any failure is swallowed.
                        new ShareHelper().captureView(((HealthHolder) viewHolder).thumb, context);

                        new ShareHelper().shareText(context, "Recommened for You!",
                            ((HealthHolder) viewHolder).titleText.getText()
                                .toString() +
                                (videoId.length() > 0 ? "\n" + ApiConfig.YOUTUBE_SHORT_BASE + videoId
                                    : ""), true);

                    } catch (Exception e) {

                    }

                }

            });

        } else if (viewHolder instanceof NewsHolder) {

            // Thumbnail choice: "tbUrl" is used unless it is shorter than 10 characters, in which
            // case "po" is used. For example, an empty "tbUrl" means "po" is used.
            String thumb = getItemString(position, "tbUrl").replaceAll(" ", "%20");

            if (thumb.length() < 10) {
                thumb = getItemString(position, "po").replaceAll(" ", "%20");
            }

            if (hdImages || position == 0) {
                String poster = getItemString(position, "po").replaceAll(" ", "%20");
                if (poster.length() > 10) {
                    if (!poster.startsWith("http")) {
                        thumb = "http:" + poster;
                    } else {
                        thumb = poster;
                    }
                }

                // If both fields gave nothing, "tbUrl" is read once more.
                if (thumb.length() == 0) {
                    thumb = getItemString(position, "tbUrl").replaceAll(" ", "%20");
                }

                // Every "small" in the URL becomes "large", including any inside the host or file
                // name.
                thumb = thumb.replaceAll("small", "large");

            }

            String timeStamp = getItemString(position, "dt");

            ((NewsHolder) viewHolder).titleText
                .setTextSize(TypedValue.COMPLEX_UNIT_SP, titleTextSize);
            ((NewsHolder) viewHolder).titleText.setText(
                Html.fromHtml(ApiConfig.fixEncoding(getItemString(position, "ti"), utf8)));

            timeStamp = DateParser.elapsedLabel(DateParser.parseRfcDate(timeStamp),
                DateParser.pacificNow(), position);

            ((NewsHolder) viewHolder).subTitleText.setText(
                ApiConfig.fixEncoding(getItemString(position, "publisher"), utf8));
            ((NewsHolder) viewHolder).subTitleText
                .setTextSize(TypedValue.COMPLEX_UNIT_SP, publisherTextSize);
            ((NewsHolder) viewHolder).subTitleText.setVisibility(
                (getItemString(position, "publisher").length() > 0) ? View.VISIBLE : View.GONE);

            // Failures while setting the time label are swallowed, so the rest of the row still
            // binds.
            try {
                ((NewsHolder) viewHolder).timeStampText.setText(timeStamp);
                ((NewsHolder) viewHolder).timeStampText
                    .setTextSize(TypedValue.COMPLEX_UNIT_SP, publisherTextSize);
            } catch (Exception e) {

            }

            // A separate request for the same URL whose listener only logs when no bitmap came
            // back. The NetworkImageView below loads the image that is shown.
            AppController.getInstance().getImageLoader().get(thumb,
                new ImageLoader.ImageListener() {
                    @Override
                    public void onResponse(ImageLoader.ImageContainer response, boolean arg1) {
                        if (response.getBitmap() == null) {
                            Log.d("", "failed " + (position - 1));
                        }
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {

                    }
                });
            ((NewsHolder) viewHolder).thumb.setImageUrl(thumb, AppController.getInstance()
                .getImageLoader());

            // Only the first row hooks the ad view. When an ad loads, the time is saved under
            // "ad-news-ms". If the layout has no ad view, findViewById returned null and the
            // resulting exception is swallowed.
            if (position == 0) {

                try {
                    ((NewsHolder) viewHolder).adView.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {
                        }

                        @Override
                        public void onAdFailedToLoad(int errorCode) {
                        }

                        @Override
                        public void onAdLeftApplication() {
                        }

                        @Override
                        public void onAdLoaded() {
                            PrefsHelper.putLong(context, "ad-news-ms", System.currentTimeMillis());

                            Log.d("", "ad banner loaded");
                        }

                        @Override
                        public void onAdOpened() {
                        }
                    });
                } catch (Exception e) {

                }

            }

        } else if (viewHolder instanceof RetryHolder) {

            ((RetryHolder) viewHolder).retryView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    Log.d("", "Click on retry 0");

                    // Defaults to page 0. If parsing fails, loadPage is still called with 0.
                    int pageNo = 0;
                    try {
                        // The retry entry is read as a string and split on "#". A single token is
                        // the page number itself; otherwise the third token is used. For example,
                        // "3" gives 3 and "a#b#5" gives 5, while a two-token string fails and
                        // falls back to 0.
                        String[] splitVal = ApiConfig.splitTokens(items.getString(position), "#");
                        Log.d("", "1 on PAGE " + items.getString(position) + " pno:0" +
                            " /SCAC: " + sectionType);
                        if (splitVal.length == 1) {

                            pageNo = Integer.parseInt(splitVal[0]);

                        } else {

                            pageNo = Integer.parseInt(splitVal[2]);

                        }

                    } catch (Exception e) {
                        Log.d("", "PAGE ERROR");
                    }

                    pageListener.loadPage(pageNo);
                }
            });

        } else if (viewHolder instanceof ArticleHolder) {

            ((ArticleHolder) viewHolder).titleText.setText(
                Html.fromHtml(ApiConfig.cleanText(getItemString(position, "ti"))));

            ((ArticleHolder) viewHolder).dateText.setText(DateParser.elapsedLabel(
                DateParser.parseRfcDate(getItemString(position, "dt")), DateParser.pacificNow(),
                position));

            // The video id decides three things: whether the section marker shows, whether the
            // thumbnail comes from ApiConfig.thumbnailUrl(id, 2) instead of "po", and whether a
            // tap opens the video player.
            final String videoId = getItemString(position, "yt");
            ((ArticleHolder) viewHolder).sectionView.setVisibility(
                (videoId.length() == 0) ? View.GONE : View.VISIBLE);

            String imageUrl =
                (videoId.length() > 0) ? ApiConfig.thumbnailUrl(videoId, 2) : getItemString(position, "po");
            ((ArticleHolder) viewHolder).thumbView.setImageUrl(imageUrl, imageLoader);

            ((ArticleHolder) viewHolder).thumbView.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            if (videoId.length() > 0) {

                                new VideoPlayerLauncher().openPlayer(context, videoId,
                                    ApiConfig.cleanText(getItemString(position, "ti")));
                            }
                        } catch (Exception e) {
                        }

                    }
                });

        } else if (viewHolder instanceof ProgressHolder) {
            ((ProgressHolder) viewHolder).progressBar.setIndeterminate(true);
        }

    }

    /**
     * Cancelling and then clearing the field lets startAutoSwipe create a fresh timer the next
     * time a card row is bound. Errors are swallowed.
     */
    public void stopTimer() {
        Log.d("", "Timer task Cancelled!");
        try {
            if (swipeTimer != null) {
                swipeTimer.cancel();
            }
            swipeTimer = null;
            System.gc();
        } catch (Exception e) {

        }
    }

    public JSONArray getData() {
        return items;
    }

    /**
     * Sizes in sp are the resource value plus the offset. For example, a title resource of 16 and
     * an offset of 2 give 18 sp. New sizes only show on rows bound after this call.
     */
    public void setFontOffset(int fontValue) {
        titleTextSize = context.getResources().getInteger(R.integer.listNewsTitle) + fontValue;
        publisherTextSize = context.getResources().getInteger(R.integer.listPublisher) + fontValue;
    }

    public boolean isLoading() {
        return loading;
    }

    /**
     * Called by the owner once a page has arrived or failed, so that the scroll rule can trigger
     * the next load.
     */
    public void resetLoading() {
        this.loading = false;
    }

    /**
     * Lets the owner block scroll-triggered loads while it runs its own request.
     */
    public void markLoading() {
        this.loading = true;
    }

    /**
     * The rating prompt card. Its button text and visibility are changed in place by the click
     * handlers in onBindViewHolder.
     */
    public class ReviewHolder extends RecyclerView.ViewHolder {

        private TextView titleText;
        private TextView yesButton;
        private TextView noButton;
        private View ratingsBar;
        private View playstoreCard;

        public ReviewHolder(View itemView) {
            super(itemView);
            playstoreCard = itemView.findViewById(R.id.viewCardPlaystore);

            titleText = (TextView) itemView.findViewById(R.id.idTextTitle);
            yesButton = (TextView) itemView.findViewById(R.id.idYes);
            noButton = (TextView) itemView.findViewById(R.id.idNo);
            ratingsBar = itemView.findViewById(R.id.ratingsBar);
        }

    }

    private class NewsHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        // Your holder should contain a member variable
        // for any view that will be set as you render a row
        private TextView titleText, subTitleText, timeStampText;
        private NetworkImageView thumb;
        private AdView adView;

        // We also create a constructor that accepts the entire item row
        // and does the view lookups to find each subview
        public NewsHolder(View itemView) {
            // Stores the itemView in a public final member variable that can be used
            // to access the context from any ViewHolder instance.
            super(itemView);

            // The whole row is the tap target, and it opens the article screen.
            itemView.setOnClickListener(this);

            thumb = (NetworkImageView) itemView.findViewById(R.id.thumb);
            titleText = (TextView) itemView.findViewById(R.id.title);
            subTitleText = (TextView) itemView.findViewById(R.id.sub_title);
            timeStampText = (TextView) itemView.findViewById(R.id.timeStamp);
            itemView.findViewById(R.id.metaView);
            adView = (AdView) itemView.findViewById(R.id.adView);
            itemView.findViewById(R.id.lineBreak);
        }

        @Override
        public void onClick(View v) {
            // Collects only the entries that have "desc" and works out where the tapped row sits
            // among them.
            final int selectedPosition = getAdapterPosition();
            JSONArray array = new JSONArray();
            int selection = selectedPosition;
            try {
                JSONArray temp = items;
                // If the first entry is a plain string, it is treated as an empty object here, so
                // offset becomes 1.
                String string = temp.getString(0).toString();

                JSONObject firstItem = string.startsWith("[") ? new JSONObject() : items.getJSONObject(0);
                // A leading row that is not an article is left out of the list
                int offset = 0;
                // Offset stays 0 only when the first entry is an article: it has "desc", its text
                // is at least 3 characters, and it contains neither "home-card-swipe" nor
                // "admob-br".
                if (!(
                    firstItem.has("desc") && string.length() >= 3 && string.indexOf("home-card-swipe") == -1 &&
                        string.indexOf("admob-br") == -1)) {
                    offset = 1;
                }

                // Example: for rows [card, a, b, c], where a, b and c have "desc", offset is 1.
                // Tapping position 2 (b) finds b at index 1 of the three gathered entries. If the
                // tapped row has no "desc", the position minus the offset is kept.
                selection = selectedPosition - offset;
                // A string entry makes getJSONObject throw, which ends the loop; entries gathered
                // before it are kept.
                for (int i = offset; i < items.length(); i++) {

                    JSONObject actualObject = items.getJSONObject(i);
                    if (actualObject != null && actualObject.has("desc")) {
                        // the tapped row's index in the filtered list
                        if (i == selectedPosition) selection = array.length();
                        array.put(actualObject);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            Log.d("",
                "selection size:" + items.length() + " " + section + " " +
                    selection);

            Bundle param = new Bundle();
            // The filtered list and section are saved to files instead of being put in the Intent,
            // and the detail screen gets only the index and paging extras.
            new FileStore(context).save("page-data", array.toString());
            new FileStore(context).save("section", section);
            param.putString("nxt-id", pageListener.getNextPageId());
            param.putString("category", section);
            param.putBoolean("utf8", utf8);
            param.putInt("position", selection);

            Intent i = new Intent(context, PlayViewActivity.class);
            i.putExtras(param);
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);

            // No article entries were found, so the tapped entry's "ti" and "url" open the web
            // view instead. If either is missing, those extras are simply not set.
            if (array.length() < 1) {

                i = new Intent(context, WebNews.class);

                try {
                    param.putString("title",
                        items.getJSONObject(selectedPosition).getString("ti"));
                    param.putString("url",
                        items.getJSONObject(selectedPosition).getString("url"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                i.putExtras(param);
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);

                context.startActivity(i);

            } else {
                context.startActivity(i);
            }

        }
    }

    private class HealthHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        // Your holder should contain a member variable
        // for any view that will be set as you render a row
        private TextView titleText, subTitleText, timeStampText;
        private NetworkImageView thumb;
        private View metaView;

        // We also create a constructor that accepts the entire item row
        // and does the view lookups to find each subview
        public HealthHolder(View itemView) {
            // Stores the itemView in a public final member variable that can be used
            // to access the context from any ViewHolder instance.
            super(itemView);

            // Tapping a health row opens the detail screen. Unlike news rows, it saves the whole
            // unfiltered array and passes the raw adapter position.
            itemView.setOnClickListener(this);

            thumb = (NetworkImageView) itemView.findViewById(R.id.thumb);
            titleText = (TextView) itemView.findViewById(R.id.title);
            subTitleText = (TextView) itemView.findViewById(R.id.sub_title);
            timeStampText = (TextView) itemView.findViewById(R.id.timeStamp);
            metaView = itemView.findViewById(R.id.metaView);
        }

        @Override
        public void onClick(View v) {
            Log.d(" ", "selection Na: " + section + " " + utf8);

            final int selectedPosition = getAdapterPosition();

            Bundle param = new Bundle();
            JSONArray array = new JSONArray();
            try {
                array.put(items.getJSONObject(selectedPosition));
                items.getJSONObject(selectedPosition).toString();
            } catch (JSONException e) {
            }

            // The saved "page-data" is the full items array, including any non-article rows, so
            // "position" counts those rows too.
            new FileStore(context).save("page-data", items.toString());
            new FileStore(context).save("section", section);
            param.putString("nxt-id", pageListener.getNextPageId());
            param.putString("category", section);
            param.putBoolean("utf8", utf8);
            param.putInt("position", selectedPosition);

            Intent i = new Intent(context, PlayViewActivity.class);
            i.putExtras(param);
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(i);
        }
    }

    private class HomeCardHolder extends RecyclerView.ViewHolder {

        protected View dashboardView;

        public HomeCardHolder(View row) {
            super(row);

            // Container in which the binding finds the pager and its page indicator.
            dashboardView = row.findViewById(R.id.dashboard);

        }
    }

    public static class NoFormatHolder extends RecyclerView.ViewHolder {

        public NoFormatHolder(View view) {
            super(view);

        }
    }

    public static class TweetScrollerHolder extends RecyclerView.ViewHolder {

        public TweetScrollerHolder(View view) {
            super(view);

            SmartImageView imageView = (SmartImageView) view.findViewById(R.id.thumb);
            ImageView imageViewBlur = (ImageView) view.findViewById(R.id.ivBlur);
            TextView pageSize = (TextView) view.findViewById(R.id.pageSize);

        }
    }

    public static class VideoScrollerHolder extends RecyclerView.ViewHolder {

        public RecyclerView videoList;
        public TextView titleView;

        public VideoScrollerHolder(View view) {
            super(view);

            View touchView = view.findViewById(R.id.touchToVideoScroll);

            videoList = (RecyclerView) view.findViewById(R.id.recycler_view);
            titleView = (TextView) view.findViewById(R.id.sectionTitle);

        }
    }

    public static class RetryHolder extends RecyclerView.ViewHolder {

        public View retryView;

        public RetryHolder(View view, PageListener pageListener) {
            super(view);

            // The tappable area whose click handler asks the fragment to reload a page.
            retryView = view.findViewById(R.id.touchToRetry);
        }
    }

    public class FilmiHolder extends RecyclerView.ViewHolder {

        public FilmiHolder(View view) {
            super(view);

            RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);

        }
    }

    public static class ProgressHolder extends RecyclerView.ViewHolder {

        public ProgressBar progressBar;

        public ProgressHolder(View view) {
            super(view);

            // Set to indeterminate at bind time, so it spins until the row is replaced.
            progressBar = (ProgressBar) view.findViewById(R.id.progressBar1);

        }
    }

    /**
     * Holds the title, date, video marker and thumbnail views used by the ArticleHolder branch of
     * onBindViewHolder.
     */
    private class ArticleHolder extends RecyclerView.ViewHolder {
        protected TextView titleText;
        protected TextView dateText;
        protected View sectionView;
        private NetworkImageView thumbView;

        protected ArticleHolder() {
            super(null);
        }

    }

    private class NativeAdHolder extends RecyclerView.ViewHolder {
        private AdView adView;

        public NativeAdHolder(View view) {
            super(view);
            // The ad container that receives a new AdRequest each time this row is bound.
            adView = (AdView) view.findViewById(R.id.nativeExAds);
        }

    }

}
