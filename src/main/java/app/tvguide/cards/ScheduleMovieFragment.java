/*
 * Builds one movie schedule card from a JSON string handed in through the "para" argument and lets
 * the user open the movie or set a start-time reminder. onCreate parses that string into
 * movieJson, which every getter reads; a missing key yields "". onCreateView fills the poster,
 * title, info line, air time, premiere label, rating and channel from movieJson, and stores
 * notificationId and channelName for later use. onResume calls loadScheduleData, which re-reads
 * the schedule fields, redraws the reminder icon from ReminderDatabase and recomputes the progress
 * bar, so the views must already exist. Clicking the clock runs toggleReminder and then redraws
 * the icon.
 */
package app.tvguide.cards;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.AppController;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.meldenix.AiringChecker;
import com.meldenix.MovieViewActivity;
import com.pasolabs.tamilnews.R;

import common.db.ReminderDatabase;
import app.util.ApiConfig;
import app.util.DateUtils;
import app.util.MatchProgress;

import reminder.ReminderScheduler;

import org.json.JSONException;
import org.json.JSONObject;

public class ScheduleMovieFragment extends Fragment implements View.OnClickListener {

    private ImageLoader imageLoader = AppController.getInstance().getImageLoader();
    private Context appContext;
    private JSONObject movieJson = new JSONObject();
    private String jsonText;
    private NetworkImageView thumbImage;
    private TextView movieRating;
    private ProgressBar progressBar;
    private ImageView reminderClockImage;
    private int scheduleIndex;
    private String notificationId;
    private String movieTitle;
    /**
     * Holds the two characters at indexes 3 and 4 of tomorrow's formatted date; a tmsid ending in
     * them is labelled ", Tomorrow".
     */
    private String tomorrowDay = DateUtils.formatDayOffsetMdy(1).substring(3, 5);
    /**
     * Holds the same two characters for today; a tmsid ending in them counts as today, and
     * anything else is shown as a later day.
     */
    private String todayDay = DateUtils.formatDayOffsetMdy(0).substring(3, 5);
    private String tmsId;
    private String scheduleTime;
    private String channelName;
    private boolean reminderSet;
    /**
     * Used by updateProgress as the length passed to MatchProgress.percentElapsed; onCreateView
     * passes the same 180 separately.
     */
    private int durationMinutes = 180;
    private String startTimeText = "";

    /**
     * Sets reminderSet when ReminderDatabase holds at least one row for notificationId, and shows
     * the highlighted or the normal clock drawable to match. A failure is printed and sent as an
     * "Error-mdet" analytics event, and the icon is left as it was.
     */
    private void updateReminderIcon() {
        String id = notificationId;

        try {
            ReminderDatabase rd = new ReminderDatabase(appContext);

            rd.open();
            reminderSet = rd.countReminders(id) > 0;
            Drawable drawable = appContext.getResources().getDrawable(reminderSet ? R.drawable.action_reminder_hi : R.drawable.action_reminder_nor);
            reminderClockImage.setImageDrawable(drawable);

            rd.close();
        } catch (Exception e) {
            e.printStackTrace();
            AppController.getInstance().sendAnalyticsEvent("Error-mdet", e.getLocalizedMessage(), "Track Event");
        }
    }

