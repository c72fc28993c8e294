/*
 * Keeps the rate-prompt state in the "rateus" SharedPreferences: a launch counter, a first-launch
 * date string in "dd MMM yyyy", and a flag that stops the prompt for good. shouldShowRateDialog
 * works out the next counter value and decides whether to prompt. showRateDialog shows the prompt,
 * and its buttons and dismiss handler rewrite the counter and date through saveRatePreference.
 */
package app.prefs;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.Uri;
import android.text.Html;
import android.util.Log;

import androidx.appcompat.app.AlertDialog;

import com.pasolabs.tamilnews.R;

import app.util.ApiConfig;
import app.util.DateUtils;

public class AdSettings {
    /**
     * When skipRate is true only the stop flag is set. Otherwise the counter goes back to 0 and
     * the first-launch date becomes offsetDays from today, formatted by
     * DateUtils.formatDayOffsetPattern.
     */
    public static void saveRatePreference(Context context, boolean skipRate, int offsetDays) {
        SharedPreferences.Editor editor = context.getSharedPreferences("rateus", Context.MODE_PRIVATE).edit();
        if (skipRate) editor.putBoolean("dontshowagain", true);
        else {
            editor.putLong("launch_count", 0);
            editor.putString("date_firstlaunch", DateUtils.formatDayOffsetPattern(offsetDays, "dd MMM yyyy"));
        }
        // commit() writes synchronously and returns only after the preferences are saved.
        editor.commit();
    }

    public static void showRateDialog(final Context context) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
        dialogBuilder.setView(R.layout.rating_view);
        dialogBuilder.setPositiveButton(Html.fromHtml("<b>Rate Now</b>"), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, final int which) {
                try {
                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.example.newsreader")));
                } catch (ActivityNotFoundException anfe) {
                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=com.example.newsreader")));
                }
                // After the store page opens, the prompt is switched off for good.
                AdSettings.saveRatePreference(context, true, 3);
                dialog.dismiss();
            }
        });
        dialogBuilder.setNegativeButton("Later", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, final int which) {
                AdSettings.saveRatePreference(context, false, 3);
                dialog.dismiss();
            }
        });

        final AlertDialog dialog = dialogBuilder.create();
        // Both buttons call dismiss(), which triggers this listener after their own
        // saveRatePreference call. Its reset of the counter to 0 and the date to one day ahead is
        // therefore what finally stands, while a stop flag set by Rate Now stays in place.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                new AdSettings().incrementLaunchCount(context, 5);
                AdSettings.saveRatePreference(context, false, 1);
            }
        });
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTypeface(Typeface.DEFAULT, Typeface.BOLD);

            }
        });

        dialog.show();

    }

    /**
     * Returns true when compareDateStrings on the first-launch date gives at least 5 or the new
     * count reaches 8. From 5 to 7 launches, a result of 0 or more is enough. Example: stored
     * count 4 becomes 5; if the comparison gives 2, the first test fails (2 < 5, 5 < 8) and the
     * second passes because 2 >= 0. The stop flag ends the check before any counting.
     */
    public static boolean shouldShowRateDialog(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("rateus", Context.MODE_PRIVATE);
        if (prefs.getBoolean("dontshowagain", false)) {
            return false;
        }
        SharedPreferences.Editor editor = prefs.edit();
        // Increment launch counter
        long launch_count = prefs.getLong("launch_count", 0) + 1;
        editor.putLong("launch_count", launch_count);


        // Get date of first launch
        // if none is stored, use the date 5 days ago
        String date_firstlaunch = prefs.getString("date_firstlaunch", "");

        if (date_firstlaunch.length() == 0) {
            // -5 days
            date_firstlaunch = DateUtils.formatDayOffsetPattern(-5, "dd MMM yyyy");
            editor.putString("date_firstlaunch", date_firstlaunch);
        }
        editor.commit();
        Log.d("", "rateus " + launch_count + " " + date_firstlaunch + " : " + ApiConfig.compareDateStrings(date_firstlaunch, "dd MMM yyyy"));
        if (ApiConfig.compareDateStrings(date_firstlaunch, "dd MMM yyyy") >= 5 || launch_count >= 8) {
            return true;
        } else if (launch_count >= 5) {
            if (ApiConfig.compareDateStrings(date_firstlaunch, "dd MMM yyyy") >= 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Sets the date one day ahead and the counter to 2, whatever they held before.
     */
    public void resetCounters(Context context) {
        SharedPreferences.Editor editor = context.getSharedPreferences("rateus", Context.MODE_PRIVATE).edit();
        editor.putString("date_firstlaunch", DateUtils.formatDayOffsetPattern(1, "dd MMM yyyy"));
        editor.putLong("launch_count", 2);
        editor.commit();
    }

    /**
     * Any nonzero increment adds exactly one to the stored count, and 0 resets it to 0.
     */
    public void incrementLaunchCount(Context context, int increment) {
        SharedPreferences prefs = context.getSharedPreferences("rateus", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        long count = prefs.getLong("launch_count", 0) + 1;
        Log.d("", "launch " + count);
        editor.putLong("launch_count", increment == 0 ? 0 : count);
        editor.commit();
    }

}
