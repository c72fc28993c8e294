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

    private AdView adView;

    /**
     * Use this factory method to create a new instance of
     * this fragment.
     *
     * @param param1 Parameter 1, not used.
     * @return A new instance of LargeAdFragment.
     */
    public static LargeAdFragment newInstance(String param1) {
        // The argument is ignored and no arguments bundle is set.
        return new LargeAdFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.layout_bigad, container, false);
        // The layout's own toolbar is hidden when it is shown inside this fragment.
        v.findViewById(R.id.toolbar).setVisibility(View.GONE);

        adView = (AdView) v.findViewById(R.id.adViewLarge);
        AdRequest.Builder adBuilder = new AdRequest.Builder();
        AdRequest request = adBuilder.build();
        adView.loadAd(request);

        logDebug("Loading ads- sample fragment");

        return v;
    }

    @Override
    public void a0() {
        if (adView != null) {
            // The ad view is released before the fragment's own teardown.
            adView.a();
        }
        super.a0();
    }

    @Override
    public void c(Bundle savedInstanceState) {
        super.c(savedInstanceState);
        t();
    }

    public void logDebug(String msg){
        Logger.log("samp"+msg);
    }

    @Override
    public void e0() {
        if (adView != null) {
            // The ad is paused before the superclass call.
            adView.b();
        }
        super.e0();
    }

    @Override
    public void f0() {
        super.f0();
        if (adView != null) {
            // The ad is resumed only after the superclass has resumed.
            adView.c();
        }

    }

    @Override
    public void g0() {
        super.g0();
    }

    @Override
    public void h0() {
        super.h0();
    }

}
