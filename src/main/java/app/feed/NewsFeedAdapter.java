/*
 * Binds a JSON array of feed entries to a RecyclerView, choosing one of six layouts per entry from
 * the keys it holds. getItemViewType sorts each object into a kural, news, ad, quote, section or
 * plain row, and onCreateViewHolder inflates the matching holder. onBindViewHolder fills that
 * holder mostly through getItemString, which turns a missing key into an empty string. Kural rows
 * share one kuralIndex that their clicks advance; section and kural rows start other activities;
 * quote rows crop their full picture once it loads. Text sizes come from the "font-inx" preference
 * at construction and apply to section rows.
 */
package app.feed;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.AppController;
import app.prefs.PrefsHelper;
import app.util.ApiConfig;
import app.util.JsonValidator;

import com.android.binary.view.CircleNetworkImageView;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.app.NewsActivityDb;
import com.calrelio.YTPlayDesc;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.loopj.android.image.SmartImageView;
import com.pasolabs.tamilnews.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewsFeedAdapter extends RecyclerView.Adapter {
    /**
     * The type codes only need to differ from each other; onCreateViewHolder maps each to a
     * layout, and TYPE_RC falls through to the no-format layout.
     */
    private static int TYPE_NEWS = 6;
    private static int TYPE_RC = 8;
    private static int TYPE_QUOTE = 3;
    private static int TYPE_AD = 4;
    private static int TYPE_SECTION = 5;
    private static int TYPE_THIRUKURAL = 2;
    private JSONArray items;
    private ImageLoader imageLoader;
    private Context context;
    /**
     * Offset into each kural row's "kural" array, starting at 0; there is one value for the whole
     * adapter, so every kural row uses the same offset.
     */
    private int kuralIndex;
    /**
     * Sizes in sp, set by updateTextSizes and used only when binding section rows.
     */
    private float titleTextSize, publisherTextSize;

    private boolean useCustomFont = true;
    private String defaultPath = "";

    public NewsFeedAdapter(Context ctx, JSONArray feedItemList, String defaultPath) {
        this.imageLoader = AppController.getInstance().getImageLoader();
        this.items = feedItemList;
        this.context = ctx;
        this.defaultPath = defaultPath;

        // The stored font index is an offset added to the base sizes; it is 0 when never set.
        int sizeInx = PrefsHelper.getInt(context, "font-inx", 0);
        updateTextSizes(sizeInx);
    }

    @Override
    public int getItemCount() {
        // A null array is treated as an empty feed.
        return (items != null) ? items.length() : 0;
    }

    /**
     * Returns "" whenever org.json throws JSONException, as it does for a missing key or an index
     * past the end; callers test length() > 0 to tell whether a key is present.
     */
    String getItemString(int inx, String key) {
        try {
            return ((JSONObject) items.get(inx)).getString(key).toString();
        } catch (JSONException e) {

        }
        return "";
    }

    /**
     * Starts NewsActivityDb with a label, key, path and the "fav-lang" preference, which defaults
     * to "Tam"; FLAG_ACTIVITY_NEW_TASK lets a non-Activity context start it.
     */
    public void openNewsActivity(String feedKey, String title, String path) {
        Intent dIntent = new Intent(context, NewsActivityDb.class);
        dIntent.putExtra("label", title);
        dIntent.putExtra("key", feedKey);
        // An empty path means the activity opens on the adapter-wide defaultPath instead.
        dIntent.putExtra("path", path.length() > 0 ? path : defaultPath);
        dIntent.putExtra("l", PrefsHelper.getString(context, "fav-lang", "Tam"));
        dIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(dIntent);
    }

    /**
     * Checks run in a fixed order and the first match wins: an object with both "po" and
     * "quote-po" is a quote, and one with "kural" is a kural row whatever else it holds. "po"
     * alone gives a plain row, and "po" with "News" or "News2" gives a section. An unmatched
     * object, or an index that cannot be read as an object, falls to TYPE_RC.
     */
    @Override
    public int getItemViewType(int inx) {
        try {
            JSONObject jObj = items.getJSONObject(inx);

            if (jObj.has("kural")) {
                return TYPE_THIRUKURAL;
            }

            if (jObj.has("funtions")) {
                return TYPE_NEWS;
            }

            if (jObj.has("bad-banner")) {
                return TYPE_AD;
            }

            if (jObj.has("Q-Img") || jObj.has("quote-po")) {
                return TYPE_QUOTE;
            }

            if (jObj.has("po")) {
                if (jObj.has("News") || jObj.has("News2"))
                    return TYPE_SECTION;
                else
                    return TYPE_RC;
            }

        } catch (Exception e) {

        }

        return TYPE_RC;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        if (viewType == TYPE_QUOTE) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.r_c_z_quote, viewGroup, false);
            return new QuoteViewHolder(view);
        }

        if (viewType == TYPE_NEWS) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.r_c_z_txtimg, viewGroup, false);
            return new TextImageViewHolder(view);
        }

        if (viewType == TYPE_AD) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.r_c_z_ad, viewGroup, false);
            return new AdViewHolder(view);
        }

        if (viewType == TYPE_THIRUKURAL) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.r_c_z_thirukural, viewGroup, false);
            return new KuralViewHolder(view);
        }

        if (viewType == TYPE_SECTION) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.r_c_z_news, viewGroup, false);
            return new SectionViewHolder(view);
        }

        // Layout for TYPE_RC and any unlisted code; onBindViewHolder leaves it untouched.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_no_format, viewGroup, false);
        return new FeedAdapter.NoFormatHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof FeedAdapter.NoFormatHolder) {
            return;
        }

        if (holder instanceof KuralViewHolder) {
            try {
                final JSONObject feedObj = items.getJSONObject(position);
                // Read at bind time and captured for the poster click below.
                final String furl = feedObj.getString("furl");
                // The label is chapter plus kuralIndex + index: with "index" 11 and kuralIndex 2
                // it reads "<chapter> - 13". If the array has no entry at kuralIndex,
                // getJSONObject throws and the catch leaves the holder's views as they were.
                int startIndex = feedObj.getInt("index");
                JSONObject kurObj = feedObj.getJSONArray("kural").getJSONObject(kuralIndex);
                ((KuralViewHolder) holder).titleView.setText(kurObj.getString("Line1"));
                ((KuralViewHolder) holder).subtitleView.setText(kurObj.getString("Line2"));

                ((KuralViewHolder) holder).descriptionView.setText(kurObj.getString("sp"));
                ((KuralViewHolder) holder).titleEnView.setText(feedObj.getString("chapter") + " - " + (kuralIndex + startIndex));

                if (feedObj.has("kural-bg")) {
                    ((KuralViewHolder) holder).posterImage.setImageUrl(feedObj.getString("kural-bg"));
                }

                // Cycles through the first ten entries of the kural list
                ((KuralViewHolder) holder).cardView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // From 9 it wraps to 0, otherwise it adds 1; rebinding this position
                        // redraws the row, and other kural rows show the new offset on their next
                        // bind.
                        kuralIndex = kuralIndex >= 9 ? 0 : kuralIndex + 1;
                        notifyItemChanged(position);
                    }
                });

                ((KuralViewHolder) holder).posterImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent mIntent = new Intent(context, YTPlayDesc.class);
                        Bundle extras = new Bundle();
                        extras.putString("url", furl);
                        mIntent.putExtras(extras);
                        // As in openNewsActivity, the context may not be an Activity.
                        mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(mIntent);
                    }
                });
            } catch (JSONException e) {

            }
            return;
        }

        if (holder instanceof TextImageViewHolder) {
            try {
                JSONObject feedObj = items.getJSONObject(position);
            } catch (Exception e) {

            }

            ((TextImageViewHolder) holder).titleView.setText(Html.fromHtml(getItemString(position, "txt")));
            String poster = getItemString(position, "po");
            ((TextImageViewHolder) holder).thumbnail.setImageUrl(poster, imageLoader);

            // The header is cleared rather than skipped because a recycled holder may still carry
            // the previous row's header.
            if (getItemString(position, "head").length() > 0)
                ((TextImageViewHolder) holder).headerView.setText(getItemString(position, "head"));
            else
                ((TextImageViewHolder) holder).headerView.setText("");

            ((TextImageViewHolder) holder).thumbnail.setVisibility(poster.length() > 0 ? View.VISIBLE : View.GONE);
            // An empty "color" gives a transparent header; any other value goes to
            // Color.parseColor, e.g. "#FF0000".
            String color = getItemString(position, "color");
            ((TextImageViewHolder) holder).headerView.setBackgroundColor(color.length() > 0 ? Color.parseColor(color) : Color.TRANSPARENT);

            return;
        }

        if (holder instanceof AdViewHolder) {
            // A new request is built on every bind, and any exception thrown while loading is
            // caught and ignored.
            try {
                ((AdViewHolder) holder).adView.loadAd(new AdRequest.Builder().build());
            } catch (Exception e) {

            }
            return;
        }

        if (holder instanceof QuoteViewHolder) {
            // Wi-Fi connection info is read on each quote bind and used only in the isDailyQuote
            // decision below.
            WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wifiManager.getConnectionInfo();

            try {
                JSONObject feedObj = items.getJSONObject(position);
                feedObj.has("quote-po-f");
            } catch (Exception e) {

            }

            // Worked cases: no "ti" gives true; "ti" with a link speed of 6000 and a non-empty
            // "quote-po" gives true; "ti" with a speed of 5110 or less, no connection info or an
            // empty "quote-po" gives false; any exception leaves false.
            boolean isDailyQuote = false;
            try {
                if (items.getJSONObject(position).has("ti")) {
                    // The full quote picture is shown only above the link speed threshold
                    isDailyQuote = (info != null && info.getLinkSpeed() > 5110 && getItemString(position, "quote-po").length() > 0);
                } else {
                    isDailyQuote = true;
                }
            } catch (Exception e) {

            }

            ((QuoteViewHolder) holder).titleView.setText(getItemString(position, "ti"));
            String poster = getItemString(position, "po");

            ((QuoteViewHolder) holder).avatarImage.setImageUrl(poster, imageLoader);

            if (getItemString(position, "head").length() > 0)
                ((QuoteViewHolder) holder).headerView.setText(getItemString(position, "head"));
            else
                ((QuoteViewHolder) holder).headerView.setText("");

            ((QuoteViewHolder) holder).avatarImage.setVisibility(poster.length() > 0 ? View.VISIBLE : View.GONE);

            ((QuoteViewHolder) holder).dailyQuoteView.setVisibility(isDailyQuote ? View.GONE : View.VISIBLE);

            // dailyQuoteView shows only when isDailyQuote is false, and the full picture only when
            // isDailyQuote is true and "quote-po" is non-empty; with no "ti" and an empty
            // "quote-po", neither view is shown.
            String quotePicture = getItemString(position, "quote-po");

            if (isDailyQuote)
                ((QuoteViewHolder) holder).quoteImage.setImageUrl(quotePicture, imageLoader);

            ((QuoteViewHolder) holder).quoteImage.setVisibility(isDailyQuote && quotePicture.length() > 0 ? View.VISIBLE : View.GONE);

            // Crop margins: left, top, width reduction, height reduction
            int[] crops = new int[]{0, 0, 0, 55};

            // The final copy lets the anonymous listener read the crops; removing the previous
            // cropListener first keeps one crop listener per recycled holder.
            final int[] fCrops = crops;
            ((QuoteViewHolder) holder).quoteImage.removeOnLayoutChangeListener(((QuoteViewHolder) holder).cropListener);
            ((QuoteViewHolder) holder).quoteImage.addOnLayoutChangeListener(((QuoteViewHolder) holder).cropListener = new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                           int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    // Runs on each layout pass of quoteImage until the picture is cut, and does
                    // nothing until the image loader has set a drawable.
                    if (((QuoteViewHolder) holder).quoteImage.getDrawable() != null) {
                        Log.d("", "Loaded iameg ");
                        Bitmap bm = JsonValidator.drawableToBitmap(((QuoteViewHolder) holder).quoteImage.getDrawable());
                        if (bm != null)
                            try {
                                // Keeps the top-left region and trims from the right and bottom: a
                                // 600x400 bitmap becomes 600x345. A bitmap 55 px tall or less
                                // gives a height of zero or below, so createBitmap throws, the
                                // catch ignores it and the listener stays attached.
                                Bitmap output = Bitmap.createBitmap(bm, fCrops[0], fCrops[1], bm.getWidth() - fCrops[2], bm.getHeight() - fCrops[3]);
                                ((QuoteViewHolder) holder).quoteImage.setImageBitmap(output);
                                // Cut once: a later layout pass would cut the cut picture again.
                                v.removeOnLayoutChangeListener(this);
                            } catch (Exception e) {

                            }
                    }
                }
            });

            return;
        }

        if (holder instanceof SectionViewHolder) {
            // Same color rule as the news rows: an empty value means transparent.
            String color = getItemString(position, "color");
            ((SectionViewHolder) holder).sectionHeader.setBackgroundColor(color.length() > 0 ? Color.parseColor(color) : Color.TRANSPARENT);
            ((SectionViewHolder) holder).sectionHeader.setText(ApiConfig.applyFont(getItemString(position, "header"), useCustomFont));

            ((SectionViewHolder) holder).thumbnail.setImageUrl(getItemString(position, "po"), AppController.getInstance().getImageLoader());
            ((SectionViewHolder) holder).titleView.setText(Html.fromHtml(ApiConfig.applyFont(getItemString(position, "ti"), useCustomFont)));

            // Both custom sizes replace the layout's sizes only when the title size is positive;
            // otherwise the header and title keep their layout sizes.
            if (titleTextSize > 0) {
                ((SectionViewHolder) holder).titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, titleTextSize);
                ((SectionViewHolder) holder).sectionHeader.setTextSize(TypedValue.COMPLEX_UNIT_SP, publisherTextSize);
            }

            ((SectionViewHolder) holder).container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The click reads the row through the position captured at bind; the header
                    // text with applyFont becomes the label, and "vi" becomes the path.
                    openNewsActivity(getItemString(position, "key"),
                            ApiConfig.applyFont(getItemString(position, "header"), useCustomFont),
                            getItemString(position, "vi"));
                }
            });

            return;

        }
    }

    /**
     * Adds the offset to two base sizes from integer resources: if listNewsTitle were 16, an
     * offset of 2 would give 18 sp. It only sets the fields, so rows already on screen change only
     * when they are bound again.
     */
    public void updateTextSizes(int offset) {
        titleTextSize = context.getResources().getInteger(R.integer.listNewsTitle) + offset;
        publisherTextSize = context.getResources().getInteger(R.integer.listPublisher) + offset;
    }

    /**
     * Section row; the click on container opens the news activity for the entry's "key".
     */
    public class SectionViewHolder extends RecyclerView.ViewHolder {
        private NetworkImageView thumbnail;
        private TextView titleView;
        private View container;
        private TextView sectionHeader;

        public SectionViewHolder(View v) {
            super(v);

            container = v.findViewById(R.id.vhc);
            sectionHeader = (TextView) v.findViewById(R.id.secHeader);
            titleView = (TextView) v.findViewById(R.id.tt);
            thumbnail = (NetworkImageView) v.findViewById(R.id.thumb);
        }
    }

    /**
     * Kural row: a cardView click advances the shared kuralIndex, and a posterImage click starts
     * YTPlayDesc with the entry's "furl".
     */
    public class KuralViewHolder extends RecyclerView.ViewHolder {
        protected TextView titleEnView;
        protected TextView titleView;
        protected TextView subtitleView;
        protected TextView descriptionView;
        private SmartImageView posterImage;
        private View cardView;


        public KuralViewHolder(View v) {
            super(v);

            titleEnView = (TextView) v.findViewById(R.id.tt_title_en);
            titleView = (TextView) v.findViewById(R.id.tt);
            subtitleView = (TextView) v.findViewById(R.id.tt2);
            descriptionView = (TextView) v.findViewById(R.id.desc);

            cardView = v.findViewById(R.id.cardView);
            posterImage = (SmartImageView) v.findViewById(R.id.kuralVideoPoster);
        }
    }

    /**
     * Holds the banner that each bind of an ad row loads anew.
     */
    public class AdViewHolder extends RecyclerView.ViewHolder {

        protected AdView adView;

        public AdViewHolder(View v) {
            super(v);
            adView = (AdView) v.findViewById(R.id.adViewLarge);
        }
    }

    /**
     * News row with an optional header, a colored header background and a thumbnail that is hidden
     * when "po" is empty.
     */
    public class TextImageViewHolder extends RecyclerView.ViewHolder {
        protected TextView headerView;
        protected TextView titleView;
        private NetworkImageView thumbnail;

        public TextImageViewHolder(View v) {
            super(v);
            titleView = (TextView) v.findViewById(R.id.tt);
            headerView = (TextView) v.findViewById(R.id.header);
            thumbnail = (NetworkImageView) v.findViewById(R.id.thumb);
        }
    }

    /**
     * Quote row; cropListener keeps the listener from the last bind so the next bind can detach it
     * before adding a new one.
     */
    public class QuoteViewHolder extends RecyclerView.ViewHolder {
        protected TextView titleView;
        protected TextView headerView;
        protected CircleNetworkImageView avatarImage;
        private NetworkImageView quoteImage;
        private View dailyQuoteView;
        private View.OnLayoutChangeListener cropListener;

        public QuoteViewHolder(View v) {
            super(v);
            dailyQuoteView = v.findViewById(R.id.dailyQuote);
            avatarImage = (CircleNetworkImageView) v.findViewById(R.id.image1);
            titleView = (TextView) v.findViewById(R.id.tt);
            headerView = (TextView) v.findViewById(R.id.header);
            quoteImage = (NetworkImageView) v.findViewById(R.id.quoteFullPic);
        }
    }
}
