/*
 * Shows one large ad: the view inflates a layout that holds an AdView, hides its toolbar and loads
 * an ad with a default request. The fragment's pause, resume and destroy callbacks are then passed
 * on to that ad view.
 */
package app.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import com.android.binary.view.Logger;
import com.pasolabs.tamilnews.R;

public class LargeAdFragment extends Fragment{


    public LargeAdFragment() {
        // Required empty public constructor
    }

    /**
     * Assigned only in onCreateView, so it is null until the view exists; each lifecycle method
     * below checks it before use.
     */
    private AdView adView;

    /**
     * Use this factory method to create a new instance of
     * this fragment.
     *
     * @param param1 Parameter 1, not used.
     * @return A new instance of LargeAdFragment.
     */
    public static LargeAdFragment newInstance(String param1) {
        return new LargeAdFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.layout_bigad, container, false);
        v.findViewById(R.id.toolbar).setVisibility(View.GONE);

        adView = (AdView) v.findViewById(R.id.adViewLarge);
        // An empty builder yields a request with no extra targeting or options.
        AdRequest.Builder adBuilder = new AdRequest.Builder();
        AdRequest request = adBuilder.build();
        adView.loadAd(request);

        logDebug("Loading ads- sample fragment");

        return v;
    }

    @Override
    public void onDestroy() {
        if (adView != null) {
            // Releases the ad's resources before the fragment itself is destroyed.
            adView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();
    }

    public void logDebug(String msg){
        Logger.log("samp"+msg);
    }

    @Override
    public void onPause() {
        if (adView != null) {
            // The ad pauses before super.onPause, and onResume reverses the order: it calls super
            // first and then resumes the ad.
            adView.pause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adView != null) {
            adView.resume();
        }

    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

}