    /**
     * The JSON is stored under "para", the key onCreate reads back. param1 must not be null,
     * because its length is logged first.
     */
    public static ScheduleMovieFragment newInstance(String param1) {
        ScheduleMovieFragment fragment = new ScheduleMovieFragment();
        Bundle args = new Bundle();
        Log.d("", "key vale m1: para " + param1.length());
        args.putString("para", param1);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Needs startTimeText and tmsId from loadScheduleData. When startTimeText is empty, nothing
     * changes, and the bar and clock keep their onCreateView state.
     */
    private void updateProgress() {
        // While today's programme is airing, show its progress and hide the reminder clock
        boolean timeOkForReminderSet = false;
        if(startTimeText.length() > 0) {
            timeOkForReminderSet = AiringChecker.isAiringNow(startTimeText);
            if (timeOkForReminderSet) {
                if (tmsId.endsWith(todayDay)) {
                    int progress = MatchProgress.percentElapsed(scheduleTime, durationMinutes);
                    progressBar.setProgress(progress);
                } else {
                    // Airing now but on another day, so the clock stays visible and the bar is not
                    // updated.
                    timeOkForReminderSet = false;
                }
            }
            reminderClockImage.setVisibility(timeOkForReminderSet ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.r_c_movie, container, false);
        appContext = getActivity().getApplicationContext();
        thumbImage = rootView.findViewById(R.id.idMoviePoster);

        String imageUrl = getInfoField("thumb");
        // A poster URL containing "default.jpg" is fitted whole (FIT_CENTER); any other URL is
        // stretched to fill the view (FIT_XY).
        thumbImage.setScaleType(imageUrl.indexOf("default.jpg") != -1 ? ImageView.ScaleType.FIT_CENTER : ImageView.ScaleType.FIT_XY);
        thumbImage.setImageUrl(imageUrl, imageLoader);

        rootView.findViewById(R.id.vhc).setOnClickListener(this);

        movieTitle = getStringField("title");
        TextView movieTitleView = rootView.findViewById(R.id.idTitle);
        movieTitleView.setText(movieTitle);


        TextView movieStoryView = rootView.findViewById(R.id.idCast);
        // Shows the first "m-info" entry after its first colon; for example, "Cast: A, B" becomes
        // " A, B", with the leading space kept.
        String story = getMovieInfo("");
        movieStoryView.setText(story);

        TextView movieScheduleView = rootView.findViewById(R.id.idTimeDuration);
        String when = getScheduleField(scheduleIndex, "tmsid").endsWith(todayDay) ? "Today" : "Tomorrow";
        String poi = getScheduleField(scheduleIndex, "poi");
        // A later day gets either ", Tomorrow" or the first six characters of poi (fewer if poi is
        // shorter), which is the day and month of a "dd MMM yyyy HH:mm" value.
        String datePartToAppend = when.startsWith("Today") ? "" : getScheduleField(scheduleIndex, "tmsid").endsWith(tomorrowDay) ? ", Tomorrow" : ", " + poi.substring(0, Math.min(6, poi.length()));
        movieScheduleView.setText(getStringField("sche").toLowerCase() + datePartToAppend);

        TextView labelPremiere = rootView.findViewById(R.id.idPremiere);
        boolean premiere = getScheduleField(scheduleIndex, "spl").length() > 0;
        // INVISIBLE rather than GONE keeps the label's space, so the layout does not shift when
        // "spl" is empty.
        labelPremiere.setVisibility(premiere ? View.VISIBLE : View.INVISIBLE);

        movieRating = rootView.findViewById(R.id.imdbRating);
        progressBar = rootView.findViewById(R.id.progressBar2);
        reminderClockImage = rootView.findViewById(R.id.schedule_icon_clock);
        reminderClockImage.setOnClickListener(this);

        String imdbRating = getInfoField("rating");
        rootView.findViewById(R.id.imdbRating).setVisibility(imdbRating.length() == 0 ? View.GONE : View.VISIBLE);
        movieRating.setVisibility(imdbRating.length() == 0 ? View.GONE : View.VISIBLE);
        movieRating.setText(imdbRating);

        channelName = getScheduleField(scheduleIndex, "ch");
        notificationId = getScheduleField(scheduleIndex, "noti-id");

        // The channel name is lowercased and stripped of spaces to form the cache key, so "Star
        // Movies" becomes "starmovies". If the lookup throws, cNum stays "" and the number view is
        // hidden.
        String cKey = channelName.toLowerCase().replaceAll(" ", "");
        String cNum = "";
        try {
            cNum = (String) MatchProgress.jsonCache.get(cKey);
        } catch (Exception e) {
        }
        ((TextView) rootView.findViewById(R.id.channel_number_sh)).setText(cNum);
        ((TextView) rootView.findViewById(R.id.channel_number_sh)).setVisibility(cNum.length() > 0 ? View.VISIBLE : View.GONE);

        TextView channelNameView = rootView.findViewById(R.id.schedule_channel_name_short);
        channelNameView.setText(channelName);

        // substring(11) drops the date part of "poi" and leaves the time text that AiringChecker
        // expects. A "poi" shorter than 11 characters has no time, so the show is not airing.
        if (poi.length() >= 11 && AiringChecker.isAiringNow(poi.substring(11).trim()) && when.startsWith("Today")) {
            int progress = MatchProgress.percentElapsed(getScheduleField(scheduleIndex, "sche").toLowerCase(), Integer.parseInt("180"));
            progressBar.setProgress(progress);
            progressBar.setVisibility(View.VISIBLE);
        } else {
            progressBar.setVisibility(View.GONE);
        }

        return rootView;
    }

    /**
     * Reads a top-level key of movieJson; pos does not change the result, and a missing key gives
     * "".
     */
    String getScheduleField(int pos, String node) {
        try {
            return movieJson.getString(node);
        } catch (JSONException e) {
            return "";
        }
    }

    /**
     * Takes element 0 of info.m-info. A missing object, a missing array or an empty array gives
     * "".
     */
    String getMovieInfo(String node) {
        try {
            String lines = movieJson.getJSONObject("info").getJSONArray("m-info").getString(0);
            return lines.indexOf(":") == -1 ? lines : lines.substring(lines.indexOf(":") + 1);
        } catch (JSONException e) {
            return "";
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // A string that fails to parse leaves movieJson empty, so every getter returns "".
            jsonText = getArguments().getString("para");
            try {
                movieJson = new JSONObject(jsonText);
            } catch (JSONException e) {
            }
            // Only requested when arguments exist, so a fragment built without newInstance has no
            // options menu.
            setHasOptionsMenu(true);
        }
    }

    String getStringField(String node) {
        try {
            return movieJson.getString(node);
        } catch (JSONException e) {
            return "";
        }
    }

    /**
     * Reads a key nested under the "info" object, so a card without "info" shows no poster URL and
     * no rating.
     */
    String getInfoField(String node) {
        try {
            return movieJson.getJSONObject("info").getString(node);
        } catch (JSONException e) {
            return "";
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Recomputes the icon and the progress on every resume, so both match the database and the
        // clock after the card has been in the background.
        loadScheduleData();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.vhc) {
            Intent intent = new Intent(appContext, MovieViewActivity.class);
            // Starting an activity from the application context rather than an activity requires
            // FLAG_ACTIVITY_NEW_TASK.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Bundle b = new Bundle();
            try {
                b.putString("jsonObject", movieJson.toString());
            } catch (Exception e) {
            }
            // The whole movie JSON is passed, and the position is always 0.
            b.putInt("position", 0);
            intent.putExtras(b);
            appContext.startActivity(intent);

        } else if (viewId == R.id.schedule_icon_clock) {
            toggleReminder();
            updateReminderIcon();
        }
    }


    void loadScheduleData() {
        scheduleTime = getStringField("sche").toLowerCase();
        String poi = getStringField("poi");
        // Uses the same 11-character cut as onCreateView, so a poi too short to hold a time leaves
        // startTimeText "" and updateProgress does nothing.
        startTimeText = poi.length() >= 11 ? poi.substring(11).trim() : "";
        tmsId = getStringField("tmsid");

        updateReminderIcon();
        updateProgress();
    }

    /**
     * Adds a reminder only when the start is still ahead and none exists for notificationId;
     * otherwise it deletes the row and cancels the alarm, even if none was set. Any exception,
     * such as a poi shorter than 11 characters or a non-numeric id, is swallowed, and the database
     * is still closed in finally.
     */
    void toggleReminder() {
        ReminderDatabase rd = new ReminderDatabase(appContext);
        try {
            rd.open();
            String poi = movieJson.getString("poi").substring(0, 11);
            // Parsing poi + ":00" with the pattern "dd MMM yyyy HH:mm:ss" requires poi to be in
            // "dd MMM yyyy HH:mm" form, so the 11 characters above are the date part.
            int secToWait = DateUtils.secondsBetweenStrings(ApiConfig.formatNow("dd MMM yyyy HH:mm:ss"), movieJson.getString("poi") + ":00", "dd MMM yyyy HH:mm:ss");
            if (secToWait > 0 && rd.countReminders(notificationId) == 0) {
                String mTime = movieJson.getString("sche");
                // The id is parsed before the row is written, so a non-numeric id stores nothing.
                int alarmId = Integer.parseInt(notificationId);
                rd.addReminder(poi, movieTitle, notificationId, movieJson.toString());
                // the reminder fires one minute before the start time
                ReminderScheduler.schedule(appContext, alarmId, secToWait * 1000 - 60000, movieTitle, channelName + " - " + mTime, movieJson.toString());
            } else {
                rd.deleteReminder(notificationId);
                ReminderScheduler.cancel(appContext, Integer.parseInt(notificationId));
            }
        } catch (Exception e) {
        } finally {
            rd.close();
        }
    }
}
