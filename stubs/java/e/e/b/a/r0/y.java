/*
 * Stand-in for ExoPlayer's Util (not served), under the name the players call.
 */
package e.e.b.a.r0;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

public final class y {

    /** SDK_INT: the device's API level. */
    public static final int a = Build.VERSION.SDK_INT;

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

    /** inferContentType(uri): the stream type that the Uri's path ends in (see d(String)). */
    public static int a(Uri uri) {
        String path = uri.getPath();
        return path == null ? 3 : d(path);
    }

    /**
     * inferContentType(fileName): 0 DASH (.mpd), 1 SmoothStreaming (.ism, .isml, with /Manifest),
     * 2 HLS (.m3u8), 3 anything else.
     */
    public static int d(String fileName) {
        fileName = fileName.toLowerCase(java.util.Locale.US);
        if (fileName.endsWith(".mpd")) {
            return 0;
        } else if (fileName.endsWith(".m3u8")) {
            return 2;
        } else if (fileName.matches(".*\\.ism(l)?(/manifest(\\(.+\\))?)?")) {
            return 1;
        }
        return 3;
    }

    /**
     * maybeRequestReadExternalStoragePermission(activity, uris): asks for the storage permission when
     * a local file is to be played without it, and then returns true.
     */
    public static boolean a(Activity activity, Uri... uris) {
        if (a < 23) {
            return false;
        }
        for (Uri uri : uris) {
            String scheme = uri.getScheme();
            boolean localFile = TextUtils.isEmpty(scheme) || "file".equals(scheme);
            if (localFile && activity.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                activity.requestPermissions(new String[] {Manifest.permission.READ_EXTERNAL_STORAGE}, 0);
                return true;
            }
        }
        return false;
    }
}
