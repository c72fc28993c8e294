/*
 * Builds Interstitial_Ad through Robolectric's full activity setup and checks that its adStatus
 * text view shows the no_ad_available string resource.
 */
package google.analytics;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.pasolabs.tamilnews.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class Interstitial_AdTest {

    @Test
    public void saysThatNoAdIsAvailable() {
        Interstitial_Ad activity = Robolectric.buildActivity(Interstitial_Ad.class).setup().get();
        // The test compares against the resource rather than literal text, so a translated string
        // still passes.
        assertEquals(activity.getString(R.string.no_ad_available),
                ((TextView) activity.findViewById(R.id.adStatus)).getText().toString());
    }
}
