/*
 * Shows a card of four top-movie thumbnails whose URLs come from the JSON string passed in the
 * "param" argument. onCreate parses that string, onCreateView loads the images into the four
 * NetworkImageViews through the shared Volley ImageLoader, and tapping the card opens
 * MovieTopActivity.
 */
package app.tvguide.cards;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import app.AppController;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.app.MovieTopActivity;
import com.pasolabs.tamilnews.R;

import org.json.JSONException;
import org.json.JSONObject;

public class TopMoviesFragment extends Fragment implements View.OnClickListener {
    private Context appContext;
    private JSONObject topMoviesJson = new JSONObject();
    private String jsonText;
    private ImageLoader imageLoader = AppController.getInstance().getImageLoader();

    /**
     * The array length sets how many keys are read, "top-movie-0" through "top-movie-3".
     */
    private NetworkImageView[] smallImageViews = new NetworkImageView[4];


    public static TopMoviesFragment newInstance(String param) {
        TopMoviesFragment fragment = new TopMoviesFragment();
        Bundle args = new Bundle();
        args.putString("param", param);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.r_c_topmovies, container, false);
        appContext = getActivity().getApplicationContext();

        smallImageViews[0] = rootView.findViewById(R.id.movSmallimage1);
        smallImageViews[1] = rootView.findViewById(R.id.movSmallimage2);
        smallImageViews[2] = rootView.findViewById(R.id.movSmallimage3);
        smallImageViews[3] = rootView.findViewById(R.id.movSmallimage4);

        rootView.findViewById(R.id.vhc).setOnClickListener(this);
        // For each index x, the key is "top-movie-" + x, so the third view loads "top-movie-2". A
        // missing key gives an empty URL.
        for(int x = 0 ; x < smallImageViews.length; x++) {
            String imageUrl = getTopMovieField("top-movie-" + x);
            // A URL containing "default.jpg" is fitted whole; any other URL is stretched to the
            // view.
            smallImageViews[x].setScaleType(imageUrl.indexOf("default.jpg") != -1 ? ImageView.ScaleType.FIT_CENTER : ImageView.ScaleType.FIT_XY);
            smallImageViews[x].setImageUrl(getTopMovieField("top-movie-" + x), imageLoader);
        }
        Log.d("", "h-card top movies");
        return rootView;
    }

    /**
     * Returns "" when the key is missing, which is also the case for every key when parsing
     * failed.
     */
    String getTopMovieField(String node) {
        try {
            return topMoviesJson.getString(node);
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
                // On a parse failure topMoviesJson stays empty, so every image field reads "".
                topMoviesJson = new JSONObject(jsonText);
            } catch (Exception e) {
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
        if (viewId == R.id.vhc) {
            Intent intent = new Intent(appContext, MovieTopActivity.class);
            // The application context cannot start an activity without FLAG_ACTIVITY_NEW_TASK.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            appContext.startActivity(intent);
        }
    }
}
