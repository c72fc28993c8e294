/*
 * Steps of the app's start under Robolectric, shared by the start command (StartApp) and its test:
 * run the paused main looper with its clock keeping pace with real time (so background threads,
 * Volley's and the downloads', finish meanwhile), run started services as the system would, open
 * the activity that was started last, and list the texts that a screen shows.
 */
package contentserver;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import com.app.SplashActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

public final class StartSteps {
    private StartSteps() {
    }

    /** Runs the main looper in 50 ms steps until done says so or ms have passed; done's last answer. */
    public static boolean idleUntil(long ms, BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (done.getAsBoolean()) return true;
            Thread.sleep(50);
        }
        return done.getAsBoolean();
    }

    /** Creates and starts, once each, the services started so far; returns their intents. */
    public static List<Intent> runStartedServices() throws ClassNotFoundException {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        List<Intent> started = new ArrayList<>();
        for (Intent intent; (intent = app.getNextStartedService()) != null; ) {
            started.add(intent);
            Class<? extends Service> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class);
            Robolectric.buildService(type, intent).create().startCommand(0, started.size());
        }
        return started;
    }

    /** The app's start as the launcher runs it: the splash screen and its downloads, then home. */
    public static Activity home(ContentServer server) throws Exception {
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        runStartedServices();
        idleUntil(5000, () -> splash.isFinishing() && server.quietFor() > 300);
        return next();
    }

    /** The activity started last, created, started and resumed; null when none was started. */
    public static Activity next() throws ClassNotFoundException {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        Intent intent = app.getNextStartedActivity();
        if (intent == null || intent.getComponent() == null) return null;
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The non-empty texts of the TextViews under view that are shown and on screen. */
    public static List<String> shownTexts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            texts.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                collect(((ViewGroup) view).getChildAt(i), texts);
    }
}
