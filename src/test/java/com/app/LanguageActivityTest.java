/*
 * Checks the first-run language pick. Clicking the first row of the language list must save "Tam"
 * under "fav-lang", start TamilActivity and finish the picker.
 */
package com.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import app.prefs.PrefsHelper;

import com.pasolabs.tamilnews.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LanguageActivityTest {

    @Test
    public void firstRunPickStoresTheLanguageAndStartsHome() {
        Application app = RuntimeEnvironment.getApplication();
        LanguageActivity activity = Robolectric.buildActivity(LanguageActivity.class).setup().get();
        // Idling the main looper lets the RecyclerView lay out its rows; without it
        // findViewHolderForAdapterPosition(0) can return null and the click would throw.
        shadowOf(Looper.getMainLooper()).idle();

        RecyclerView list = activity.findViewById(R.id.languageList);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();

        // The default of "" means an empty result shows the click stored nothing, not a wrong
        // language.
        assertEquals("Tam", PrefsHelper.getString(app, "fav-lang", ""));
        assertEquals(TamilActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
