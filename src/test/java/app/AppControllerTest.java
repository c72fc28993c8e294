/*
 * Checks two things AppController sets up under Robolectric. One test queues a request and reads
 * back the tag and retry policy the controller gave it. The other stores the theme preference and
 * runs onCreate again to see the night mode it picks.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import androidx.appcompat.app.AppCompatDelegate;

import com.android.volley.Request;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppControllerTest {

    @Test
    public void queuedRequestIsTaggedAndRetriedThreeTimesFromTwentySeconds() throws Exception {
        AppController app = AppController.getInstance();
        Request<String> request = new StringRequest("http://127.0.0.1:9/", response -> { }, error -> { });
        app.addToRequestQueue(request);
        // Cancelling everything under TAG marks the request canceled only if the queue gave it
        // that tag.
        app.getRequestQueue().cancelAll(AppController.TAG);

        assertSame(AppController.TAG, request.getTag());
        assertEquals(true, request.isCanceled());
        RetryPolicy policy = request.getRetryPolicy();
        // The timeout starts at 20000 ms and each retry doubles it: 20000, 40000, then 80000.
        // After the third retry the policy allows no more, so a fourth throws.
        for (int timeout : new int[] {20000, 40000, 80000}) {
            assertEquals(timeout, policy.getCurrentTimeout());
            policy.retry(new VolleyError());
        }
        try {
            policy.retry(new VolleyError());
            fail("a fourth retry");
        } catch (VolleyError expected) {
        }
    }

    @Test
    public void nightModeAtStartFollowsTheStoredTheme() {
        AppController app = (AppController) RuntimeEnvironment.getApplication();
        // With no theme stored, the app started in day mode.
        assertEquals(AppCompatDelegate.MODE_NIGHT_NO, AppCompatDelegate.getDefaultNightMode());

        // commit writes synchronously, so the onCreate call right after it reads THEME as true and
        // switches to night mode.
        app.getSharedPreferences("TaPlus", 0).edit().putBoolean("THEME", true).commit();
        app.onCreate();
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
    }
}
