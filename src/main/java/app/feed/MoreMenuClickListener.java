/*
 * Opens a row's popup menu, anchored on the trailer row's title view, and hands item clicks to
 * ShareMenuClickListener, which reads the adapter and row position back from this object's fields.
 * The holder must be a VideoAdapter.TrailerViewHolder, or the cast in onClick fails.
 */
package app.feed;

import android.view.Menu;
import android.view.View;
import android.widget.PopupMenu;

import androidx.recyclerview.widget.RecyclerView;

import com.app.TamilActivity;
import com.pasolabs.tamilnews.R;

/**listener that shows the row's PopupMenu
 * **/
  class MoreMenuClickListener implements View.OnClickListener {

    final VideoAdapter adapter;
    final RecyclerView.ViewHolder holder;
    final int position;

    MoreMenuClickListener(VideoAdapter adapter, RecyclerView.ViewHolder holder, int position) {
        this.adapter = adapter;
        this.holder = holder;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        PopupMenu popup = new PopupMenu(adapter.context, ((VideoAdapter.TrailerViewHolder) holder).titleText);
        Menu menu = popup.getMenu();
        popup.getMenuInflater().inflate(R.menu.menu_lv_movies, menu);

        if (!TamilActivity.instance.isLoggedIn) {
            // When TamilActivity.instance reports no login, items 1 to 4 are hidden and item 0
            // stays visible; the menu needs at least five items.
            for (int i = 1; i < 5; i++) menu.getItem(i).setVisible(false);
        }
        popup.setOnMenuItemClickListener(new ShareMenuClickListener(this));
        popup.show();

    }
}
