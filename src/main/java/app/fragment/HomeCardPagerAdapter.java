/*
 * Turns a JSON array into pager cards. The constructor copies into items only the entries
 * isSupported accepts, and first drops "poi" entries that are out of range by the Asia/Calcutta
 * clock. getCount and getItem then read items by position, mapping each entry's keys to a card
 * fragment built from the entry's JSON string. Only the constructor fills items.
 */
package app.fragment;

import android.util.Log;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.tvguide.cards.AdFragment;
import app.tvguide.cards.CricketFragment;
import app.tvguide.cards.ScheduleMovieFragment;
import app.tvguide.cards.TopMoviesFragment;
import app.tvguide.cards.VideoCardFragment;

import app.util.DateUtils;

public class HomeCardPagerAdapter extends androidx.fragment.app.FragmentStatePagerAdapter {
    private JSONArray items = new JSONArray();


    /**
     * A null state or any exception inside the loop is caught below and stops filtering, so items
     * keeps only the entries accepted before the failure.
     */
    public HomeCardPagerAdapter(FragmentManager fragmentManager, JSONArray state) {
        super(fragmentManager);

        logDebug("Network " + 10);
        try {
            for (int j = 0; j < state.length(); j++) {
                JSONObject rescheduleJson = state.getJSONObject(j);

                if (rescheduleJson.has("poi")) {
                    // The first two characters of this string, the day of month, are compared with
                    // the end of tmsid below.
                    String currentDate = DateUtils.formatNowInZone("dd MM yyyy hh:mm aa", "Asia/Calcutta");
                    String toDate = currentDate.substring(0, 2);
                    String toDay = DateUtils.formatNowInZone("dd MM yyyy", "Asia/Calcutta");
                    String startDateStr = rescheduleJson.getString("sche");

                    // sche must supply the "hh:mm aa" part, since it is appended to today's date
                    // and parsed with the same pattern as currentDate.
                    int diff = DateUtils.minutesBetweenStrings(toDay + " " + startDateStr, currentDate, "dd MM yyyy hh:mm aa");

                    String dateStr = rescheduleJson.getString("poi");
                    // The first 11 characters of poi, the length of the "dd MMM yyyy" pattern, are
                    // read as the date; a shorter poi throws and ends the loop.
                    String datePart = dateStr.substring(0, 11);
                    int dateDiff = DateUtils.daysBetween(DateUtils.formatNowInZone("dd MMM yyyy", "Asia/Calcutta"), datePart, "dd MMM yyyy");

                    // skip today's schedules that are too far off and schedules of past days
                    if (rescheduleJson.getString("tmsid").endsWith(toDate) && diff > 150) continue;
                    if (dateDiff < 0) {
                        continue;
                    }
                }
                if (isSupported(rescheduleJson)) items.put(rescheduleJson);

            }
        } catch (Exception e) {
        }
    }

    @Override
    public int getCount() {
        return items
                .length();
    }

    public void logDebug(String message) {
        Log.d("hswipe", "hswi " + message);
    }

    boolean isSupported(JSONObject item) {
        if (item.has("radio-u"))
            return true;
        else if (item.has("ch1-live"))
            return true;
        else if (item.has("g-topmovies"))
            return true;
        else if (item.has("mp-pic"))
            return true;
        else if (item.has("team1"))
            return true;
        else if (item.has("poi"))
            return true;
        else if (item.has("yt") && item.has("duration"))
            return true;
        else if (item.has("live-list-uat"))
            return true;
        else if (item.has("ad-banner"))
            return true;
        else return false;
    }

    /**
     * Keys are tested in this order, so an entry with both team1 and poi becomes a
     * CricketFragment. Entries accepted only through radio-u, ch1-live, mp-pic or live-list-uat,
     * and any JSONException, fall through to an AdFragment built from an empty string.
     */
    @Override
    public Fragment getItem(int position) {
        try {
            JSONObject card = items.getJSONObject(position);
            String item = card.toString();

            if (card.has("g-topmovies")) {
                return TopMoviesFragment.newInstance(item);
            } else if (card.has("team1")) {
                return CricketFragment.newInstance(item);
            } else if (card.has("poi")) {
                return ScheduleMovieFragment.newInstance(item);
            } else if (card.has("yt") && card.has("duration")) {
                return VideoCardFragment.newInstance(item);
            } else if (card.has("ad-banner")) {
                return AdFragment.newInstance(item);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return AdFragment.newInstance("");
    }

    /**
     * Returns an empty JSONObject instead of throwing when pos has no object in items.
     */
    public JSONObject getItemJson(int pos) {
        try {
            return items.getJSONObject(pos);
        } catch (Exception e) {

        }
        return new JSONObject();
    }
}
