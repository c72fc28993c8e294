/*
 * Shows a grid of provider names with one logo each, and turns a tap on a logo into a lineup
 * choice. onBindViewHolder builds a lowercase, hyphenated file name from each name and loads the
 * logo from it. It then puts three listeners on the logo view. A click stores the choice,
 * broadcasts "dth.inprogress" and starts the IntentFileDownload service for that lineup. A layout
 * listener hides the text name once a logo drawable exists, and a touch listener draws the pressed
 * state.
 */
package app.feed;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.AppController;
import app.prefs.PrefsHelper;
import app.util.ApiConfig;

import com.android.service.IntentFileDownload;
import com.loopj.android.image.SmartImageView;
import com.pasolabs.tamilnews.R;

import java.util.ArrayList;
import java.util.List;

public class DthLogoAdapter extends RecyclerView.Adapter<DthLogoAdapter.LogoViewHolder> {
    private List<String> items = new ArrayList<>();
    private Context context;

    public DthLogoAdapter(Context mContext, List<String> items) {
        // Stable ids must be declared before RecyclerView registers an observer, and no observer
        // can exist before the constructor returns.
        setHasStableIds(true);
        this.items = items;
        this.context = mContext;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    // Stable ids: the hash code of the provider name at the given position.
    @Override
    public long getItemId(int position) {
        return items.get(position).hashCode();
    }

    @Override
    public void onBindViewHolder(final LogoViewHolder holder, final int position) {

        // The name is made visible at every bind and hidden later only if a logo drawable arrives,
        // so a missing logo leaves the text in its place.
        holder.nameView.setText(items.get(position));
        holder.nameView.setVisibility(View.VISIBLE);
        // Only spaces are replaced: "Alpha Beta" gives "Alpha-Beta", which is lowercased to
        // "alpha-beta" for the logo file, while the analytics event below gets the mixed-case
        // form.
        final String fName = (items.get(position).replaceAll(" ", "-"));

        String url = "http://media.example/images/logo-dth/" + fName.toLowerCase() + ".png";

        holder.logoImage.setImageUrl(url);
        holder.logoImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d("a", "position " + position + " " + items.get(position));
                // Same derivation as fName plus lowercasing, so the preference, the download URL
                // and the file name all carry "alpha-beta" for "Alpha Beta".
                String lineupName = items.get(position).replaceAll(" ", "-").toLowerCase();
                PrefsHelper.putString(context, "myDTH", lineupName);

                Intent dIntent = new Intent();
                dIntent.setAction("dth.inprogress");
                context.sendBroadcast(dIntent);

                Intent startNewPublishIntent = new Intent(context, IntentFileDownload.class);
                startNewPublishIntent.putExtra("file-name-url", ApiConfig.baseUrl + "dth-lineup/" + lineupName);
                startNewPublishIntent.putExtra("file-name", lineupName);
                // The extra's key itself holds the lineup name, e.g. "alpha-beta-size".
                startNewPublishIntent.putExtra(lineupName + "-size", "z");
                context.startService(startNewPublishIntent);

                AppController.getInstance().sendAnalyticsEvent("DTH", fName, "Track Event");
            }
        });

        // Holders are recycled, so the listener from the previous bind is removed first; without
        // this, each rebind would stack another listener on the same view.
        holder.logoImage.removeOnLayoutChangeListener(holder.nameHider);
        holder.logoImage.addOnLayoutChangeListener(holder.nameHider = new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                       int oldLeft, int oldTop, int oldRight, int oldBottom) {
                if (holder.logoImage.getDrawable() != null) {
                    holder.nameView.setVisibility(View.GONE);
                }
            }
        });

        holder.logoImage.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                int action = event.getAction();

                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        // setPadding works in pixels, so the logo shrinks inward by 9 px per side
                        // while pressed, under the selection overlay.
                        int _pad = 9;
                        view.setPadding(_pad, _pad, _pad, _pad);
                        holder.selectView.setVisibility(View.VISIBLE);

                        break;
                    // Release, cancel and outside touches all restore zero padding and hide the
                    // overlay, so the pressed look does not stay after a gesture ends.
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_OUTSIDE:

                        view.setPadding(0, 0, 0, 0);
                        holder.selectView.setVisibility(View.GONE);

                        break;
                }
                // Returning false leaves the event unconsumed, so the view's own handling still
                // runs and the click listener above fires on release.
                return false;
            }
        });

    }


    @Override
    public LogoViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view;
        view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_grid_dth_logo, viewGroup, false);

        return new LogoViewHolder(view);
    }

    public static class LogoViewHolder extends RecyclerView.ViewHolder {

        private SmartImageView logoImage;
        private TextView nameView;
        private View selectView;
        /**
         * Listener added by the last bind, kept so the next bind can detach it.
         */
        private View.OnLayoutChangeListener nameHider;

        public LogoViewHolder(View itemView) {
            super(itemView);
            logoImage = (SmartImageView) itemView.findViewById(R.id.icon);
            nameView = (TextView) itemView.findViewById(R.id.chName);
            selectView = itemView.findViewById(R.id.idSelect);
        }
    }
}
