package app.tvguide.cards;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import app.prefs.PrefsHelper;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.pasolabs.tamilnews.R;

import org.json.JSONException;
import org.json.JSONObject;

public class AdFragment extends Fragment {

    private String paramString;
    private JSONObject json;
    private Context context;
    private AdView adView;

    public static AdFragment newInstance(String param1) {
        AdFragment fragment = new AdFragment();
        Bundle args = new Bundle();
        args.putString("param", param1);
        // m(args) sets the fragment arguments read back in c() under the key "param".
        fragment.m(args);
        return fragment;
    }

    public AdFragment() {
    }

    @Override
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.r_c_ad, container, false);
        context = o().getApplicationContext();
        // Empty when the JSON is missing, unparseable or has no "ad-banner" key.
        String adUnit = getJsonString("ad-banner");

        // Regular banner only when no ad unit is configured and the large ad is not requested
        boolean regularAd = adUnit.length() == 0;
        if (PrefsHelper.useLargeAd(context)) regularAd = false;

        view.findViewById(R.id.adView).setVisibility(regularAd ? View.VISIBLE : View.GONE);
        view.findViewById(R.id.adViewLarge).setVisibility(regularAd ? View.GONE : View.VISIBLE);

        adView = (AdView) view.findViewById(regularAd ? R.id.adView : R.id.adViewLarge);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        return view;
    }

    @Override
    public void a0() {
        // Releases the ad view before the fragment's own teardown.
        if (adView != null) adView.a();
        super.a0();
    }

    /**
     * Returns "" when json is null or the key is absent, because every exception is swallowed.
     */
    String getJsonString(String group) {
        String name = "";
        try {
            name = json.getString(group);
        } catch (Exception e) {
        }
        return name;
    }

    @Override
    public void c(Bundle savedInstanceState) {
        super.c(savedInstanceState);
        if (t() != null) {
            paramString = t().getString("param");
            try {
                // Invalid JSON leaves json null, and every later lookup then returns "".
                json = new JSONObject(paramString);
            } catch (JSONException ignored) {
            }
        }
    }

    @Override
    public void e0() {
        if (adView != null) adView.b();
        Log.d("", "Ad View Paused!");
        super.e0();
    }

    @Override
    public void f0() {
        super.f0();
        if (adView != null) adView.c();
        Log.d("", "Ad View ");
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
