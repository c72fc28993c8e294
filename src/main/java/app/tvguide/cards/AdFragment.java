/*
 * Shows a single banner ad inside a card. newInstance stores a JSON string in the arguments, and
 * onCreate parses it into json. onCreateView then reads the "ad-banner" entry together with a
 * stored preference to choose which of two AdViews in the layout is shown and loaded. The chosen
 * AdView is kept in adView so that the pause, resume and destroy callbacks can forward to it.
 */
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
    /**
     * Stays null when no arguments were given or the string was not valid JSON; getJsonString
     * absorbs that case.
     */
    private JSONObject json;
    private Context context;
    private AdView adView;

    public static AdFragment newInstance(String param1) {
        AdFragment fragment = new AdFragment();
        Bundle args = new Bundle();
        args.putString("param", param1);
        // setArguments(args) sets the fragment arguments read back in onCreate() under the key "param".
        fragment.setArguments(args);
        return fragment;
    }

    public AdFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.r_c_ad, container, false);
        // Requires the fragment to be attached, because getActivity() is dereferenced here.
        context = getActivity().getApplicationContext();
        String adUnit = getJsonString("ad-banner");

        // Regular banner only when no ad unit is configured and the large ad is not requested
        boolean regularAd = adUnit.length() == 0;
        if (PrefsHelper.useLargeAd(context)) regularAd = false;

        // Exactly one of the two AdViews is made visible, and only that one gets a request. For
        // example, an empty "ad-banner" with the preference off keeps adView visible and hides
        // adViewLarge.
        view.findViewById(R.id.adView).setVisibility(regularAd ? View.VISIBLE : View.GONE);
        view.findViewById(R.id.adViewLarge).setVisibility(regularAd ? View.GONE : View.VISIBLE);

        adView = (AdView) view.findViewById(regularAd ? R.id.adView : R.id.adViewLarge);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        return view;
    }

    @Override
    public void onDestroy() {
        // adView stays null if onCreateView never ran, so the check is needed before destroying.
        if (adView != null) adView.destroy();
        super.onDestroy();
    }

    /**
     * Returns "" for a missing key, a failed lookup or a null json, because every Exception is
     * swallowed.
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
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            paramString = getArguments().getString("param");
            try {
                json = new JSONObject(paramString);
            } catch (JSONException ignored) {
            }
        }
    }

    @Override
    public void onPause() {
        if (adView != null) adView.pause();
        Log.d("", "Ad View Paused!");
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adView != null) adView.resume();
        Log.d("", "Ad View ");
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
