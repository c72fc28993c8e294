/*
 * Shows a swipeable list of stories stored as a JSON array, and grows it batch by batch from the
 * network as the reader nears the end. newInstance stores its arguments in static fields that
 * onCreate then reads, so it must run before the fragment is created. onCreate loads the array
 * from the file store, and the nested adapter builds one child fragment per array entry. When a
 * page near the end is selected, a short progress marker object is appended, and fetchApiPage or
 * fetchRemotePage requests the next batch, replacing that marker with the results or with a retry
 * marker. The loading flag, lastPosition and the static nextCursor are shared by the page listener
 * and both request callbacks.
 */
package com.fennero.tv.detail;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import app.AppController;

import com.android.volley.toolbox.JsonObjectRequest;
import com.app.TamilActivity;
import com.loopj.android.image.FileStore;
import com.pasolabs.tamilnews.R;

import app.util.ApiConfig;
import app.util.FadePageTransformer;
import app.prefs.PrefsHelper;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PagerFragment extends Fragment {
    private static boolean utf8Enabled;
    private int lastPosition;

    /**
     * Set by newInstance and shared by all instances; pageSize chooses which stored file onCreate
     * reads, and onCreate then overwrites it with the loaded entry count.
     */
    static int startPage = 0, pageSize;
    /**
     * Paging cursor for the next request: an empty value stops further loading in onPageSelected,
     * and each successful response replaces it.
     */
    static String nextCursor = "";

    /**
     * The returned fragment gets no arguments bundle; the values travel only through the static
     * fields, so a later call changes them for any instance created afterwards.
     */
    public static PagerFragment newInstance(int page, int _pageSize, String _nextCursor, boolean _utf8Enabled) {
        startPage = page;
        pageSize = _pageSize;
        nextCursor = _nextCursor;
        utf8Enabled = _utf8Enabled;
        return new PagerFragment();
    }

    private ViewPager viewPager;
    private PageAdapter adapter;
    private JSONArray items = new JSONArray();
    private Context context = null;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        log("Onview");
        View view = inflater.inflate(R.layout.activity_item_title_white_bg, container, false);

        viewPager = (ViewPager) view.findViewById(R.id.viewpager);
        adapter = new PageAdapter(getChildFragmentManager());
        viewPager.setAdapter(adapter);
        // startPage must fall inside the array loaded in onCreate, which runs before onCreateView.
        viewPager.setCurrentItem(startPage);
        viewPager.setPageTransformer(true, new FadePageTransformer());


        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                log("cate :" + PlayViewActivity.category + " " + position + " " + loading + " id:" + nextCursor);
                // For categories containing this substring or starting with "all", reaching the
                // last page while there are fewer than 26 pages only records the position and
                // loads nothing.
                if (PlayViewActivity.category.indexOf("o11fsp20") != -1 || PlayViewActivity.category.startsWith("all")) {
                    if (position == items.length() - 1 && viewPager.getAdapter().getCount() < 26) {
                        log("last addition");
                        lastPosition = position;
                        return;
                    }
                }
                // Near the end of the list: append a progress page and load the next batch
                if (PlayViewActivity.category.startsWith("all") == false)
                        if (position == items.length() - 3 && position < 400 && lastPosition < position) {
                            // The loading flag blocks a second request while one is in flight, and
                            // a trailing retry marker means the last fetch failed and waits for
                            // reloadPage.
                            if (loading == false && lastItemFailed() == false) {
                                log("dymanic add " + PlayViewActivity.category + " nid:" + nextCursor);
                                if (nextCursor.length() > 0) appendProgressPage(position);
                            }
                        }
                // Recorded on every selection so the next call can tell forward swipes from
                // backward ones.
                lastPosition = position;

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });


        return view;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        try {
            log("page size:" + pageSize + " id:" + nextCursor);
            context = getActivity().getApplicationContext();
            FileStore fileStore = new FileStore(context);
            // A pageSize of 1 reads the file with the -1 suffix; a read or parse failure leaves
            // items empty, which the check below handles.
            items = new JSONArray(fileStore.read("page-data" + (pageSize == 1 ? "-1" : "")));
            pageSize = items.length();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // With nothing to show, the stored data is cleared and the app restarts at TamilActivity;
        // the new-task flag is needed because the start uses the application context.
        if (items.length() == 0) {
            new FileStore(context).clear();
            Intent intent = new Intent(context, TamilActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            getActivity().finish();
        }


    }

    void log(String str) {
        com.android.binary.view.Logger.log("tab-sw:" + str);
    }

    /**
     * The marker's serialized form is short enough for the adapter to show it as a
     * StoryFetchingFragment.
     */
    void appendProgressPage(int position) {
        log("PROGRESS - PAGE inserted " + position + " cate:" + PlayViewActivity.category);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("tagName", "prog-" + position);
        } catch (JSONException e) {
        }
        items.put(jsonObject);
        adapter.notifyDataSetChanged();
        int pageNo = items.length() - 1;
        // The batch number assumes ten entries per batch: with 20 stories the marker makes 21
        // entries, so pageNo is 20 / 10 + 1 = 3.
        pageNo = pageNo / 10 + 1;
        // Categories ending in .json go to the key-ordered store; all others use the API URL with
        // the cursor.
        if (PlayViewActivity.category.endsWith(".json")) fetchRemotePage(pageNo);
        else fetchApiPage(pageNo);
    }

    void fetchApiPage(final int page) {
        // Page 1 puts the number itself in the path; later pages put the cursor that the previous
        // response returned as nxt.
        String url = ApiConfig.baseUrl + PlayViewActivity.category + "/" + ((page == 1) ? page : nextCursor);
        log("Fetching..." + page + " " + url);
        loading = true;
        JsonObjectRequest req = new JsonObjectRequest(Request.Method.GET, url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            JSONArray jArray = response.getJSONArray("list");
                            nextCursor = response.getString("nxt");
                            // Drops the trailing progress marker before appending, so the pager
                            // count shrinks by one and then grows by the batch size.
                            items.remove(items.length() - 1);
                            int len = jArray.length();
                            for (int i = 0; i < len; i++) {
                                items.put(jArray.get(i));
                            }
                            adapter.notifyDataSetChanged();
                            log("Data Loaded for next swipe ");

                        } catch (Exception e) {
                        }
                        // Cleared whether or not parsing succeeded; if getJSONArray or getString
                        // throws, the progress marker stays as the last entry.
                        loading = false;
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Replaces the progress marker with a retry-<page> marker, which lastItemFailed
                // detects so that no further automatic loads start.
                items.remove(items.length() - 1);
                JSONObject jsonObject = new JSONObject();
                try {
                    loading = false;
                    jsonObject.put("tagName", "retry-" + page);
                    items.put(jsonObject);
                    adapter.notifyDataSetChanged();

                } catch (Exception e) {
                }
            }
        });


        AppController.getInstance().addToRequestQueue(req);
    }

    @Override
    public void onPause() {
        // Any request started by fetchRemotePage is passed to cancel() before the superclass call.
        // Requests from fetchApiPage are not held here.
        if (pendingRequest != null) pendingRequest.cancel();
        super.onPause();
    }

    private boolean loading;

    void fetchRemotePage(int page) {
        // The first three characters pick the preference key for the store base URL, so the
        // category must be at least three characters long.
        String prefix = PlayViewActivity.category.substring(0, 3);
        String storeBase = PrefsHelper.getString(context, prefix + "-news-fb", "vibe/");
        // Asks for the last 11 entries ordered by key.
        String url = storeBase + PlayViewActivity.category + "?orderBy=\"$key\"&limitToLast=11";
        // For prefixes starting with i that have no stored base of their own, the ibe base is used
        // instead of the vibe/ default.
        if (prefix.startsWith("i") == true && PrefsHelper.getString(context, prefix + "-news-fb", "").length() == 0) {
            storeBase = PrefsHelper.getString(context, "ibe-news-fb", "");
            url = storeBase + PlayViewActivity.category + "?orderBy=\"$key\"&limitToLast=11";
        }
        // Later pages are bounded at the cursor key saved from the previous batch.
        if (page > 1) url += "&endAt=\"" + nextCursor + "\"";
        log("Fetching/.json:" + page + " " + prefix + " ca:" + PlayViewActivity.category);
        loading = true;
        pendingRequest = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    JSONArray jArray = ApiConfig.extractSortedItems(response, page, "tabnews");
                    // The next cursor is read from the static ApiConfig.lastKey after
                    // extractSortedItems runs.
                    nextCursor = ApiConfig.lastKey;
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("tagName", "loaded");
                    boolean onMarkerPage = false;
                    // Unlike fetchApiPage, the progress marker is overwritten in place with a
                    // loaded marker instead of being removed, so the entry count does not shrink
                    // and the positions of pages already built stay the same.
                    items.put(items.length() - 1, jsonObject);

                    // Checked before appending: if the reader is sitting on a marker page and any
                    // stories arrived, the pager then moves one page forward.
                    onMarkerPage = items.getJSONObject(lastPosition).has("tagName");
                    int len = jArray.length();
                    for (int i = 0; i < len; i++) {
                        items.put(jArray.get(i));
                    }
                    adapter.notifyDataSetChanged();
                    if (onMarkerPage == true && jArray.length() > 0) {
                        viewPager.setCurrentItem(lastPosition + 1);
                    }

                    log("Data Loaded nswipe");

                } catch (Exception e) {
                }
                loading = false;
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Same retry handling as fetchApiPage: the progress marker is swapped for
                // retry-<page>.
                items.remove(items.length() - 1);
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("tagName", "retry-" + page);
                } catch (JSONException e) {
                }
                items.put(jsonObject);

                adapter.notifyDataSetChanged();
                loading = false;
            }
        });
        AppController.getInstance().addToRequestQueue(pendingRequest);


    }

    @Override
    public void onResume() {

        super.onResume();
    }

    /**
     * Expects the last entry to be a retry marker; it is swapped for a progress marker, and the
     * given page number is passed unchanged to the fetch method for the category.
     */
    public void reloadPage(int pageNo) {
        items.remove(items.length() - 1);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("tagName", "prog-" + pageNo);
        } catch (JSONException e) {
        }
        items.put(jsonObject);
        adapter.notifyDataSetChanged();
        if (PlayViewActivity.category.endsWith(".json")) fetchRemotePage(pageNo);
        else fetchApiPage(pageNo);
    }

    @Override
    public void onStart() {
        super.onStart();
    }    @Override
    public void onStop() {
        super.onStop();
    } private JsonObjectRequest pendingRequest;

    /**
     * Set to the fragment most recently created in onCreate.
     */
    static PagerFragment instance;

    /**
     * Tests the last entry's serialized text for the substring retry; on an empty array
     * getJSONObject throws, and the result is false.
     */
    boolean lastItemFailed() {
        try {
            JSONObject jsonObject = items.getJSONObject(items.length() - 1);
            return jsonObject.toString().indexOf("retry") != -1;
        } catch (JSONException e) {
        }
        return false;
    }

    public class PageAdapter extends androidx.fragment.app.FragmentStatePagerAdapter {
        public PageAdapter(FragmentManager fm) {
            super(fm);
            items.length();
        }

        @Override
        public int getCount() {

            // Markers count as pages, so a progress, loaded or retry entry is a swipeable page of
            // its own.
            return items.length();
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            // Placeholder pages are always recreated when the data changes
            if (object instanceof StoryFetchingFragment) {
                return POSITION_NONE;
            }
            // Story pages keep the default position handling and are not rebuilt on
            // notifyDataSetChanged.
            return super.getItemPosition(object);
        }

        @Override
        public CharSequence getPageTitle(int position) {

            return "";
        }

        @Override
        public Fragment getItem(int position) {
            Fragment frg;
            Bundle bundle = new Bundle();
            int type = 0;
            try {
                // Each page receives its entry as a JSON string under jsonObject; for example
                // {"tagName":"prog-17"} is 21 characters long and so becomes a placeholder page.
                String jstring = items.getJSONObject(position).toString();
                bundle.putString("jsonObject", jstring);
                // Short entries are placeholder pages such as progress or retry markers
                type = jstring.length() < 30 ? 1 : 0;
            } catch (Exception e) {
                // If the entry is not a JSON object, type stays 0 and a NewsDetailFragment is
                // built without the jsonObject argument.
                e.printStackTrace();
            }

            // A list with a single entry hides the page number.
            bundle.putInt("page-no-visibility", items.length() <= 1 ? View.GONE : View.VISIBLE);
            bundle.putInt("screen-type", type);

            bundle.putInt("position", position);
            bundle.putBoolean("utf8", utf8Enabled);
            if (type == 0) frg = new NewsDetailFragment();
            else frg = new StoryFetchingFragment();

            frg.setArguments(bundle);

            return frg;
        }


    }


}
