/*
 * Placeholder page shown in the news pager while the next story is loading, after a failed load,
 * or when more news can be swiped to. The serialized argument JSON sets fetchState: text
 * containing "prog" gives 1 (progress bar), otherwise "retr" gives 2 (retry prompt), otherwise 0
 * (pulsing next-news image). Tapping retry takes the last character of "tagName" as a page number
 * and asks PagerFragment.instance to reload that page.
 */
package com.fennero.tv.detail;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.google.android.gms.ads.AdView;
import com.pasolabs.tamilnews.R;

import common.base.AppScreen;

import org.json.JSONObject;

public class StoryFetchingFragment extends Fragment implements AppScreen, View.OnClickListener {

   ImageView nextNewsImage;
   private JSONObject jsonObject;
    private View retryView;
   private View rootView;
    /**
     * 0 unless onViewCreated finds a marker; bad or absent arguments also leave it 0.
     */
    private int fetchState;
    private AdView adView;
    public StoryFetchingFragment() {
        // Required empty public constructor
    }

    private void setViewVisible(int viewId, boolean yes){
        rootView.findViewById(viewId).setVisibility(yes? View.VISIBLE:View.GONE);
    }
    /**
     * Returns "" for a missing key or a null jsonObject.
     */
    private String getStringOrEmpty(String key){
        String value = "";
        try{
            value = jsonObject.getString(key);
        }catch (Exception ex){
        }
        return value;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view =inflater.inflate(R.layout.layout_story_fetching, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        rootView=view;
        Bundle b = getArguments();
        try {
            String jsonString = b.getString("jsonObject");
            jsonObject = new JSONObject(jsonString);
            String nullCheck = jsonObject.toString();
            // The search covers the whole serialized JSON, keys and values alike, and "prog" is
            // checked first, so {"s":"prog retr"} yields 1.
            if(nullCheck.indexOf("prog")!=-1)
                fetchState=1;
            else if(nullCheck.indexOf("retr")!=-1)
                fetchState=2;
        }catch(Exception e){
        }

        rootView.getContext();

        View navigUp = rootView.findViewById(R.id.idABNavigationUp);
        navigUp.setOnClickListener(this);


        retryView = rootView.findViewById(R.id.touchToRetry);
        // Each of the retry view, the progress bar and the next-news image is visible for exactly
        // one fetchState value.
        retryView.setVisibility(fetchState==2? View.VISIBLE : View.GONE );
        retryView.setOnClickListener(this);

        rootView.findViewById(R.id.progresBarFetch).setVisibility(fetchState==1? View.VISIBLE : View.GONE);


        nextNewsImage = (ImageView)  rootView.findViewById(R.id.showNextNews);
        nextNewsImage.setVisibility(fetchState==0? View.VISIBLE : View.GONE);

        // Fades from 20% to full opacity over 500 ms after a 500 ms delay, repeating forever; it
        // starts even when the image is hidden.
        AlphaAnimation anim = new AlphaAnimation(0.2f, 1.0f);
        anim.setDuration(500);
        anim.setStartOffset(500);
        anim.setFillAfter(true);
        anim.setRepeatCount(Animation.INFINITE);
        anim.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
               }

            @Override
            public void onAnimationEnd(Animation animation) {
                log("animation end");
            }
        });

        nextNewsImage.startAnimation(anim);

        adView = (AdView) rootView.findViewById(R.id.adView);
        // The ad starts loading as soon as the view exists, whatever the fetch state.
        adView.loadAd(new com.google.android.gms.ads.AdRequest.Builder().build());
        log("oncreate : load more "+fetchState);

    }

    public void log(String message){
        Log.d("", "news-view" + ":" + message);
    }
    @Override
    public void onPause() {
        // No null check is made here, since onViewCreated always assigns adView.
        adView.pause();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
        log("onStart "+fetchState);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.idABNavigationUp)
        {
            getActivity().finish();
        } else if(id==R.id.touchToRetry){
            String tagName = getStringOrEmpty("tagName");
            log("tag " + tagName);
            if(tagName.length()>0) {
                // The progress bar replaces the retry prompt before the reload starts.
                retryView.setVisibility(View.GONE);
                setViewVisible(R.id.progresBarFetch, true);
                // Only the final character is used: "page3" gives 3, "page12" gives 2, and a
                // non-digit makes parseInt throw.
                String pageNum = "" + tagName.charAt(tagName.length() - 1);
                // This relies on PagerFragment.instance having been set by a live pager.
                PagerFragment.instance.reloadPage(Integer.parseInt(pageNum));
            }
        }
    }
}
