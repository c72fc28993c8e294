/*
 * Shows one news item from a JSON string passed in the fragment arguments. onViewCreated parses
 * the arguments, extracts a video id, wires the click listeners and starts loading a banner ad.
 * onResume then calls populateViews, which fills the title, body, poster, publisher/date line and
 * video thumbnail. Every text field is read through getDecodedField, so a missing key shows as an
 * empty string rather than failing. Clicks lead to up-navigation, an in-app web page, a video
 * player or a share sheet, and all of them start activities from the static appContext.
 */
package com.fennero.tv.detail;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.AppController;

import com.android.volley.toolbox.NetworkImageView;
import com.app.TamilActivity;
import com.calrelio.WebActivity;
import com.google.android.gms.ads.AdView;
import com.pasolabs.tamilnews.R;

import common.base.AppScreen;
import app.prefs.PrefsHelper;
import app.prefs.ShareHelper;
import app.prefs.VideoPlayerLauncher;
import app.util.ApiConfig;
import app.util.DateParser;

import java.util.Date;

import org.json.JSONObject;

public class NewsDetailFragment extends Fragment implements AppScreen, View.OnClickListener {

   private NetworkImageView posterImage,videoImage;

   /**
    * Null when the argument JSON fails to parse; getDecodedField then yields "" for every key.
    */
   private JSONObject jsonObject;
   /**
    * When false, every field read through getDecodedField is passed through ApiConfig.fixUtf8
    * first.
    */
   private boolean utf8;
   private int position;
   /**
    * 0 makes up-navigation just finish the host activity; any other value relaunches TamilActivity
    * in a fresh task.
    */
   private int pageNoVisibility;
   private View rootView;
   /**
    * Empty means the item has no video, so populateViews hides the video section.
    */
   private String videoId = "";
    private AdView adView;
    /**
     * Static, so it is shared by every instance of this fragment and overwritten by each
     * onViewCreated.
     */
    private static Context appContext;
   public NewsDetailFragment() {
        // Required empty public constructor
    }
    /**
     * GONE rather than INVISIBLE, so a hidden view also gives up its layout space.
     */
    private void setViewVisible(int viewId, boolean yes){
        rootView.findViewById(viewId).setVisibility(yes? View.VISIBLE:View.GONE);
    }
    /**
     * Returns "" for a missing key, a null jsonObject, or any exception thrown by fixUtf8.
     */
    private String getDecodedField(String key){
        String value = "";
        try{
            value = jsonObject.getString(key);
            if(!utf8)
                value = ApiConfig.fixUtf8(value);
        }catch (Exception ex){
            value = "";
        }
        return value;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view =inflater.inflate(R.layout.layout_news_viewb, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        rootView=view;
        String jsonString="";
        Bundle b = getArguments();
        try {
            // A null Bundle or bad JSON lands in the catch below, leaving jsonObject null,
            // position 0 and no video.
            jsonString = b.getString("jsonObject");
            jsonObject = new JSONObject(jsonString);
            pageNoVisibility = b.getInt("page-no-visibility");
            position = b.getInt("position");
            // Reset to the default before the optional flag is read, so an absent "utf8" key means
            // the text needs fixing.
            utf8=false;
            if(b.containsKey("utf8"))
                utf8 = b.getBoolean("utf8");
            // A missing "ti" reads as "". The value read here is then overwritten by "url".
            String id = jsonObject.optString("ti");
            // "yt" may hold a bare id or a full embed URL; only the URL form is trimmed below.
            videoId = jsonObject.has("yt")? jsonObject.getString("yt") : "";
            id=getDecodedField("url");
            if(videoId.indexOf("embed")!=-1){
                // the id runs up to the query string, or to the end when there is none
                int end = videoId.indexOf("?");
                // For a value ending in "/embed/abc123?rel=0", the id starts after "embed/" (index
                // plus 6) and stops at "?", giving "abc123".
                videoId = videoId.substring(videoId.indexOf("embed/") + 6, end != -1 ? end : videoId.length());
            }
        }catch(Exception e){
            videoId = "";
            log("JSON Error "+jsonString);
        }
        try{
            // getActivity() is null once the fragment is detached; the NullPointerException falls
            // back to the view's own context.
            appContext=getActivity().getApplicationContext();
        }catch(Exception e){
            appContext = rootView.getContext();
        }

        ScrollView mScrollView =  (ScrollView)rootView.findViewById(R.id.mainScrollView);

        rootView.findViewById(R.id.idBtmShare).setOnClickListener(this);
        rootView.findViewById(R.id.idABNavigationUp).setOnClickListener(this);
        rootView.findViewById(R.id.idBtmWebview).setOnClickListener(this);
        rootView.findViewById(R.id.publisher).setOnClickListener(this);
        rootView.findViewById(R.id.videoView).setOnClickListener(this);
        adView = (AdView) rootView.findViewById(R.id.adViewNews);
        // Only onAdLoaded does anything; the other callbacks are empty.
        adView.setAdListener(new com.google.android.gms.ads.AdListener() {

            @Override
            public void onAdClosed() {
            }

            @Override
            public void onAdFailedToLoad(int error) {
            }

            @Override
            public void onAdLeftApplication() {
            }

            @Override
            public void onAdLoaded() {
                // The ad is shown only when it is currently GONE, and a hide is scheduled at the
                // same moment.
                if (adView.getVisibility() == View.GONE) {
                    adView.setVisibility(View.VISIBLE);
                    hideAdAfterDelay();
                }
            }

            @Override
            public void onAdOpened() {
            }
        });
        adView.loadAd(new com.google.android.gms.ads.AdRequest.Builder().build());

        log("oncreate : " + videoId+" / "+position);
    }

    @Override
    public void onDestroy() {
        // The ad is destroyed before super.onDestroy so it releases its resources along with the
        // fragment.
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

    public void log(String message){
        Log.d("", "news-view" + ":" + message);
    }


    /**
     * The caller passes the title, a newline and the URL. When the item's "url" does not start
     * with "http", a fixed download message is shared instead of the subject.
     */
    public void shareUrl(String subject){
        log("url length: " + subject.length());
        String url = getDecodedField("url");

        if(!url.startsWith("http"))  {
            url = "Recommended to Download app!";
        }
        ShareHelper shareHelper = new ShareHelper();
        shareHelper.shareText(appContext, "", url.startsWith("http") ? subject : url, true);

    }

    @Override
    public void onPause() {
        if (adView != null) {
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

       // The views are rebuilt on every resume, so a font-inx change made elsewhere applies on
       // return.
       populateViews();
    }

    @Override
    public void onStart() {
        super.onStart();
        log("onStart ");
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
            // Starting from the application context requires FLAG_ACTIVITY_NEW_TASK. CLEAR_TASK
            // then empties that task, so TamilActivity is left as its only activity.
            if(pageNoVisibility==0)
                getActivity().finish();
            else
            {
                // go back to main
                Intent mainIntent = new Intent(appContext, TamilActivity.class);
                mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                appContext.startActivity(mainIntent);

            }
        } else if (id == R.id.publisher ||id == R.id.idBtmWebview){
            // WebActivity receives the raw URL, the title as currently displayed, and slide-inx 1.
            Bundle bundle=new Bundle();
            bundle.putString("url", getDecodedField("url"));
            bundle.putString("title", ((TextView)rootView.findViewById(R.id.title)).getText().toString() );
            bundle.putInt("slide-inx", 1);
            Intent i = new Intent(appContext, WebActivity.class);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        i.putExtras(bundle);
            appContext.startActivity(i);
            // This needs an attached activity; getActivity() returning null here would throw.
            getActivity().overridePendingTransition(R.anim.slide_in_left,R.anim.slide_out_right);
        }
        else if (id == R.id.videoView)
        {
            VideoPlayerLauncher playerLauncher = new VideoPlayerLauncher();
            // If videoId is empty, this view sits inside the hidden video section and cannot be
            // tapped.
            playerLauncher.openPlayer(appContext, videoId, "");
        }
        else if (id==R.id.idShare || id==R.id.idBtmShare)
        {
            String url = ((TextView) rootView.findViewById(R.id.title)).getText() + "\n" + getDecodedField("url");
            shareUrl(url);
        }
    }

  /**
   * Assumes onViewCreated has already set rootView, appContext and videoId, which holds because it
   * is only called from onResume.
   */
  void populateViews(){
      ///////////////////////
      // Title
      ////////////////////////////
      TextView titleTv = (TextView) rootView.findViewById(R.id.title);

      // The size in sp is the newsTitle resource plus the font-inx preference (default 0); for
      // example, a resource value of 18 with font-inx 2 gives 20sp.
      titleTv.setTextSize(TypedValue.COMPLEX_UNIT_SP,
              (appContext.getResources().getInteger(R.integer.newsTitle)
                      + PrefsHelper.getInt(appContext, "font-inx", 0))
      );
      // Html.fromHtml renders any markup in the title instead of showing the tags.
      titleTv.setText(Html.fromHtml(getDecodedField("ti")));

      ////////////////////////////
      // POSTER
      posterImage = (NetworkImageView) rootView.findViewById(R.id.posterImage);

      // An empty "po" falls back to "tbUrl".
      String posterUrl = getDecodedField("po");
      if(posterUrl.length()==0)
          posterUrl = (getDecodedField("tbUrl"));

      if (posterUrl.startsWith("//"))
          posterUrl = "http:" + posterUrl;
      posterUrl = posterUrl.replaceAll(" ", "%20");

      String desc = getDecodedField("desc");

      int fontSize = (appContext.getResources().getInteger(R.integer.newsBody)
              + PrefsHelper.getInt(appContext, "font-inx", 0));
      TextView descTa = (TextView) rootView.findViewById(R.id.desc);
      descTa.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize);

      descTa.setText(Html.fromHtml(desc));

      Date date;
      String dt = getDecodedField("dt");
      // "dt" is first read as an RFC date, and the elapsed label is measured against the current
      // Pacific time.
      date = DateParser.parseRfcDate(dt);
      String pubdate = DateParser.elapsedLabel(date, DateParser.pacificNow(), position);

      // Items flagged "istrend" store "dt" in the "dd MMM yyyy, hh:mm aa" pattern, so this parse
      // replaces the RFC result.
      if (jsonObject != null && jsonObject.has("istrend")) {
          date = DateParser.parseWithPattern(dt,
                  "dd MMM yyyy, hh:mm aa");
          pubdate = DateParser.elapsedLabel(date,DateParser.pacificNow(), position);
      }
      // A URL under 10 characters counts as no poster, so the poster container is forced to 250
      // pixels high.
      if(posterUrl.length()<10) {
          rootView.findViewById(R.id.posterView).getLayoutParams().height=250;
          rootView.findViewById(R.id.posterView).requestLayout();
      }
      String source=getDecodedField("publisher");
      // Gives "Publisher - label", or just the label when there is no publisher.
      source+= (source.length()>0? " - " : "")+pubdate;
      ((TextView)rootView.findViewById(R.id.publisher)).setText(source);

      // An empty URL becomes "http:", which is 5 characters, so the length check below still hides
      // the image.
      if (!posterUrl.startsWith("http"))
          posterUrl = "http:" + posterUrl;

      if(videoId.length()>0) {
          // The thumbnail URL comes from ApiConfig.thumbnailUrl with the extracted id and variant
          // 1.
          String vidImage = ApiConfig.thumbnailUrl(videoId, 1);
          videoImage = (NetworkImageView) rootView.findViewById(R.id.videoView);
          videoImage.setImageUrl(vidImage, AppController.getInstance().getImageLoader());
      }
      setViewVisible(R.id.videoSection, videoId.length()>0);

      posterImage.setImageUrl(posterUrl, AppController.getInstance().getImageLoader());
      if(posterUrl.length()<10) {
          posterImage.setVisibility(View.GONE);
      }

  }

    /**
     * new Handler() binds to the calling thread's Looper, and the posted task hides the ad again
     * 99 milliseconds after it is shown.
     */
    private void hideAdAfterDelay() {
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                adView.setVisibility(View.GONE);
            }
        }, 99);
    }
}
