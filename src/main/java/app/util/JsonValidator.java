/*
 * Small static checks used across the app: whether text is JSON, whether a package is
 * installed, a Drawable as a Bitmap, and a one-line summary of the device for log lines.
 */
package app.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonValidator {

    /**
     * True when the text is a JSON object or a JSON array.
     */
    public static boolean isValid(String text) {
        try {
            new JSONObject(text);
            return true;
        } catch (JSONException e) {
        }
        try {
            new JSONArray(text);
            return true;
        } catch (JSONException e) {
        }
        return false;
    }

    public static boolean isInstalled(Context context, String pkg) {
        try {
            context.getPackageManager().getPackageInfo(pkg, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * The drawable's own bitmap, or the drawable drawn at its intrinsic size; null when it has
     * no intrinsic size.
     */
    public static Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        int width = drawable.getIntrinsicWidth();
        int height = drawable.getIntrinsicHeight();
        if (width <= 0 || height <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // The drawable usually belongs to a view, so its bounds are put back after drawing.
        Rect bounds = drawable.copyBounds();
        drawable.setBounds(0, 0, width, height);
        drawable.draw(new Canvas(bitmap));
        drawable.setBounds(bounds);
        return bitmap;
    }

    /**
     * Package, Android SDK level, maker and model, each preceded by sep, e.g.
     * "-com.example-35-Google-Pixel"; TamilActivity appends it to a log line.
     */
    public static String getSummary(Context context, String sep) {
        return sep + context.getPackageName() + sep + Build.VERSION.SDK_INT + sep + Build.MANUFACTURER + sep + Build.MODEL;
    }
}
