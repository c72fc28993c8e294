/*
 * Carries out the action picked from a movie row's popup menu, reading the row through the parent
 * MenuClickListener's adapter, position and holder. The reminder entry toggles a stored reminder
 * and its scheduled alert, then rebinds the row. The two share entries build a line from the
 * title, channel, lower-cased schedule and a next-airing tag; one of them captures the row's full
 * view first. Every click returns true, marking it handled.
 */
package app.feed;

import android.database.Cursor;
import android.util.Log;
import android.view.MenuItem;
import android.widget.PopupMenu;

import app.prefs.ShareHelper;
import reminder.ReminderScheduler;

import com.app.TamilActivity;
import com.pasolabs.tamilnews.R;

class MenuItemClickListener implements PopupMenu.OnMenuItemClickListener {
    final MenuClickListener parent;
    /**
     * Seconds until the show starts, computed when the menu was opened, not when the item is
     * picked.
     */
    final int startTime;
    final String notiId;
    MenuItemClickListener(MenuClickListener parent, int startTime, String notiId) {
        this.parent = parent;
        this.startTime = startTime;
        this.notiId = notiId;
    }
    @Override
    public boolean onMenuItemClick(MenuItem item) {
        if (item.getItemId() == R.id.maSetReminder && TamilActivity.analytics != null) {
            try {
                String airingDateTime = parent.adapter.getItemField(parent.position, "poi");

                // "poi" has the form "dd MMM yyyy HH:mm", so its first 11 characters are the date
                // part stored with the reminder.
                String dateStr = airingDateTime.substring(0, 11);
                // This is the same test as the menu label: add and schedule only when the show is
                // ahead and no reminder exists. Otherwise delete and cancel, which also happens
                // when the start has already passed.
                if (startTime > 0 && TamilActivity.analytics.countReminders(notiId) == 0) {

                    TamilActivity.analytics.addReminder(dateStr, parent.title, notiId, parent.adapter.items.getJSONObject(parent.position).toString());

                    // With startTime 600, the delay passed to schedule is 600 * 1000 - 60000 =
                    // 540000 ms. The notification id must parse as an int for both scheduling and
                    // cancelling, and any exception here is swallowed by the catch.
                    String duration = parent.adapter.getItemField(parent.position, "sche").toLowerCase();
                    // Remind one minute before the start.
                    ReminderScheduler.schedule(parent.adapter.context, Integer.parseInt(notiId), (startTime * 1000) - (1000 * 60), parent.title, parent.channel + " - " + duration, parent.adapter.items.getJSONObject(parent.position).toString());
                } else {
                    TamilActivity.analytics.deleteReminder(notiId);
                    ReminderScheduler.cancel(parent.adapter.context, Integer.parseInt(notiId));
                }

                Cursor c = TamilActivity.analytics.queryAll();
                Log.d("", "db size " + c.getCount() + " " + startTime / 60);
                c.close();
                // Rebinding the row makes the adapter redraw its reminder icon from the store.
                parent.adapter.notifyItemChanged(parent.position);
            }
            catch (Exception e) {

            }
        }
        else if (item.getItemId() == R.id.maShareText) {

            String nextAiring = "";
            try {
                boolean isToday = parent.adapter.getItemField(parent.position, "tmsid").indexOf(parent.todayKey) != -1;
                boolean isTomorrow = parent.adapter.getItemField(parent.position, "tmsid").indexOf(parent.tomorrowKey) != -1;
                // A "tmsid" containing tomorrow's key gives "(Tomorrow)"; otherwise the tag is the
                // "dd MMM" part of "poi" in brackets. If any read throws, nextAiring stays empty
                // and the text ends without a tag.
                nextAiring = isTomorrow ? "(Tomorrow)" : "(" + parent.adapter.getItemField(parent.position, "poi").substring(0, 6) + ")";


            } catch (Exception e) {

            }
            ShareHelper shareHelper = new ShareHelper();
            // The text-only share prefixes the message with "Movie: ".
            shareHelper.shareText(parent.adapter.context, "Movie", "Movie: Recommended to watch, '" + parent.title +  "' on " + parent.channel + " - " + parent.adapter.getItemField(parent.position, "sche").toLowerCase() + nextAiring, true);
        }
        else if (item.getItemId() == R.id.maShare) {
            String nextAiring = "";
            try {
                boolean isToday = parent.adapter.getItemField(parent.position, "tmsid").indexOf(parent.todayKey) != -1;
                boolean isTomorrow = parent.adapter.getItemField(parent.position, "tmsid").indexOf(parent.tomorrowKey) != -1;
                nextAiring = isTomorrow ? "(Tomorrow)" : "(" + parent.adapter.getItemField(parent.position, "poi").substring(0, 6) + ")";

            } catch (Exception e) {

            }
            ShareHelper imageShareHelper = new ShareHelper();
            // The row's full view is captured before the text is shared. This variant leaves out
            // the "Movie: " prefix.
            imageShareHelper.captureView(((MovieListAdapter.MovieViewHolder) parent.holder).fullView, parent.adapter.context);

            ShareHelper textShareHelper = new ShareHelper();
            textShareHelper.shareText(parent.adapter.context, "Movie", "Recommended to watch, '" + parent.title + "' on " + parent.channel + " - " + parent.adapter.getItemField(parent.position, "sche").toLowerCase() + nextAiring, true);

        }
        return true;
    }
}
