/*
 * Shows a horizontal strip of thumbnails from a URL array. Tapping one starts YTPlayer with a
 * video id cut from that thumbnail's URL and with the single title shared by every thumbnail.
 */
package app.feed;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.AppController;
import app.util.ApiConfig;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.calrelio.YTPlayer;
import com.pasolabs.tamilnews.R;

public class ThumbnailAdapter extends RecyclerView.Adapter<ThumbnailAdapter.ThumbnailViewHolder> {
    private Context context;
    private String[] urls = null;
    private String title = "";

    public ThumbnailAdapter(Context context, String[] urls, String title) {
        super();
        this.context = context;

        this.urls = urls;
        this.title = title;
    }


    ImageLoader imageLoader = AppController.getInstance().getImageLoader();
    @Override
    public int getItemCount() {
        return this.urls.length;
    }


    @Override
    public void onBindViewHolder(ThumbnailViewHolder holder, final int position) {
        String thumb = urls[position];
        holder.thumbView.setImageUrl(thumb, imageLoader);
        // The listener keeps the position from bind time and reads urls again when clicked.
        holder.thumbView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The video id is the second-to-last path segment of the thumbnail URL.
                String segments[] = ApiConfig.splitTokens(ThumbnailAdapter.this.urls[position], "/");
                // The URL needs at least two segments. For example, a URL ending in "/abc/0.jpg"
                // yields "abc".
                String videoId = segments[segments.length - 2];
                Intent intent = new Intent(context, YTPlayer.class);
                // NEW_TASK lets the player start from whatever context the adapter was given,
                // including a non-activity one.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("id", videoId);
                intent.putExtra("title", title);
                context.startActivity(intent);
            }
        });
    }

    @Override
    public ThumbnailViewHolder onCreateViewHolder(ViewGroup parent, int type) {

        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.img_horiz, parent, false);
        return new ThumbnailViewHolder(v);

    }

    /**
     * Holds only the thumbnail image view that the bind loads and makes clickable.
     */
    public static class ThumbnailViewHolder extends RecyclerView.ViewHolder  {
        private NetworkImageView thumbView;

        public ThumbnailViewHolder(View itemView) {
            super(itemView);
            thumbView = (NetworkImageView) itemView.findViewById(R.id.thumb);
            itemView.findViewById(R.id.icPlay);
        }
    }


}
