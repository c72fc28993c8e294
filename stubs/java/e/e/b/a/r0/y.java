/*
 * Stand-in for ExoPlayer's Util (not served), under the name the players call.
 */
package e.e.b.a.r0;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

public final class y {

    /** "name/version (Linux;Android release)" for the app's HTTP requests. */
    public static String getUserAgent(Context context, String applicationName) {
        String versionName;
        try {
            versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            versionName = "?";
        }
        return applicationName + "/" + versionName + " (Linux;Android " + Build.VERSION.RELEASE + ")";
    }
}
