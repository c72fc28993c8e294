/*
 * Binds a JSON array of feed items to a RecyclerView, and picks for each item a loading spinner, a
 * large video row, a nested horizontal video list, a banner ad or a fallback row, based on which
 * keys the item carries. getItemViewType chooses the type, onCreateViewHolder inflates the
 * matching layout and onBindViewHolder fills it. Fields are read through getStringAt and
 * getArrayAt, so a missing key comes back empty rather than throwing. A scroll listener registered
 * in the constructor asks the LoadMoreListener for more items near the end of the list, and the
 * isLoading flag it raises must be cleared with finishLoading before it asks again. Title sizes
 * derive from a stored font preference.
 */
package app.feed;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.AppController;
import app.prefs.PrefsHelper;
import app.prefs.ShareHelper;
import app.prefs.VideoPlayerLauncher;
import app.util.ApiConfig;
import app.util.DateParser;

import com.android.binary.view.LoadMoreListener;
import com.android.volley.toolbox.NetworkImageView;
import com.google.android.gms.ads.AdView;
import com.pasolabs.tamilnews.R;

import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewsFeedAdapter2 extends RecyclerView.Adapter{
    /**
     * The backing list, where each entry is read as a JSONObject; the same reference is returned
     * by getItems and handed to the description screen when a video is tapped.
     */
    private JSONArray items;
    private boolean shortForm;
    private float textSize;
    private Context context;
    /**
     * Both counters are recomputed on every downward scroll and are only used for the
     * load-threshold check.
     */
    private int lastVisible;
    private int totalItemCount;
    private LoadMoreListener loadMoreListener;
    /**
     * Raised by the scroll listener or startLoading and cleared only by finishLoading; while it is
     * true, scrolling sends no further load requests.
     */
    private boolean isLoading;
    private String sectionSource="";
    /**
     * How many rows before the end a downward scroll must reach before a load starts.
     */
    private int loadThreshold=4;
    com.android.volley.toolbox.ImageLoader imageLoader;
    public NewsFeedAdapter2(Context context, JSONArray items, boolean shortForm, RecyclerView recyclerView, boolean paginate, String sectionSource){
        imageLoader = AppController.getInstance().getImageLoader();
        this.items = items;
        this.context=context;
        this.shortForm=shortForm;
        this.sectionSource=sectionSource;
        // context must already be assigned, because setFontIndex reads resources through it; the
        // default index 0 keeps titles at the base resource size.
        int selectedFontIndex=PrefsHelper.getInt(context,"font-inx",0);
        setFontIndex(selectedFontIndex);
        // The cast requires the RecyclerView to hold a LinearLayoutManager before this adapter is
        // built; the listener below reuses this instance on every scroll.
        final LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Only downward scrolls on paginated feeds can trigger a load.
                if (dy > 0 && paginate) {
                    totalItemCount=layoutManager.getItemCount();
                    lastVisible=layoutManager.findLastVisibleItemPosition();

                    if (isLoading == false)
                        if (totalItemCount <= lastVisible+loadThreshold && totalItemCount<300) {

                            // The flag is raised even when no listener is set, so later scrolls
                            // stay blocked until finishLoading is called.
                            isLoading=true;
                            if (loadMoreListener!= null)
                                loadMoreListener.onLoadMore();
                        }
                }
            }
        });

    }

    // loading
    public static class ProgressHolder extends RecyclerView.ViewHolder {
        /**
         * Row for items carrying a "loading" key (type 0); binding leaves it unchanged.
         */
        public ProgressHolder(View v) {
            super(v);
            ProgressBar progressItem=(ProgressBar)v.findViewById(R.id.progressBar1);
        }
    }
    public static class VideoScrollerHolder extends RecyclerView.ViewHolder {
        public RecyclerView recyclerView;
        public TextView sectionTitle;
        /**
         * Holds the nested list and its heading for type 3 items; the list gets its layout manager
         * and adapter at bind time, not here.
         */
        public VideoScrollerHolder(View v) {
            super(v);
            v.findViewById(R.id.touchToVideoScroll);
            recyclerView = (RecyclerView) v.findViewById(R.id.recycler_view);
            sectionTitle = (TextView) v.findViewById(R.id.sectionTitle);

        }
    }
    // video holder
    public class VideoHolder extends RecyclerView.ViewHolder {
        protected NetworkImageView imageView;
        protected View lineBreaker;
        protected TextView titleView,liveTagView,durationView,pubTimeView,metaView;
        private View shareButton;
        /**
         * Looks up every view the large video row binds; each id must exist in row_video_big, or
         * the field stays null.
         */
        public VideoHolder(View v) {
            super(v);
            imageView = (NetworkImageView) v.findViewById(R.id.image1);
            titleView= (TextView) v.findViewById(R.id.tt);
            metaView= (TextView) v.findViewById(R.id.metaData);
            shareButton= v.findViewById(R.id.share);
            pubTimeView = v.findViewById(R.id.pubTime);
            durationView = v.findViewById(R.id.duration);
            liveTagView = v.findViewById(R.id.liveTag);
            lineBreaker = v.findViewById(R.id.lineBreaker);
        }
    }

    // banner for ads
    private class BannerAdHolder extends RecyclerView.ViewHolder {
        private AdView adView;
        /**
         * Wraps the AdView of row_banner_la100; a fresh ad request is issued each time the row is
         * bound.
         */
        public BannerAdHolder(View v) {
            super(v);
            adView = (AdView) v.findViewById(R.id.nativeExAds);
        }
    }

    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        // A null array counts as an empty feed.
        return items==null?0:items.length();
    }

    /**
     * Returns the item's value for key as a string, or an empty string when the position has no
     * value or the key is missing, so callers test length() instead of null.
     */
    String getStringAt(int position, String key) {
        String retStr="";
        try {
            JSONObject obj=(JSONObject)items.get(position);
            retStr=obj.getString(key).toString();
        } catch (JSONException e) {
        }
        return retStr;
    }

    /**
     * Same lookup for arrays: a missing key or bad position yields a fresh empty JSONArray, so
     * callers can use length() without a null check.
     */
    JSONArray getArrayAt(int position, String key) {
        JSONArray array=new JSONArray();
        try {
            JSONObject obj=(JSONObject)items.get(position);
            array=obj.getJSONArray(key);
        } catch (JSONException e) {

        }
        return array;
    }

    public  void setLoadMoreListener(LoadMoreListener listener){
        this.loadMoreListener=listener;
    }
    /**
     * Only swaps the reference; it does not notify the RecyclerView itself.
     */
    public  void setItems(JSONArray items_){
        this.items=items_;
    }

    @Override
    public int getItemViewType(int position) {
        // Checks run in order: "loading" wins over everything, then "yt" or "mp4" give 1,
        // "video-list-slr" 3 and "admob-br" 4. An item with none of these, or a lookup that
        // throws, falls back to 8. An item with both "yt" and "admob-br" becomes a video row.
        int v=8;
        try {
            JSONObject jsonObject = items.getJSONObject(position);
            if (jsonObject.has("loading")){
                return 0;
            }
            if (jsonObject.has("yt") || jsonObject.has("mp4")) {
                v = 1;
            }else if (jsonObject.has("video-list-slr")) {
                return 3;
            }else if (jsonObject.has("admob-br")) {
                return 4;
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }
        return v;
    }

    // Create new views (invoked by the layout manager)
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        RecyclerView.ViewHolder holder;
        View v;

        if (viewType==1) {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_video_big, parent, false);
            holder= new VideoHolder(v);
        } else if (viewType==3) {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_video_scroller, parent, false);
            holder= new VideoScrollerHolder(v);
        }else if (viewType==0) {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.progressbar_item, parent, false);
            holder= new ProgressHolder(v);
        }else if (viewType==4){
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_banner_la100, parent, false);

            return new BannerAdHolder(v);
        }else {
            // Any type other than 0, 1, 3 and 4, including the fallback 8, uses the no-format
            // holder declared in FeedAdapter.
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_no_format, parent, false);
            return new FeedAdapter.NoFormatHolder(v);
        }

        return holder;
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // - get element from your dataset at this position
        // - replace the contents of the view with that element

        if(holder instanceof FeedAdapter.NoFormatHolder){
            Log.d("","ada no found");
        }
        else if(holder instanceof BannerAdHolder){
            ((BannerAdHolder) holder).adView.loadAd(new com.google.android.gms.ads.AdRequest.Builder().build());
        }
        else if (holder instanceof  VideoScrollerHolder){
            // If vid-ti, video-list-slr or single-line is absent, the getter throws and the rest
            // of this block is skipped, leaving the nested list without an adapter. An unparsable
            // vid-ti-clr also throws here, but only after the adapter is set. A new horizontal
            // layout manager and VideoListAdapter are built on every bind.
            try {
                JSONObject jsonObject = items.getJSONObject(position);
                String sectionTi = jsonObject.getString("vid-ti");
                ((VideoScrollerHolder) holder).sectionTitle.setText(sectionTi);
                ((VideoScrollerHolder) holder).sectionTitle.setVisibility(sectionTi.length()==0?View.GONE:View.VISIBLE);
                ((VideoScrollerHolder) holder).recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
                ((VideoScrollerHolder) holder).recyclerView.setAdapter(new VideoListAdapter(context, jsonObject.getJSONArray("video-list-slr"), jsonObject.getBoolean("single-line")));
                if (jsonObject.has("vid-ti-clr")){
                    ((VideoScrollerHolder) holder).sectionTitle.setTextColor(Color.parseColor(jsonObject.getString("vid-ti-clr")));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }else if (holder instanceof  VideoHolder){
            // Example: an item with a yt id shows the thumbnail URL ApiConfig.thumbnailUrl builds
            // from it, and one with an empty yt shows its po URL instead. The divider is then
            // hidden at positions 10, 20, 30 and so on, and shown at 0 and every other position.
            String poster=ApiConfig.thumbnailUrl(getStringAt(position,"yt"),2);
            if (getStringAt(position,"yt").length()==0) {
                poster = getStringAt(position, "po");
            }
            ((VideoHolder) holder).lineBreaker.setVisibility(position>0 && position%10 == 0?View.GONE:View.VISIBLE);
            ((VideoHolder) holder).imageView.setImageUrl(poster, imageLoader);
            ((VideoHolder) holder).titleView.setText(ApiConfig.fixEncoding(getStringAt(position, "ti"),shortForm));

            ((VideoHolder) holder).titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP,textSize);
            Date itemDate = DateParser.parseIndiaDate(getStringAt(position,"dt"));
            Date nowDate = DateParser.indiaNow();
            String timeLabel = DateParser.elapsedLabel(itemDate, nowDate, position);
            ((VideoHolder) holder).pubTimeView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize - 3);
            (((VideoHolder) holder).pubTimeView).setText(timeLabel);
            // meta data
            ((VideoHolder) holder).metaView.setTextSize(TypedValue.COMPLEX_UNIT_SP,textSize-2);
            // An absent meta key gives an empty array, which hides the meta line and clears text
            // left over in a recycled row.
            JSONArray meta=getArrayAt(position,"meta");
            ((VideoHolder) holder).metaView.setVisibility(meta.length()==0?View.GONE:View.VISIBLE);
            ((VideoHolder) holder).metaView.setText(meta.length()==0?"":ApiConfig.joinLines(meta));

            // A non-empty "elive" marks a live item: it shows the live tag and plays through
            // openPlayer when tapped. The duration check below runs afterwards and overrides the
            // duration visibility set here.
            String elive = getStringAt(position,"elive");
            // live
            ((VideoHolder) holder).liveTagView.setVisibility(elive.length()>0?View.VISIBLE:View.GONE);
            ((VideoHolder) holder).durationView.setVisibility(elive.length()==0?View.VISIBLE:View.GONE);

            // duration
            String durationTxt = getStringAt(position, "duration");
            ((VideoHolder) holder).durationView.setVisibility(durationTxt.length()==0?View.GONE:View.VISIBLE);
            ((VideoHolder) holder).durationView.setText(durationTxt);



            ((VideoHolder) holder).imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // position is the one captured at bind time. Live items open the player
                    // directly with yt and ti; others open the description view with the joined
                    // meta lines, descrip, seek, the whole items list and sectionSource.
                    if(getStringAt(position,"elive").length() > 0){
                        new VideoPlayerLauncher().openPlayer(context,getStringAt(position,"yt"),getStringAt(position,"ti"));
                    }else {
                        String videoId = getStringAt(position,"yt");
                        String videoTi = getStringAt(position,"ti");
                        new VideoPlayerLauncher().openPlayDescription(v,context, videoId,videoTi,ApiConfig.joinLines(getArrayAt(position,"meta")), getStringAt(position,"descrip"),getStringAt(position,"seek"),items,sectionSource);

                    }
                }
            });
            ((VideoHolder) holder).shareButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The shared text is the encoding-fixed title passed through ApiConfig.trimAt
                    // with "|", then a newline, YOUTUBE_SHORT_BASE and the yt id; the note is read
                    // from the desc key, not from descrip as on tap.
                    String title = ApiConfig.fixEncoding(getStringAt(position,"ti"),shortForm);
                    title = ApiConfig.trimAt(title, "|");
                    title+="\n"+ ApiConfig.YOUTUBE_SHORT_BASE + getStringAt(position,"yt");

                    String desc = ApiConfig.fixEncoding(getStringAt(position,"desc"),shortForm);
                    new ShareHelper().shareTextWithNote(context, "video", title, true, desc);
                }
            });
        }



    }

    public JSONArray getItems() {
        return items;
    }
    /**
     * Example: a listNewsTitle value of 16 with index 2 gives 18 sp; only rows bound after this
     * call use the new size.
     */
    public void setFontIndex(int inx){
        textSize=context.getResources().getInteger(R.integer.listNewsTitle) + inx;
    }

    public boolean isLoading() {
        return isLoading;
    }
    /**
     * The only place the flag is cleared, so it must follow each scroll-triggered load, or
     * pagination stops.
     */
    public void finishLoading() {
        isLoading=false;
    }
    /**
     * Blocks scroll-triggered loads until finishLoading is called.
     */
    public void startLoading() {
        isLoading=true;
    }

}
