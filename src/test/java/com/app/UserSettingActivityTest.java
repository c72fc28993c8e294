/*
 * Checks two settings on UserSettingActivity. Picking the first font size in its dialog must store
 * -1 and show that size's label. Turning on the switch must store the dark theme and restart the
 * screen with a task-clearing intent.
 */
package com.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;

import app.prefs.PrefsHelper;

import com.pasolabs.tamilnews.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class UserSettingActivityTest {

    @Test
    public void smallestFontSizeIsStoredAsMinusOne() {
        Application app = RuntimeEnvironment.getApplication();
        UserSettingActivity activity = Robolectric.buildActivity(UserSettingActivity.class).setup().get();
        // Clicking the font-size view opens a list dialog, which ShadowDialog then exposes as the
        // latest dialog.
        activity.findViewById(R.id.vFontSize).performClick();

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // performItemClick with position 0 picks the first, smallest entry; the null view and the
        // id of 0 are not needed here.
        dialog.getListView().performItemClick(null, 0, 0);

        // Position 0 is stored as -1, so the stored value is not the list position itself. The
        // default of 0 rules out -1 coming from a missing key.
        assertEquals(-1, PrefsHelper.getInt(app, "font-inx", 0));
        assertEquals(activity.getResources().getStringArray(R.array.font_size)[0],
                ((android.widget.TextView) activity.findViewById(R.id.vFontSize)).getText().toString());
    }

    @Test
    public void darkThemeSwitchStoresThemeAndRestartsTheScreen() {
        Application app = RuntimeEnvironment.getApplication();
        UserSettingActivity activity = Robolectric.buildActivity(UserSettingActivity.class).setup().get();
        ((SwitchCompat) activity.findViewById(R.id.vNotification)).setChecked(true);

        // The switch writes the boolean "THEME" into the "TaPlus" preferences, opened here with
        // mode 0, which is Context.MODE_PRIVATE.
        assertTrue(app.getSharedPreferences("TaPlus", 0).getBoolean("THEME", false));
        Intent restart = shadowOf(activity).getNextStartedActivity();
        assertEquals(UserSettingActivity.class.getName(), restart.getComponent().getClassName());
        // Masking with FLAG_ACTIVITY_CLEAR_TASK checks that this flag is set while allowing other
        // flags on the intent.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TASK, restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK);
    }
}
