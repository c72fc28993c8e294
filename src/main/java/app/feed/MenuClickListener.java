/*
 * Builds and shows the popup menu for a movie row. On click it works out how many seconds remain
 * until the row's airing time. It uses that and the stored reminder count to set up the reminder
 * entry. It then hands the seconds and the notification id to MenuItemClickListener, which reads
 * this object's fields to act on the chosen item.
 */
package app.feed;

import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.widget.PopupMenu;

import androidx.recyclerview.widget.RecyclerView;

import app.util.ApiConfig;
import app.util.DateUtils;

import com.app.TamilActivity;
import com.pasolabs.tamilnews.R;

class MenuClickListener implements View.OnClickListener {
    final MovieListAdapter adapter;
    final int position;
    final RecyclerView.ViewHolder holder;
    final String title;
    final String channel;
    /**
     * Fragments of today's and tomorrow's dates; MenuItemClickListener looks for them inside the
     * row's "tmsid" when building share text.
     */
    final String todayKey, tomorrowKey;

    MenuClickListener(MovieListAdapter adapter, int position, RecyclerView.ViewHolder holder, String title, String channel, String todayKey, String tomorrowKey) {
        this.adapter = adapter;
        this.position = position;
        this.holder = holder;
        this.title = title;
        this.channel = channel;
        this.todayKey = todayKey;
        this.tomorrowKey = tomorrowKey;
    }

    @Override
    public void onClick(View view) {
        DateUtils d = null;
        // Seconds from now until the "poi" time. "poi" has no seconds, so ":00" is appended to fit
        // the pattern. A positive value means the show has not started yet.
        int secondsToStart = d.secondsBetweenStrings(ApiConfig.formatNow("dd MMM yyyy HH:mm:ss"), adapter.getItemField(position, "poi") + ":00", "dd MMM yyyy HH:mm:ss");
        boolean past = secondsToStart > 0 ? false : true;
        String notificationId = adapter.getItemField(position, "noti-id");
        PopupMenu menu = new PopupMenu(adapter.context, ((MovieListAdapter.MovieViewHolder) holder).titleText, Gravity.RIGHT);
        Menu menuHandle = menu.getMenu();
        MenuInflater inflater = menu.getMenuInflater();
        inflater.inflate(R.menu.menu_lv_ontv_movies, menuHandle);
        // Item 0, the reminder entry, is hidden once the start has passed (secondsToStart <= 0) or
        // when no reminder store exists.
        menuHandle.getItem(0).setVisible(TamilActivity.analytics == null || past ? false : true);

        if (TamilActivity.analytics != null) {
            // The label reads "Set Reminder" only while the show is ahead and no reminder exists
            // for this id; otherwise it reads "Cancel Reminder". This mirrors the branch
            // MenuItemClickListener takes.
            menuHandle.getItem(0).setTitle((secondsToStart > 0 && TamilActivity.analytics.countReminders(notificationId) == 0 ? "Set" : "Cancel") + " " + "Reminder");
        }

        menu.setOnMenuItemClickListener(new MenuItemClickListener(this, secondsToStart, notificationId));
        menu.show();
    }
}
