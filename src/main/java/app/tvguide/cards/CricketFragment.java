/*
 * Renders a live-updating cricket match card from a JSON string passed in the "hCri" argument.
 * onCreate parses it twice: into json, the working copy, and into originalJson, which is kept
 * unchanged. onCreateView binds the views and reads the static fields such as series, logos,
 * background and the polling URL. onResume draws the match with updateMatch and starts a
 * one-second timer; its fetchStats call replaces json with the server's "stats" object whenever
 * that changes and redraws the card. onPause cancels the timer, and tapping the card opens
 * CricketActivity with json enriched by the static fields.
 */
package app.tvguide.cards;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.AppController;
import app.util.DateUtils;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.NetworkImageView;
import com.app.CricketActivity;
import com.loopj.android.image.SmartImageView;
import com.pasolabs.tamilnews.R;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class CricketFragment extends Fragment implements View.OnClickListener {

    private Context context;
    private String paramString;
    /**
     * Null whenever polling is stopped; startTimer and stopTimer use that null as the "not
     * running" flag.
     */
    private Timer refreshTimer = null;
    private String updateUrl = "";
    private String bgUrl;
    /**
     * Starts as an empty object so lookups return "" even when the argument is missing or
     * unparsable. After the first changed poll it holds only the "stats" object.
     */
    private JSONObject json = new JSONObject();
    private SmartImageView bgImage;
    private TextView team1NameView;
    private TextView team1ScoreView;
    private TextView team2NameView;
    private TextView team2ScoreView;
    private TextView resultView;
    private TextView seriesTitleView;
    private NetworkImageView team1Logo;
    private NetworkImageView team2Logo;
    private TextView sectionTitleView;
    /**
     * A separate parse of the same string, so later put() calls on json never reach it. onClick
     * reads the logo URLs from here because json may have been replaced by stats.
     */
    private JSONObject originalJson;


    /**
     * Reads dt (a date label in the "EEE, dd MMM" form), dt-time, dur in minutes and live from
     * json, then sets the title, status text and scores.
     */
    private void updateMatch(int id) {
        String sDate = getJsonString(id, "dt");
        boolean isLive = getJsonString(id, "live").equals("true");
        String dtTime = getJsonString(id, "dt-time");
        int duration = Integer.parseInt(getJsonStringOr(id, "dur", "0"));
        String matchDate = sDate;
        String dateFormat = "EEE, dd MMM";
        int minutes = -1;
        // On today's date the start time is measured against now, using the same yearless pattern
        // on both sides, so the difference is minutes since the start. Example: dt-time 02:00 PM,
        // now 03:30 PM and dur 480 give minutes 90 and isLive true. A dur of 0, the default when
        // it is missing, never counts as live.
        if (sDate.length() > 0 && dtTime.length() > 0 && DateUtils.formatDayOffset(0, dateFormat).equals(sDate)) {
            String contestDateTime = sDate + " " + dtTime;
            String today = DateUtils.formatDayOffset(0, dateFormat + " hh:mm aa");
            minutes = DateUtils.minutesBetweenStrings(contestDateTime, today, dateFormat + " hh:mm aa");
            isLive = duration > 0 && minutes >= 0 && minutes <= duration;
            matchDate = "Today";
        } else if (sDate.length() > 0 && DateUtils.formatDayOffset(1, dateFormat).equals(sDate)) {
            matchDate = "Tomorrow";
            isLive = false;
        }
        // For other days the same difference is attempted. minutesBetweenStrings yields 0, not -1,
        // when the two strings differ in length or fail to parse.
        if (minutes == -1) {
            try {
                String contestDateTime = sDate + " " + getJsonString(id, "dt-time");
                String today = DateUtils.formatDayOffset(0, dateFormat + " hh:mm aa");
                minutes = DateUtils.minutesBetweenStrings(contestDateTime, today, dateFormat + " hh:mm aa");
            } catch (Exception ignored) {
            }
        }

        // A card that is not live shows the localized cricket title on one background color; a
        // live card shows "LIVE" on another.
        sectionTitleView.setText(isLive ? "LIVE" : context.getResources().getString(R.string.ta_cricket));
        sectionTitleView.setBackgroundColor(Color.parseColor(!isLive ? "#9e9d24" : "#ff0000"));

        String statusLine = getJsonString(id, "status");

        // With no status text, the card shows the date label (Today, Tomorrow or the raw dt) and
        // the start time. A live or already-started match shows the status alone, and a future
        // match shows the status plus the start time.
        if (statusLine.length() == 0)
            resultView.setText(matchDate + "\n" + getJsonString(id, "dt-time"));
        else if (isLive || minutes >= 0) {
            resultView.setText(statusLine);
        } else {
            resultView.setText(statusLine + "\n" + getJsonString(id, "dt-time"));
        }

        team1NameView.setText(getJsonField("team1"));
        team2NameView.setText(getJsonField("team2"));

        String score1 = cleanScore(getJsonField("team1_score"));
        String score2 = cleanScore(getJsonField("team2_score"));

        team1ScoreView.setText(score1);
        team2ScoreView.setText(score2);

        // A score is shown only when it is longer than one character after cleaning, so empty or
        // single-character values hide the view.
        team1ScoreView.setVisibility(score1.length() > 1 ? View.VISIBLE : View.GONE);
        team2ScoreView.setVisibility(score2.length() > 1 ? View.VISIBLE : View.GONE);
    }

    public static CricketFragment newInstance(String param1) {
        CricketFragment fragment = new CricketFragment();
        Bundle args = new Bundle();
        args.putString("hCri", param1);
        fragment.setArguments(args);
        return fragment;
    }

    public CricketFragment() {
    }

    /**
     * Nulling the field lets startTimer create a fresh Timer later, since a cancelled Timer cannot
     * be scheduled again.
     */
    private void stopTimer() {
        if (refreshTimer != null) {
            refreshTimer.cancel();
            refreshTimer = null;
        }
        System.gc();
    }

    private void fetchStats() {
        // Skips the request while no URL is configured; updateUrl starts as "" and stays that way
        // when "update-2" is missing.
        if (!updateUrl.startsWith("http")) return;
        JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.GET, updateUrl, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    JSONObject stats = response.getJSONObject("stats");
                    // Comparing the serialized text means the card is redrawn only when the
                    // server's stats actually differ from the current json.
                    if (json == null || !stats.toString().equals(json.toString())) {
                        json = stats;
                        updateMatch(0);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
            }
        });
        // Volley delivers the listener on the main thread, so updateMatch can touch views even
        // though fetchStats is called from the Timer's thread.
        AppController.getInstance().addToRequestQueue(jsObjRequest);

    }

    private void startTimer() {
        // The null check keeps a second resume from starting a second timer.
        if (refreshTimer == null) {
            refreshTimer = new Timer();
            // The first poll runs after 100 ms, then one request is queued every 1000 ms from the
            // Timer's background thread.
            refreshTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    fetchStats();
                }
            }, 100, 1000);
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.r_c_cricket, container, false);
        view.findViewById(R.id.vhc).setOnClickListener(this);
        context = getActivity().getApplicationContext();
        team1NameView = (TextView) view.findViewById(R.id.team1_name);
        team1ScoreView = (TextView) view.findViewById(R.id.team1_score);
        team2NameView = (TextView) view.findViewById(R.id.team2_name);
        team2ScoreView = (TextView) view.findViewById(R.id.team2_score);
        bgImage = (SmartImageView) view.findViewById(R.id.bgCricket);
        // These view references must be set before onResume() calls updateMatch.
        resultView = (TextView) view.findViewById(R.id.match_result);
        seriesTitleView = (TextView) view.findViewById(R.id.title);
        team1Logo = (NetworkImageView) view.findViewById(R.id.team1);
        team2Logo = (NetworkImageView) view.findViewById(R.id.team2);
        sectionTitleView = (TextView) view.findViewById(R.id.sectionTitle);
        seriesTitleView.setText(getJsonField("series"));

        team1Logo.setImageUrl(getJsonField("team1_i"), AppController.getInstance().getImageLoader());
        team2Logo.setImageUrl(getJsonField("team2_i"), AppController.getInstance().getImageLoader());


        team1NameView.setText(getJsonField("team1"));
        team2NameView.setText(getJsonField("team2"));

        // Captured once from the argument JSON, because json may later be replaced by a stats
        // object that lacks these keys.
        updateUrl = getJsonField("update-2");
        bgUrl = getJsonField("bg");
        return view;
    }


    String getJsonString(int id, String group) {
        String name = "";
        try {
            name = json.getString(group);
        } catch (JSONException e) {
        }
        return name;
    }
    /**
     * Returns defaultValue instead of "" when the key is missing, e.g. "0" for dur.
     */
    String getJsonStringOr(int id, String group, String defaultValue) {
        String name = defaultValue;
        try {
            name = json.getString(group);
        } catch (JSONException e) {
        }
        return name;
    }

    String getJsonField(String group) {
        String name = "";
        try {
            name = json.getString(group);
        } catch (JSONException e) {
        }
        return name;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            paramString = getArguments().getString("hCri");
            try {
                json = new JSONObject(paramString);
                originalJson = new JSONObject(paramString);
            } catch (JSONException e) {
            }

        }
    }


    String cleanScore(String text) {
        // Shortens score text: "350/6 decl" becomes "350/6 d", "all out" becomes "10", and " Ovs"
        // is removed, so "(45.2 Ovs)" becomes "(45.2)".
        return text.replaceAll("decl", "d").replaceAll("all out", "10").replaceAll(" Ovs", "");
    }

    @Override
    public void onPause() {
        super.onPause();
        // Polling stops when the fragment pauses and restarts from onResume().
        stopTimer();
    }

    @Override
    public void onResume() {
        super.onResume();
        bgImage.setImageUrl(bgUrl);
        updateMatch(0);
        startTimer();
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
    public void onClick(View view) {
        if (view.getId() == R.id.vhc) {
            Intent intent = new Intent(context, CricketActivity.class);
            // The intent is started from the application context, which requires
            // FLAG_ACTIVITY_NEW_TASK.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Bundle bundle = new Bundle();
            try {
                // Copies the static fields back into json, since after polling it may hold only
                // stats; the series title is taken from the view's current text. If any step
                // throws, the bundle is sent without the "json" extra.
                json.put("bg", bgUrl);
                json.put("update-2", updateUrl);
                json.put("series", seriesTitleView.getText());
                json.put("team1_i", originalJson.optString("team1_i"));
                json.put("team2_i", originalJson.optString("team2_i"));
                bundle.putString("json", json.toString());
            } catch (Exception e) {
            }
            intent.putExtras(bundle);
            context.startActivity(intent);
        }
    }
}
