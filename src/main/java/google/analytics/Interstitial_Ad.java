/*
 * Interstitial ad screen (opened by a long press on the settings' version row): loads an
 * interstitial and shows it if it has loaded. The ad stand-in never loads, so the screen says
 * that no ad is available; back closes it.
 */
package google.analytics;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.pasolabs.tamilnews.R;

public class Interstitial_Ad extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_interstitial_ad);

        InterstitialAd interstitialAd = new InterstitialAd(this);
        interstitialAd.loadAd(new AdRequest.Builder().build());
        if (interstitialAd.isLoaded()) interstitialAd.show();
    }
}
