/*
 * Handles popup item clicks for a video row. For the share item it sends the row's "ti" value,
 * passed through Helper.fixEncoding, then a newline, then Helper.shareUrl followed by the row's
 * "yt" value, to ShareHelper. It returns true for every item.
 */
package app.feed;

import android.view.MenuItem;
import android.widget.PopupMenu;

import app.prefs.ShareHelper;
import app.util.common.Helper;
import com.pasolabs.tamilnews.R;

/** WHEN USER CLICKS SHARE**/
  class ShareMenuClickListener implements PopupMenu.OnMenuItemClickListener {

    final MoreMenuClickListener moreMenu;

    ShareMenuClickListener(MoreMenuClickListener moreMenu) {
        this.moreMenu = moreMenu;

    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        if (item.getItemId() == R.id.idShare) {

            String title = Helper.fixEncoding(moreMenu.adapter.getItemString(moreMenu.position, "ti"), moreMenu.adapter.translate);
            String message = title + "\n" + Helper.shareUrl + moreMenu.adapter.getItemString(moreMenu.position, "yt");
            new ShareHelper().shareText(moreMenu.adapter.context, "video", message, true);

        }
        // Every item, shared or not, is reported as handled, so the popup does not pass clicks on.
        return true;
    }
}
