/*
 * The app's interstitial ad helper: one interstitial for the process, loaded once the home screen
 * starts and shown on the last back press on the news tab if it has loaded by then.
 */
package common.settings;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class AdSettings {
    private static InterstitialAd interstitialAd;

    /** Starts loading the interstitial. slot is not used; the only caller passes -1. */
    public void loadAd(Context context, int slot) {
        interstitialAd = new InterstitialAd(context);
        interstitialAd.loadAd(new AdRequest.Builder().build());
    }

    public static boolean isAdLoaded(Context context) {
        return interstitialAd != null && interstitialAd.isLoaded();
    }

    public static void showAd(Activity activity) {
        if (isAdLoaded(activity)) interstitialAd.show();
    }
}
