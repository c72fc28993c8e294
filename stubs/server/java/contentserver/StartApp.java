/*
 * The start command (README): `mvn -B test -Dtest=StartApp`. Starts the content server stand-in,
 * runs the launcher activity under Robolectric, and follows each activity that the previous one
 * starts, running the services they start. Each screen runs until the server has been quiet for a
 * second; then its decor view is saved as target/screens/<n>-<Activity>.png and its shown texts
 * are printed.
 */
package contentserver;



import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.app.SplashActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        try (ContentServer server = ContentServer.start()) {
            Activity screen = Robolectric.buildActivity(SplashActivity.class).setup().get();
            for (int n = 1; screen != null && n <= 4; n++) {
                final long begin = System.currentTimeMillis();
                StartSteps.idleUntil(15000, () -> {
                    try {
                        StartSteps.runStartedServices();
                    } catch (ClassNotFoundException e) {
                        throw new IllegalStateException(e);
                    }
                    return System.currentTimeMillis() - begin > 1500 && server.quietFor() > 1000;
                });
                File file = new File("target/screens/" + n + "-" + screen.getClass().getSimpleName() + ".png");
                save(screen.getWindow().getDecorView(), file);
                System.out.println("screen " + n + ": " + screen.getClass().getName() + " -> " + file);
                for (String text : StartSteps.shownTexts(screen.getWindow().getDecorView()))
                    System.out.println("  | " + text.replace('\n', ' '));
                screen = StartSteps.next();
            }
        }
    }

    private static void save(View root, File file) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
