/*
 * Shows a JSONArray of video objects in a RecyclerView. getItemViewType picks a row type from the
 * keys each object has and from the mode flags, onCreateViewHolder inflates the matching layout,
 * and onBindViewHolder fills rows by holder class. The two constructors that take a RecyclerView
 * add a scroll listener that sets the shared loading flag and calls LoadMoreListener near the end
 * of the list. No further load starts until the caller calls stopLoading. Title size comes from
 * the "font-inx" preference.
 */
package app.feed;

import android.content.Context;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.AppController;
import app.fragment.LiveNewsFragment;
import app.prefs.PrefsHelper;
import app.util.common.Helper;

import com.android.binary.view.LoadMoreListener;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.calrelio.YTLivz;
import com.calrelio.YTPlayDesc;
import com.loopj.android.image.SmartImageView;
import com.pasolabs.tamilnews.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoAdapter extends RecyclerView.Adapter {

    /**
     * Package-private because MoreMenuClickListener and ShareMenuClickListener use it for the
     * popup and for sharing.
     */
    Context context;
    /**
     * Passed to Helper.fixEncoding for every title; it also has to be true for scrolling to
     * trigger pagination.
     */
    boolean translate;
    private JSONArray items;
    private PageSelectListener pageSelectListener;
    /**
     * Set true when a load is triggered, which blocks repeat triggers; only stopLoading clears it.
     */
    private boolean loading;
    private LoadMoreListener loadMoreListener;
    private int lastVisiblePosition;
    private int totalItemCount;
    /**
     * With 20 items and the last visible position at 16, 20 <= 16 + 4 holds, so a load is
     * triggered.
     */
    private int loadThreshold = 4;
    private float titleTextSize;
    /**
     * Shared Volley loader from AppController, used only for the NetworkImageView thumbnails.
     */
    ImageLoader imageLoader = AppController.getInstance().getImageLoader();
    private VideoClickListener videoClickListener;
    private boolean gridMode = false;
    private boolean newsTvMode = false;
    private boolean sliderMode = false;

    /**
     * newsTvMode also sets gridMode, so media rows become type 5; no scroll listener is added, so
     * this adapter never paginates.
     */
    public VideoAdapter(final Context context, JSONArray items, LiveNewsFragment videoListener, boolean newsTvMode, boolean translate) {

        this.items = items;
        this.context = context;
        this.videoClickListener = videoListener;
        this.newsTvMode = newsTvMode;
        this.gridMode = newsTvMode;
        this.translate = translate;

        int index = PrefsHelper.getInt(context, "font-inx", 0);

        setFontSize(index);

    }

    /**
     * gridMode comes from the caller and newsTvMode stays false, so media rows become type 3 when
     * gridMode is set.
     */
    public VideoAdapter(final Context context, JSONArray items, YTLivz videoListener, boolean gridMode, boolean translate) {
        this.items = items;
        this.context = context;
        this.videoClickListener = videoListener;
        this.gridMode = gridMode;
        this.translate = translate;

        int index = PrefsHelper.getInt(context, "font-inx", 0);
        setFontSize(index);
    }

    /**
     * Paginating constructor without a page listener or slider mode.
     */
    public VideoAdapter(final Context context, JSONArray items, YTPlayDesc videoListener, RecyclerView rv, boolean translate) {
        this.items = items;
        this.context = context;
        this.videoClickListener = videoListener;
        this.translate = translate;

        int index = PrefsHelper.getInt(context, "font-inx", 0);
        setFontSize(index);


        // pagination
        final LinearLayoutManager layoutManager = (LinearLayoutManager) rv.getLayoutManager();
        rv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Only downward scrolls are checked, and only while translate is true.
                if (dy > 0 && translate) {
                    totalItemCount = layoutManager.getItemCount();
                    lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
                    if (!loading && totalItemCount <= lastVisiblePosition + loadThreshold) {
                        loading = true;
                        if (loadMoreListener != null) {
                            loadMoreListener.onLoadMore();
                        }
                    }
                }
            }
        });


    }

    /**
     * Same pagination as the constructor above, plus the page listener used by retry rows and
     * sliderMode.
     */
    public VideoAdapter(final Context context, JSONArray items, YTPlayDesc videoListener, RecyclerView rv, boolean translate, YTPlayDesc pageSelectListener, boolean sliderMode) {
        this.items = items;
        this.context = context;
        this.videoClickListener = videoListener;
        this.pageSelectListener = pageSelectListener;
        this.translate = translate;
        this.sliderMode = sliderMode;

        int index = PrefsHelper.getInt(context, "font-inx", 0);
        setFontSize(index);


        // pagination
        final LinearLayoutManager layoutManager = (LinearLayoutManager) rv.getLayoutManager();
        rv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (dy > 0 && translate) {
                    totalItemCount = layoutManager.getItemCount();
                    lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
                    if (!loading && totalItemCount <= lastVisiblePosition + loadThreshold) {
                        loading = true;
                        if (loadMoreListener != null) {
                            loadMoreListener.onLoadMore();
                        }
                    }
                }
            }
        });

    }

    public void setLoadMoreListener(LoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    public void setItems(JSONArray videoItems) {
        this.items = videoItems;
    }

    public JSONArray getItems() {
        return this.items;
    }

    public void setFontSize(int index) {
        // Base size from the integer resource plus the stored index, e.g. 16 + 2 gives 18; only
        // trailer rows apply it, in sp.
        titleTextSize = context.getResources().getInteger(R.integer.listNewsTitle) + index;
    }

    // view types: 1 trailer, 3 grid, 4 slider, 5 news TV, 6 retry, 7 loading, 8 no format
    @Override
    public int getItemViewType(int position) {

        // The checks run in order: "loading" first, then slider, then grid, then "yt", then "ne".
        // Any exception, such as a position out of range, falls through to 8.
        try {
            JSONObject jsonObject = items.getJSONObject(position);


            if (jsonObject.has("loading"))
                return 7;

            // In slider mode a row with "mp4", "rt" or "yt" becomes type 4 before the grid check
            // is reached.
            if ((jsonObject.has("mp4") || jsonObject.has("rt") || jsonObject.has("yt"))
                    && sliderMode)
                return 4;


            // Example: a row with "yt" and gridMode on gives 3, or 5 if newsTvMode is on. With
            // gridMode off it falls to the "yt" branch and gives 1. A row with only "mp4" and no
            // mode gives 8.
            if ((jsonObject.has("mp4") || jsonObject.has("rt") || jsonObject.has("yt"))
                    && gridMode)
                return newsTvMode ? 5 : 3;

            else if (jsonObject.has("yt"))
                return 1;
            else if (jsonObject.has("ne"))
                return 6;
        } catch (Exception ignored) {

        }

        return 8;
    }

    /**
     * Returns "" when the key is missing or the position is out of range; both raise JSONException
     * from org.json.
     */
    String getItemString(int position, String name) {
        try {
            JSONObject jsonObject = (JSONObject) items.get(position);
            return jsonObject.getString(name).toString();
        } catch (JSONException e) {
            return "";
        }
    }

    /**
     * Types 5, 4 and 3 share NewsViewHolder with different layouts, so binding cannot tell them
     * apart. Any type not listed, including 8, gets a NoFormatHolder.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        if (viewType == 1) {
            View viewHolder_video = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_video_trailer, parent, false);
            viewHolder = new TrailerViewHolder(viewHolder_video);
        } else if (viewType == 5) {
            View itemLayoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_video_news_tv, parent, false);
            viewHolder = new NewsViewHolder(itemLayoutView);
        } else if (viewType == 4) {
            View itemLayoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_yt_slider, parent, false);
            viewHolder = new NewsViewHolder(itemLayoutView);
        } else if (viewType == 3) {
            View viewHolder_video = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_video_trailer_grid, parent, false);
            viewHolder = new NewsViewHolder(viewHolder_video);
        } else if (viewType == 7) {
            Log.d("", "json progr");
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.progressbar_item, parent, false);
            viewHolder = new NewsFeedAdapter2.ProgressHolder(v);
        } else if (viewType == 6) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.touch_to_retry_item, parent, false);
            viewHolder = new RetryViewHolder(v, pageSelectListener);
        } else
            viewHolder = new FeedAdapter.NoFormatHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_no_format, parent, false));


        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

        // Placeholder and progress rows need no data and are left as inflated.
        if (holder instanceof FeedAdapter.NoFormatHolder || holder instanceof NewsFeedAdapter2.ProgressHolder) {
            Log.d("", "no format");


        } else if (holder instanceof RetryViewHolder) {
            RetryViewHolder holderView = ((RetryViewHolder) holder);
            // The page is read when clicked, not when bound, so it reflects the items at click
            // time.
            holderView.retryView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Falls back to page 5 when "ne" is missing or not an integer; "ne":"3" gives
                    // page 3.
                    int page = 5;
                    try {
                        page = Integer.parseInt(items.getJSONObject(position).getString("ne"));
                    } catch (Exception e) {
                        Log.d("", "PAGE ERROR");
                    }
                    pageSelectListener.onPageSelected(page);

                }
            });

        } else if (holder instanceof NewsViewHolder) {
            String url = getItemString(position, "yt");
            String yt = Helper.thumbnailUrl(url, 1);
            // "thumb" takes precedence over the address derived from "yt" through
            // Helper.thumbnailUrl.
            String img = getItemString(position, "thumb");

            if (img.length() != 0) {
                yt = getItemString(position, "thumb");
            }

            // no thumbnail and no video id: fall back to the poster
            if (img.length() == 0 && url.length() == 0) {
                yt = getItemString(position, "po");
            }


            Log.d("", " >ti " + getItemString(position, "lc"));


            NewsViewHolder holderView = ((NewsViewHolder) holder);
            // Depends on the size of the whole list, not the row: more than 4 items gives
            // FIT_CENTER, otherwise CENTER_CROP.
            holderView.smartThumbnail.setScaleType(items.length() > 4 ? ImageView.ScaleType.FIT_CENTER : ImageView.ScaleType.CENTER_CROP);


            // Without "thumb" the Volley view shows the image and the SmartImageView is hidden.
            // Otherwise it is shown again and its bitmap cleared first, so a recycled row does
            // not stay hidden or briefly show the previous image.
            if (img.length() == 0) {
                holderView.thumbnail.setImageUrl(yt, imageLoader);
                holderView.smartThumbnail.setVisibility(View.GONE);
            } else {
                holderView.smartThumbnail.setVisibility(View.VISIBLE);
                holderView.smartThumbnail.setImageBitmap(null);
                holderView.smartThumbnail.setImageUrl(yt);
            }


            String title = getItemString(position, "lc");
            // An "lc" value of length 0 or 1 is replaced by "ti".
            if (title.length() <= 1)
                title = getItemString(position, "ti");

            holderView.titleText.setText(Helper.fixEncoding(title, translate));

            // Only the image container is clickable in these rows, not the whole row.
            View itemView = ((NewsViewHolder) holder).imageContainer;
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // Any exception, such as an unreadable item, is swallowed, so the click
                        // does nothing.
                        videoClickListener.onVideoClick(getItemString(position, "yt"), items.getJSONObject(position), position);
                    } catch (Exception ignored) {
                    }
                }
            });
        } else if (holder instanceof TrailerViewHolder) {

            // Same image choice as the news branch, but without the "po" fallback when both
            // "thumb" and "yt" are empty.
            String url = getItemString(position, "yt");
            String yt = Helper.thumbnailUrl(url, 1);
            String img = getItemString(position, "thumb");


            if (img.length() != 0) {
                yt = getItemString(position, "thumb");
            }

            if (img.length() == 0) {
                TrailerViewHolder holderView = ((TrailerViewHolder) holder);
                holderView.thumbnail.setImageUrl(yt, imageLoader);
                holderView.smartThumbnail.setVisibility(View.GONE);
            } else {
                TrailerViewHolder holderView = ((TrailerViewHolder) holder);
                holderView.smartThumbnail.setVisibility(View.VISIBLE);
                holderView.smartThumbnail.setImageBitmap(null);
                holderView.smartThumbnail.setImageUrl(yt);
            }

            TrailerViewHolder holderView = ((TrailerViewHolder) holder);

            holderView.titleText.setText(Helper.fixEncoding(getItemString(position, "ti"), translate));
            holderView.titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, titleTextSize);

            String duration = getItemString(position, "duration");
            TextView durationText = holderView.durationText;
            // An empty or missing "duration" hides the view instead of showing blank text.
            durationText.setVisibility(duration.length() == 0 ? View.GONE : View.VISIBLE);
            durationText.setText(duration);


            View itemView = ((TrailerViewHolder) holder).rowView;
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        videoClickListener.onVideoClick(getItemString(position, "yt"), items.getJSONObject(position), position);
                    } catch (Exception ignored) {
                    }
                }
            });

            View more = ((TrailerViewHolder) holder).moreButton;
            // Each bind creates a new listener holding this row's position for the popup and share
            // actions.
            more.setOnClickListener(new MoreMenuClickListener(this, holder, position));

        }

    }

    @Override
    public int getItemCount() {
        // A null array counts as an empty list.
        return items != null ? items.length() : 0;
    }

    public interface VideoClickListener {

        void onVideoClick(String url, JSONObject jsonObject, int position);

    }

    public interface PageSelectListener {

        void onPageSelected(int page);
    }

    /**
     * The click handler for retryView is attached in onBindViewHolder, not here.
     */
    public static class RetryViewHolder extends RecyclerView.ViewHolder {

        public View retryView;


        public RetryViewHolder(View v, PageSelectListener pageSelectListener) {

            super(v);
            retryView = v.findViewById(R.id.touchToRetry);
        }
    }

    /**
     * Trailer View holder class
     */

    public class TrailerViewHolder extends RecyclerView.ViewHolder {
        /**
         * titleText is package-private so MoreMenuClickListener can anchor its popup to it.
         */
        private View rowView;
        private NetworkImageView thumbnail;
        private SmartImageView smartThumbnail;
        TextView titleText;
        private TextView durationText;
        private View moreButton;

        public TrailerViewHolder(View itemLayoutView) {
            super(itemLayoutView);
            rowView = itemLayoutView.findViewById(R.id.rview);
            thumbnail = (NetworkImageView) itemLayoutView.findViewById(R.id.image1);
            smartThumbnail = (SmartImageView) itemLayoutView.findViewById(R.id.imageSIV);

            titleText = (TextView) itemLayoutView.findViewById(R.id.tt);
            TextView metaData = (TextView) itemLayoutView.findViewById(R.id.metaData);
            durationText = (TextView) itemLayoutView.findViewById(R.id.duration);
            moreButton = itemLayoutView.findViewById(R.id.morePopmenu);

        }
    }

    /**
     * Holder for news TV, slider and grid rows
     */
    public class NewsViewHolder extends RecyclerView.ViewHolder {

        private View imageContainer;
        private NetworkImageView thumbnail;
        private SmartImageView smartThumbnail;
        private TextView titleText;

        public NewsViewHolder(View view) {

            super(view);

            imageContainer = view.findViewById(R.id.viewImage);
            thumbnail = (NetworkImageView) view.findViewById(R.id.image1);
            smartThumbnail = (SmartImageView) view.findViewById(R.id.imageSIV);
            titleText = (TextView) view.findViewById(R.id.tt);
            view.findViewById(R.id.liveDotLayout);

        }
    }

    public boolean isLoading() {
        return loading;
    }

    /**
     * Must be called after new items arrive; until then scrolling never triggers another load.
     */
    public void stopLoading() {
        loading = false;
    }

    /**
     * Lets the caller block scroll-triggered loads while it fetches by other means.
     */
    public void startLoading() {
        loading = true;
    }
}
