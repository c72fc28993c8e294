/*
 * Shows a JSON array of tweet items and ad rows in a RecyclerView. getItemViewType maps items with
 * "twt" to tweet rows and items with "bad-banner" to ad rows, onCreateViewHolder inflates the
 * matching layout, and onBindViewHolder fills every text through ApiConfig.fixEncoding. A scroll
 * listener set up in the constructor asks the LoadMoreListener for more items when a downward
 * scroll nears the end. An isLoading flag guards it, and only finishLoading clears that flag.
 */
package app.feed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.AppController;
import app.util.ApiConfig;

import com.android.binary.view.LoadMoreListener;
import com.android.volley.toolbox.NetworkImageView;
import com.google.android.gms.ads.AdView;
import com.pasolabs.tamilnews.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TweetFeedAdapter extends RecyclerView.Adapter{
    private JSONArray items;
    /**
     * Passed as the second argument of every ApiConfig.fixEncoding call when binding text.
     */
    private boolean localDigits;
    private int lastVisible;
    private int totalItemCount;
    private LoadMoreListener loadMoreListener;
    /**
     * Raised by the scroll listener or startLoading; while it is true, no further load request is
     * sent.
     */
    private boolean isLoading;

    private int loadThreshold=4;
    public TweetFeedAdapter(Context context, JSONArray items_, boolean localDigits_, RecyclerView recyclerView, boolean paginate, String sectionSource){
        AppController.getInstance().getImageLoader();
        items = items_;
        localDigits=localDigits_;

        // The cast requires the RecyclerView to already hold a LinearLayoutManager; this instance
        // is read on every scroll.
        final LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Only downward scrolls on paginated feeds are considered.
                if (dy > 0 && paginate) {
                    totalItemCount=layoutManager.getItemCount();
                    lastVisible=layoutManager.findLastVisibleItemPosition();
                    if (isLoading == false)
                    if (totalItemCount <= lastVisible+loadThreshold ) {
                        // Raised even when no listener is set, so later scrolls stay blocked until
                        // finishLoading.
                        isLoading=true;
                        if (loadMoreListener!= null)
                            loadMoreListener.onLoadMore();
                    }
                }
            }

        });

    }
    // Provide a reference to the views for each data item
    // Complex data items may need more than one view per item, and
    // you provide access to all the views for a data item in a view holder
    public class TweetHolder extends RecyclerView.ViewHolder {
        private NetworkImageView thumbView;
        private TextView timestampView;
        private android.widget.TextView tweetView;
        private TextView titleView;

        /**
         * Only looks views up; onBindViewHolder fills them with the item's ts, po, twt and ti
         * values.
         */
        public TweetHolder(View holder) {
            super(holder);
            holder.findViewById(R.id.vhc);
            timestampView = (TextView) holder.findViewById(R.id.twtTimestamp);
            tweetView = (TextView) holder.findViewById(R.id.twt);
            titleView = (TextView) holder.findViewById(R.id.tt);
            thumbView = (NetworkImageView) holder.findViewById(R.id.thumb);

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
     * value or the key is missing.
     */
    String getStringAt(int position,String key){
        String retStr="";
        try {
            JSONObject obj=(JSONObject)items.get(position);
            retStr=obj.getString(key).toString();
        } catch (JSONException e) {
        }
        return retStr;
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
        // "twt" is checked before "bad-banner", so an item with both shows as a tweet. Anything
        // else, or any failure reading the item, gives 8; exceptions here are dropped without
        // logging.
        int v=8;
        try {
            JSONObject jsonObject = items.getJSONObject(position);
            if (jsonObject.has("twt")){
                return 2;
            }
            if (jsonObject.has("bad-banner")){
                return 4;
            }

        }catch (Exception ex){

        }
        return v;
    }

    // Create new views (invoked by the layout manager)
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view


        if (viewType==4) {
            // Type 4 inflates r_c_z_ad, 2 inflates row_tweet, and every other type the no-format
            // row from FeedAdapter.
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.r_c_z_ad, parent, false);
            return new AdHolder(v);
        }else if(viewType==2) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_tweet, parent, false);
            return new TweetHolder(v);

        }else {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_no_format, parent, false);
            return new FeedAdapter.NoFormatHolder(v);
        }

    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // - get element from your dataset at this position
        // - replace the contents of the view with that element

        if(holder instanceof FeedAdapter.NoFormatHolder){

        }else if(holder instanceof  AdHolder){
            // Any exception from loading the ad is swallowed, and the row stays without an ad.
            try {
                ((AdHolder) holder).adView.loadAd(new com.google.android.gms.ads.AdRequest.Builder().build());
            } catch (Exception e) {

            }
        }else if(holder instanceof TweetHolder){
            ((TweetHolder) holder).timestampView.setText(ApiConfig.fixEncoding(getStringAt(position, "ts"), localDigits));
            ((TweetHolder) holder).thumbView.setImageUrl(getStringAt(position, "po"), AppController.getInstance().getImageLoader());
            // Missing keys bind as empty text, and as an empty po URL for the thumbnail.
            String twt=getStringAt(position, "twt");
            ((TweetHolder) holder).tweetView.setText(ApiConfig.fixEncoding(twt, localDigits));
            ((TweetHolder) holder).titleView.setText(ApiConfig.fixEncoding(getStringAt(position, "ti"), localDigits));
        }

    }

    public JSONArray getItems() {
        return items;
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
    public void startLoading() {
        isLoading=true;
    }

    /**
     * Row for type 4 items; its AdView is looked up by id adViewLarge inside r_c_z_ad.
     */
    public class AdHolder extends RecyclerView.ViewHolder {
        protected AdView adView;
        public AdHolder(View v) {
            super(v);
            adView = (AdView) v.findViewById(R.id.adViewLarge);
        }
    }
}
