/*
 * Opens CricketActivity with a match given as a JSON string extra and checks each field it shows:
 * series, team names, both scores and the status line.
 */
package com.app;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import com.pasolabs.tamilnews.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CricketActivityTest {

    private static String text(CricketActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheMatchOfItsJsonExtra() {
        // No "update-2" address, so the screen polls nothing.
        String json = "{\"series\":\"Test Series\",\"team1\":\"Red Kites\",\"team2\":\"Blue Herons\","
                + "\"team1_score\":\"245 all out (50 Ovs)\",\"team2_score\":\"120/3 (20 Ovs)\","
                + "\"status\":\"Blue Herons need 126 runs\"}";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CricketActivity.class).putExtra("json", json);
        CricketActivity activity = Robolectric.buildActivity(CricketActivity.class, intent).setup().get();

        assertEquals("Test Series", text(activity, R.id.title));
        assertEquals("Red Kites", text(activity, R.id.team1_name));
        assertEquals("Blue Herons", text(activity, R.id.team2_name));
        // The first score is reformatted: 'all out' becomes 10 and the overs text in brackets is
        // cut to the number, so '245 all out (50 Ovs)' shows as '245 10 (50)'.
        assertEquals("245 10 (50)", text(activity, R.id.team1_score));
        // A score already in runs/wickets form only loses ' Ovs'.
        assertEquals("120/3 (20)", text(activity, R.id.team2_score));
        assertEquals("Blue Herons need 126 runs", text(activity, R.id.match_result));
    }
}
