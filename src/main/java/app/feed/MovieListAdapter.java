/*
 * Binds a JSON array of TV listing rows to a RecyclerView. For each row it picks a native ad, an
 * image ad, one of two movie layouts, or an empty fallback, based on which keys the row object
 * has. Movie rows show title, cast, genre, rating, schedule, channel number and logo, an
 * airing-progress bar, and a reminder icon that toggles a stored reminder and its scheduled alert.
 * A MenuClickListener is attached to each movie row for its popup menu. Field reads go through
 * getItemField and getInfoField, which turn JSON failures into "", so binding code treats "" as
 * absent.
 */
package app.feed;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.AppController;
import app.fragment.TvListFragment;
import app.util.ApiConfig;
import app.util.DateUtils;
import app.util.JsonValidator;
import app.util.MatchProgress;
import app.util.TunerLauncher;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.app.TamilActivity;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.meldenix.AiringChecker;
import com.meldenix.MovieViewActivity;
import com.pasolabs.tamilnews.R;

import reminder.ReminderScheduler;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MovieListAdapter extends RecyclerView.Adapter {
    /**
     * Shared image loader from the app controller, used for posters, channel logos and image ads.
     */
    private ImageLoader imageLoader = AppController.getInstance().getImageLoader();
    public interface RowMarker {

    }

    Context context;
    /**
     * Row objects in display order. An adapter position indexes straight into this array, and the
     * menu listeners read it directly.
     */
    JSONArray items;

    public MovieListAdapter(Context context, JSONArray items, TvListFragment tvListFragment) {
        this.context = context;
        this.items = items;

    }

    @Override
    public int getItemCount() {
        return this.items.length();
    }

    @Override
    public long getItemId(int position) {
        long i = 0;
        try {
            // Uses the element's hashCode as the id, falling back to the position when the index
            // is out of range.
            i = items.get(position).hashCode();
        } catch (JSONException e) {
            return position;
        }
        return i;
    }


    /**
     * Returns the named field as a string. It returns "" when the index is out of range, the
     * element is not an object, or the field is missing.
     */
    String getItemField(int position, String fieldName) {
        String val = "";
        try {
            JSONObject x = items.getJSONObject(position);
            val = x.getString(fieldName);
        } catch (JSONException e) {

        }
        return val;
    }

    // Returns the first "m-info" entry, without its "label:" prefix if present.
    String extractMovieInfo(String x) {
        String result = "";
        try {
            JSONObject jObj = new JSONObject(x);
            String first = jObj.getJSONArray("m-info").getString(0);
            // For example, "Cast: A, B" gives " A, B", keeping the space after the colon. An entry
            // with no colon comes back whole, and a missing or empty "m-info" gives "".
            result = first.indexOf(":") == -1 ? first : first.substring(first.indexOf(":") + 1);
        } catch (JSONException e) {

        }
        return result;
    }

    @Override
    public int getItemViewType(int position) {
        // Checks run in priority order. "navtieAdMovie" wins outright, then "ad-img-uat". After
        // that, a row with "ch" is a Poster when it has "po" or lacks "info", and a Channels row
        // when it has "info" but no "po". Anything else, or a read failure, stays Default.
        int result = RowType.Default;
        try {
            JSONObject x = items.getJSONObject(position);
            if (x.has("navtieAdMovie")) {
                return RowType.Native;
            }
            if (x.has("ad-img-uat")) {
                result = RowType.Image;
            }
            else if (x.has("ch") && (x.has("po") || !x.has("info"))) {
                result = RowType.Poster;
            }
            else if (x.has("ch")) {
                result = RowType.Channels;
            }
        } catch (Exception e) {

        }
        return result;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        View v;
        if (type == RowType.Channels) {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.channel_datarow_now, parent, false);
            return new MovieViewHolder(v);
        }
        else if (type == RowType.Poster) {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_imghz_sm, parent, false);
            return new MovieViewHolder(v);
        }
        else if (type == RowType.Image) {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_myads, parent, false);
            return new ImageAdViewHolder(v);
        }
       else if (type == RowType.Native) {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_native_ad, parent, false);
            return new AdViewHolder(v);
        }
        // Default rows get an empty FeedAdapter.NoFormatHolder, which onBindViewHolder returns
        // from at once.
        v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_no_format, parent, false);
        return new FeedAdapter.NoFormatHolder(v);
    }


    /**
     * Works like getItemField but reads from the row's nested "info" object; a missing "info" also
     * yields "".
     */
    String getInfoField(int pos, String field) {
        String r = "";
        try {
            JSONObject obj = items.getJSONObject(pos);
            r = obj.getJSONObject("info").getString(field);
        }
        catch (JSONException e) {

        }
        return r;
    }




    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder bh, final int position) {
        // Binding dispatches on the holder's class, not the view type. Any holder other than the
        // three checked here is cast to MovieViewHolder below.
        if (bh instanceof FeedAdapter.NoFormatHolder) {
            return;
        }

        if (bh instanceof AdViewHolder) {
            // Load the AD
            AdRequest adRequest = new AdRequest.Builder().build();

            AdViewHolder adHolder = ((AdViewHolder) bh);
            // A new ad request is loaded on every bind, including rebinds of a recycled holder.
            adHolder.adView.loadAd(adRequest);
            return;
        }

        if (bh instanceof ImageAdViewHolder) {
            String imgUrl = getItemField(position, "ad-img");
            ImageAdViewHolder ih = ((ImageAdViewHolder) bh);
            ih.imageView.setImageUrl(imgUrl, imageLoader);
            ih.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent launchIntent = null;
                    JsonValidator j = null;
                    // Launches the advertised app when its package is installed; otherwise it
                    // opens "ad-url" in a viewer. NO_HISTORY keeps that viewer off the back stack.
                    if (j.isInstalled(context, getItemField(position, "package"))) {
                        launchIntent  = context.getPackageManager().getLaunchIntentForPackage(getItemField(position, "package"));
                    }
                    else {
                        launchIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(getItemField(position, "ad-url")));
                        launchIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                    }
                    context.startActivity(launchIntent);
                }
            });

            return;
        }
        // Detail view
        MovieViewHolder vh = ((MovieViewHolder) bh);

        DateUtils du = null;
        // Characters 3–4 of today's and tomorrow's formatted dates; a row's "tmsid" is matched
        // against them by its suffix.
        String dateToday = du.formatDayOffsetMdy(0).substring(3, 5);
        String dateTomorrow = du.formatDayOffsetMdy(1).substring(3, 5);
        // Any row whose "tmsid" does not end with today's fragment counts as not-today.
        String currentDate = getItemField(position, "tmsid").endsWith(dateToday) ? "Today" : "Tomorrow";
        String cast = extractMovieInfo(getItemField(position, "info"));


        vh.castText.setText(cast);
        vh.castText.setVisibility(vh.castText.getText().length() > 0 ? View.VISIBLE : View.GONE);

        String dow = "";
        if (!currentDate.startsWith("Today")) {
            // For a row airing tomorrow, the duration text gets ", Tomorrow" appended. A later row
            // gets ", " plus the first six characters of "poi", its "dd MMM" part.
            dow = getItemField(position, "tmsid").endsWith(dateTomorrow) ? ", Tomorrow" : ", " + getItemField(position, "poi").substring(0, 6);
        }

        String rating = getInfoField(position, "rating");

        vh.ratingStar.setVisibility(rating.length() == 0 ? View.GONE : View.VISIBLE);
        vh.ratingText.setVisibility(rating.length() == 0 ? View.GONE : View.VISIBLE);
        vh.ratingText.setText(rating);
        String genres = getInfoField(position, "gene");
        // A genre string under three characters in "info" is replaced by the row's top-level
        // "gene" field.
        if (genres.length() < 3) {
            genres = getItemField(position, "gene");
        }
        vh.durationText.setText(getItemField(position, "sche").toLowerCase() + dow);
        ApiConfig apiConfig = null;
        DateUtils d = null;
        d.minutesBetweenStrings(apiConfig.formatNow("dd MMM yyyy HH:mm:ss"), getItemField(position, "poi") + ":00", "dd MMM yyyy HH:mm:ss");
        vh.genreText.setText(genres);
        // INVISIBLE, unlike GONE, keeps the genre slot's space in the layout.
        vh.genreText.setVisibility(genres.trim().length() > 1 ? View.VISIBLE : View.INVISIBLE);
        String releaseYear = " (" + getInfoField(position, "release") + ")"; // row --> info --> release
        String title = getItemField(position, "title");

        // With an empty release, releaseYear is " ()", of length 3. A length above 4 therefore
        // needs at least two release characters, and only then is the year highlighted inside the
        // title through HTML.
        if (releaseYear.length() > 4) {
            vh.titleText.setText(Html.fromHtml(apiConfig.highlightMatches(title + releaseYear, releaseYear)));
        } else {
            vh.titleText.setText(title);
        }

        // From index 11 on, "poi" holds its "HH:mm" time, which is checked against the current
        // time.
        String localTime = getItemField(position, "poi").substring(11).trim();
        boolean nowPlay = AiringChecker.isAiringNow(localTime);

        String ch = getItemField(position, "ch");
        int prog = 0;
        // The progress bar appears only for a row that is airing now on today's date. Its value
        // comes from the lower-cased schedule string.
        if (nowPlay && currentDate.startsWith("Today")) {
            MatchProgress p = null;
            prog = p.percentElapsed(getItemField(position, "sche").toLowerCase(), Integer.parseInt("150"));
            vh.progressBar.setProgress(prog);
            vh.progressBar.setVisibility(View.VISIBLE);

        } else {
            vh.progressBar.setVisibility(View.GONE);
        }

        Log.d("", "is play " + nowPlay + " " + prog);


        String notificationId = getItemField(position, "noti-id");
        MatchProgress p  = null;
        String chNum = "";
        // Channel names are keyed in lower case without spaces; for example, "Channel One HD"
        // becomes "channelonehd". A JSONException on lookup leaves chNum as "".
        String channelTextNumber = ch.toLowerCase().replaceAll(" ", "");
        try {
            chNum = (String) p.jsonCache.get(channelTextNumber);
        }
        catch (JSONException e) {

        }
        vh.channelNumText.setText(chNum);

        vh.channelNameText.setText(ch);

        String specialList = getItemField(position, "spl");
        boolean haveSpecialTag = specialList.length() > 0;
        vh.premiereText.setVisibility(!haveSpecialTag ? View.GONE : View.VISIBLE);
        if (haveSpecialTag) {
            vh.premiereText.setText(specialList);
        }
        // The rating group stays visible when either a special tag or a rating is present.
        vh.ratingGroup.setVisibility(!haveSpecialTag && rating.length() <= 0 ? View.GONE : View.VISIBLE);

        // Init or refresh reminders.
        if (TamilActivity.analytics == null) {
            // When the reminder store is missing, the activity instance is asked to create it, so
            // the check below can run in this same bind.
            TamilActivity tactivity = TamilActivity.instance;
            tactivity.initAnalytics();
        }
        // Check for reminders
        if (TamilActivity.analytics != null) {
            boolean reminderPresent = (TamilActivity.analytics.countReminders(notificationId) > 0);
            vh.reminderIcon.setVisibility(reminderPresent ? View.VISIBLE : View.GONE);
            // The drawable shows whether a reminder is stored for this row's notification id.
            vh.reminderIcon.setImageDrawable(ResourcesCompat.getDrawable(this.context.getResources(), reminderPresent ? R.drawable.action_reminder_hi : R.drawable.action_reminder_nor, null));
        }
        boolean showVitals = true;
        if (vh.progressBar.getVisibility() == View.VISIBLE) {
            showVitals = true;
        } else {
            showVitals = false;
        }
        // This overrides the visibility set above. The icon shows exactly when the progress bar is
        // hidden, so a row airing now never shows it.
        vh.reminderIcon.setVisibility(showVitals ? View.GONE : View.VISIBLE);
        Log.d("", "chk-ACTION " + apiConfig.actionTag + " " +notificationId);
        vh.reminderIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DateUtils d = null;
                // Recomputed at click time, so a row whose start passed after binding hides its
                // icon instead of toggling.
                int secondsToStart = d.secondsBetweenStrings(apiConfig.formatNow("dd MMM yyyy HH:mm:ss"), getItemField(position, "poi") + ":00", "dd MMM yyyy HH:mm:ss");
                boolean past = secondsToStart > 0 ? false : true;

                String notificationId = getItemField(position, "noti-id");
                if (past || TamilActivity.analytics == null) {
                    ((MovieViewHolder) bh).reminderIcon.setVisibility(View.GONE);
                    return;
                }
                try {
                    String dateStr = getItemField(position, "poi").substring(0, 11);
                    // Adds and schedules when no reminder exists; otherwise deletes and cancels.
                    // With secondsToStart 600, the scheduled delay is 600000 - 120000 = 480000 ms.
                    // Both branches need the id to parse as an int, and any exception is
                    // swallowed.
                    if (secondsToStart > 0 && TamilActivity.analytics.countReminders(notificationId) == 0) {
                        TamilActivity.analytics.addReminder(dateStr, title, notificationId, items.getJSONObject(position).toString());

                        String duration = getItemField(position, "sche").toLowerCase();
                        // Remind two minutes before the start.
                        ReminderScheduler.schedule(context, Integer.parseInt(notificationId), (secondsToStart * 1000) - (1000 * 60 * 2), title, ch + " - " + duration, items.getJSONObject(position).toString());
                    } else {
                        TamilActivity.analytics.deleteReminder(notificationId);
                        ReminderScheduler.cancel(context, Integer.parseInt(notificationId));
                    }
                    Cursor c = TamilActivity.analytics.queryAll();
                    Log.d("", "db size " + c.getCount() + " " + secondsToStart / 60);
                    c.close();
                    // Rebinding the row redraws the icon from the store.
                    notifyItemChanged(position);
                }
                catch (Exception e) {

                }
            }
        });

        // The popup listener captures this bind's position and holder, plus today's and tomorrow's
        // date fragments for its share text.
        MenuClickListener menuClickListener = new MenuClickListener(this, position, bh, title, ch, dateToday, dateTomorrow);
        vh.moreInfoLayout.setOnClickListener(menuClickListener);
        // Tune the channel when the poster is tapped.
        TamilActivity tActivity = TamilActivity.instance;
        // Channel tuning on poster tap is attached only when the activity instance exists and is
        // both premium and in debug mode.
        if (tActivity != null && (tActivity.isPremium && tActivity.isDebug)) {
            vh.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        String channelTextNumber = getItemField(position, "ch").toLowerCase().replaceAll(" ", "");
                        MatchProgress p = null;
                        String channelNumber = (String) p.jsonCache.get(channelTextNumber);
                        Log.d("", "tuner " + channelNumber);
                        TunerLauncher.INSTANCE.sendSequence(channelNumber, context);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

        }

        String poster = getItemField(position, "po");
        // The poster falls back to info.thumb when "po" is empty.
        if (poster.length() == 0) {
            poster = getInfoField(position, "thumb"); // row --> info --> thumb
        }
        Log.d("", "View item: " + vh.titleText.getText());
        vh.imageView.setImageUrl(poster, imageLoader);
        // The HD badge needs " HD", with a leading space and in upper case, somewhere in the
        // channel name.
        vh.hdView.setVisibility(ch.indexOf(" HD") != -1 ? View.VISIBLE : View.GONE);

        // The logo URL is baseUrl plus the channel name in lower case without spaces, plus ".png".
        // For example, "Channel One HD" gives "channelonehd.png".
        String logoUrl = apiConfig.baseUrl + ch.replaceAll(" ", "").toLowerCase() + ".png";
        vh.logoView.setImageUrl(logoUrl, imageLoader);
    }

    /**
     * Starts MovieViewActivity with the row's JSON under "jsonObject" and a fixed position of 0.
     * NEW_TASK allows the start from a non-activity context. If the row cannot be read, the
     * activity still starts, just without "jsonObject".
     */
    public void openMovieDetail(int position) {
        Intent intent = new Intent(context, MovieViewActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        Bundle b = new Bundle();

        JSONArray row = new JSONArray();

        try {
           b.putString("jsonObject", items.getJSONObject(position).toString());
        }
        catch (JSONException e) {

        }


        b.putInt("position", 0);
        intent.putExtras(b);
        Log.d("", "data " + b.toString());
        context.startActivity(intent);
    }


    /**
     * View-type codes returned by getItemViewType and compared in onCreateViewHolder; only their
     * equality matters.
     */
    static class RowType {
        public static final int Channels = 1;
        public static final int Poster = 2;
        public static final int Image = 3;
        public static final int Default = 8;
        public static final int Native = 4;
    }

    /**
     * Holds every view a movie row binds. The whole row is its own click listener and opens the
     * detail screen.
     */
    public class MovieViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView durationText, castText;
        /**
         * Package-visible so MenuClickListener can anchor the popup to it.
         */
        TextView titleText;
        private TextView genreText;
        private NetworkImageView imageView, logoView;
        private ProgressBar progressBar;
        private TextView channelNumText, channelNameText, premiereText, ratingText;
        private View ratingGroup, ratingStar, hdView;
        private LinearLayout moreInfoLayout;
        private ImageView reminderIcon;
        /**
         * Row container captured by the image share in MenuItemClickListener.
         */
        View fullView;
        public MovieViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            fullView = itemView.findViewById(R.id.vFull);
            premiereText = (TextView) itemView.findViewById(R.id.idPremiere);
            ratingStar = itemView.findViewById(R.id.imdbRatingStar);
            ratingGroup = itemView.findViewById(R.id.vRatingGrp);
            ratingText = (TextView) itemView.findViewById(R.id.imdbRating);
            titleText = (TextView)itemView.findViewById(R.id.title);
            castText = (TextView) itemView.findViewById(R.id.cast);
            durationText = (TextView)itemView.findViewById(R.id.duration);
            reminderIcon = (ImageView) itemView.findViewById(R.id.reminder);
            genreText = (TextView) itemView.findViewById(R.id.genre);
            imageView = (NetworkImageView) itemView.findViewById(R.id.image);
            progressBar = (ProgressBar) itemView.findViewById(R.id.progressBar2);
            channelNameText = (TextView) itemView.findViewById(R.id.chName);
            channelNumText = (TextView) itemView.findViewById(R.id.chNum);
            logoView = (NetworkImageView) itemView.findViewById(R.id.logo);
            moreInfoLayout = (LinearLayout) itemView.findViewById(R.id.idMoreInfo);
            hdView = itemView.findViewById(R.id.hd);
        }

        @Override
        public void onClick(View v) {
            // Uses the holder's current adapter position. NO_POSITION (-1) makes the JSON read
            // fail, so the detail screen opens without row data.
            int position = getAdapterPosition();
            openMovieDetail(position);
        }
    }

    /**
     * Holder for native-ad rows; its AdView is loaded in onBindViewHolder.
     */
    private class AdViewHolder extends RecyclerView.ViewHolder   {
        private AdView adView;
        public AdViewHolder(View itemView) {
            super(itemView);
            this.adView = (AdView)itemView.findViewById(R.id.nativeExAds);
        }
    }


    private class ImageAdViewHolder extends RecyclerView.ViewHolder   {
        protected NetworkImageView imageView;
        public ImageAdViewHolder(View itemView) {
            super(itemView);
            this.imageView = (NetworkImageView)itemView.findViewById(R.id.image1);
        }
    }


}
