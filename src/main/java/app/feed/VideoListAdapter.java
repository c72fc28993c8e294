/*
 * Lists videos from a JSON array as rows with a thumbnail, a cleaned title and a duration. Tapping
 * a thumbnail opens the player description for that row's video and passes the whole list along.
 * Fields are read through getItemField, which yields "" on JSON failures, and an empty field hides
 * its view. Each newly created row replaces the stored context, which openVideo later uses.
 */
package app.feed;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.AppController;
import app.prefs.VideoPlayerLauncher;
import app.util.ApiConfig;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.loopj.android.image.SmartImageView;
import com.pasolabs.tamilnews.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoListAdapter extends RecyclerView.Adapter<VideoListAdapter.VideoViewHolder> {
    private Context context;
    private JSONArray items;
    ImageLoader imageLoader = AppController.getInstance().getImageLoader();
    public VideoListAdapter(Context context, JSONArray items, boolean isRelated) {
        super();
        this.items = items;
        this.context = context;
    }



    @Override
    public VideoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View row;
        // The row is inflated with a null parent, so the layout_ attributes on its XML root are
        // not applied against the RecyclerView.
        row = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_video_small, null);
        // Overwrites the constructor's context, so openVideo uses whichever row context was set
        // last.
        context = row.getContext();
        return new VideoViewHolder(row);
    }


    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return this.items != null ? items.length() : 0;
    }

    String getItemField(int position, String fieldName) {
        String val = "";
        try {
            // Returns "" on any JSONException, such as a missing field or an out-of-range index.
            val = ((JSONObject) items.get(position)).getString(fieldName).toString();
        } catch (JSONException e) {

        }
        return val;
    }

    @Override
    public void onBindViewHolder(VideoViewHolder vh, final int position) {

        String ytId = getItemField(position, "yt");
        String thumb = getItemField(position, "thumb");
        // Rows without "thumb" get a thumbnail URL built from their "yt" id. When "thumb" is
        // present, the field is read again and used as is.
        thumb = thumb.length() == 0 ? ApiConfig.thumbnailUrl(ytId, 1) : getItemField(position, "thumb");

        vh.thumbView.setImageUrl(thumb, imageLoader);
        // The secondary image view is always hidden; only the NetworkImageView shows a thumbnail.
        vh.smartImageView.setVisibility(View.GONE);
        String title = getItemField(position, "ti");
        // The title is cleaned and rendered as HTML, but visibility tests the raw title.
        vh.titleText.setText(Html.fromHtml(ApiConfig.cleanText(title)));
        vh.titleText.setVisibility(title.length() == 0 ? View.GONE : View.VISIBLE);

        String duration = getItemField(position, "duration");
        vh.durationText.setText(duration);
        vh.durationText.setVisibility(duration.length() == 0 ? View.GONE : View.VISIBLE);

        vh.thumbView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Fields are read at click time, from the position captured at bind time.
                openVideo(view, getItemField(position, "yt"), getItemField(position, "ti"),  getItemField(position, "meta"), getItemField(position, "seek"), getItemField(position, "desc"));
            }
        });

    }

    public void openVideo(View view, String ytId, String title, String meta, String seek, String desc) {

        VideoPlayerLauncher videoPlayerLauncher = new VideoPlayerLauncher();
        // openVideo receives seek before desc but forwards desc before seek. The full items array
        // and an empty final string go along with them.
        videoPlayerLauncher.openPlayDescription(view, context, ytId, title, meta, desc, seek, items, "");


    }


    public class VideoViewHolder extends RecyclerView.ViewHolder  {
        private NetworkImageView thumbView;
        private TextView titleText;
        private TextView durationText;
        private SmartImageView smartImageView;
        public VideoViewHolder(View itemView) {
            super(itemView);
            thumbView = (NetworkImageView) itemView.findViewById(R.id.image1);
            titleText = (TextView)itemView.findViewById(R.id.tt);
            durationText = (TextView)itemView.findViewById(R.id.duration);
            smartImageView = (SmartImageView) itemView.findViewById(R.id.imageSIV);
        }

    }


}
