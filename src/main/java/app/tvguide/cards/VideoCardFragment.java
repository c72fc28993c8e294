/*
 * Shows a video card built from the JSON string in the "param" argument: a thumbnail and a title
 * for the main video, plus an optional background panel for live channels. onCreate parses the
 * top-level fields and, when a "news" object is present, the "ch1-live" array and the "bg-ch"
 * image URL. Tapping the thumbnail opens the stream player with the main video's yt, rt, title and
 * description; tapping the background opens the live player with the first channel's fields and
 * the whole channel array.
 */
package app.tvguide.cards;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.AppController;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.loopj.android.image.SmartImageView;
import com.pasolabs.tamilnews.R;

import app.util.ApiConfig;
import app.prefs.VideoPlayerLauncher;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoCardFragment extends Fragment implements View.OnClickListener {
    private Context appContext;
    private View rightView;
    private JSONObject newsJson = new JSONObject();
    private String jsonText;
    private NetworkImageView thumbView;
    private ImageLoader imageLoader = AppController.getInstance().getImageLoader();
    private SmartImageView backgroundImage;
    /**
     * Stays null unless "news" holds a "ch1-live" array; getNewsField returns "" in that case.
     */
    private JSONArray liveChannels = null;
    private String bgChannelUrl = "";
    private String thumbUrl;

    public static VideoCardFragment newInstance(String param) {
        VideoCardFragment fragment = new VideoCardFragment();
        Bundle args = new Bundle();
        args.putString("param", param);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.r_c_video, container, false);
        appContext = getActivity().getApplicationContext();
        rightView = rootView.findViewById(R.id.rightView);
        // The panel is shown only when the channel array is non-empty and the background URL is
        // non-empty, so onCreate must have run first.
        rightView.setVisibility(liveChannels != null && liveChannels.length() != 0 && bgChannelUrl != null && bgChannelUrl.length() != 0? View.VISIBLE : View.GONE);

        backgroundImage = rootView.findViewById(R.id.bg);
        // The thumbnail URL is derived from the "yt" value by ApiConfig.thumbnailUrl, rather than
        // read from the JSON.
        thumbUrl = ApiConfig.thumbnailUrl(getStringField("yt"), 2);
        thumbView = rootView.findViewById(R.id.thumb);
        thumbView.setOnClickListener(this);
        thumbView.setImageUrl(thumbUrl, imageLoader);

        Log.d("", "sbg has " + bgChannelUrl);
        final String thumb = getNewsField(0, "thumb");
        backgroundImage.setImageUrl(bgChannelUrl);
        backgroundImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Always plays channel 0, but the player also receives the full liveChannels
                // array.
                playVideo(v, getNewsField(0, "yt"), getNewsField(0, "rt"), thumb, getNewsField(0, "ti"));
            }
        });

        TextView videoTitleText = rootView.findViewById(R.id.title);
        videoTitleText.setText(getStringField("ti"));

        return rootView;
    }

    /**
     * Catching Exception also covers a null liveChannels and an index past the end, both of which
     * give "".
     */
    String getNewsField(int pos, String node) {
        try {
            return liveChannels.getJSONObject(pos).getString(node);
        }catch (Exception e){
            return "";
        }
    }

    public void playVideo(View v, String videoId, String streamUrl, String thumb, String title) {
        VideoPlayerLauncher launcher = new VideoPlayerLauncher();
        // Passes the fixed labels "live2" and "", together with every live channel.
        launcher.openLivePlayer(v, appContext, videoId, streamUrl, title, "live2", "", liveChannels);
    }


    String getStringField(String node) {
        try {
            return newsJson.getString(node);
        } catch (JSONException e) {
            return "";
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            jsonText = getArguments().getString("param");
            try {
                newsJson = new JSONObject(jsonText);
                if (newsJson.has("news")) {
                    JSONObject news = newsJson.getJSONObject("news");
                    // If "ch1-live" is missing, the exception skips reading "bg-ch", so
                    // bgChannelUrl stays "" and the right panel is hidden.
                    liveChannels = news.getJSONArray("ch1-live");
                    bgChannelUrl = news.getString("bg-ch");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.thumb) {
            VideoPlayerLauncher launcher = new VideoPlayerLauncher();
            // Both the title and the description go through ApiConfig.fixEncoding with true before
            // they reach the player.
            launcher.openStreamPlayer(appContext, getStringField("yt"), getStringField("rt"), ApiConfig.fixEncoding(getStringField("ti"), true), ApiConfig.fixEncoding(getStringField("desc"), true));
        }
    }
}
