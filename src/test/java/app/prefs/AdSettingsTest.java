/*
 * Checks when the rate prompt appears by calling AdSettings.shouldShowRateDialog on the
 * application context again and again, with each call counted as one launch. The state written by
 * saveRatePreference decides how many calls return false before one returns true.
 */
package app.prefs;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AdSettingsTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void firstLaunchWithNoStateAsksAtOnce() {
        assertTrue(AdSettings.shouldShowRateDialog(context));
    }

    @Test
    public void freshResetAsksOnTheFifthLaunch() {
        // After a reset with 0, the first four calls return false and the fifth returns true.
        AdSettings.saveRatePreference(context, false, 0);
        for (int launch = 1; launch < 5; launch++) {
            assertFalse("launch " + launch, AdSettings.shouldShowRateDialog(context));
        }
        assertTrue(AdSettings.shouldShowRateDialog(context));
    }

    @Test
    public void futureDateWaitsForTheEighthLaunch() {
        // A value of 3 adds three more false calls than a value of 0 does. Seven calls return
        // false, then the eighth returns true.
        AdSettings.saveRatePreference(context, false, 3);
        for (int launch = 1; launch < 8; launch++) {
            assertFalse("launch " + launch, AdSettings.shouldShowRateDialog(context));
        }
        assertTrue(AdSettings.shouldShowRateDialog(context));
    }

    @Test
    public void stopFlagEndsThePrompt() {
        // With the stop flag set, even the first call returns false.
        AdSettings.saveRatePreference(context, true, 0);
        assertFalse(AdSettings.shouldShowRateDialog(context));
    }
}
