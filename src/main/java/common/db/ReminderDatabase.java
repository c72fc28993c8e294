/*
 * The app's TV reminders: one SQLite table with a row per reminder (date "dd MMM yyyy", title,
 * notification id, movie JSON). Callers open it, count, add, delete or list rows, then close it.
 * Rows are keyed by the notification id that the reminder's alarm also uses.
 */
package common.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class ReminderDatabase {

    private static final String DATABASE_NAME = "reminders.db";
    private static final int DATABASE_VERSION = 1;
    private static final String TABLE = "reminders";

    // Column order matters: DateChangeReceiver reads the date as column 1 and the notification
    // id as column 3 of queryAll's cursor.
    private static final String KEY_ID = "_id";
    private static final String KEY_DATE = "date";
    private static final String KEY_TITLE = "title";
    private static final String KEY_NOTI_ID = "noti_id";
    private static final String KEY_JSON = "json";

    private final OpenHelper helper;
    private SQLiteDatabase db;

    public ReminderDatabase(Context context) {
        helper = new OpenHelper(context);
    }

    public void open() {
        db = helper.getWritableDatabase();
    }

    public void close() {
        helper.close();
    }

    /**
     * Number of reminders stored for this notification id (0 when none).
     */
    public int countReminders(String notiId) {
        return (int) DatabaseUtils.queryNumEntries(db, TABLE, KEY_NOTI_ID + " = ?", new String[]{notiId});
    }

    public void addReminder(String date, String title, String notiId, String json) {
        ContentValues values = new ContentValues();
        values.put(KEY_DATE, date);
        values.put(KEY_TITLE, title);
        values.put(KEY_NOTI_ID, notiId);
        values.put(KEY_JSON, json);
        db.insert(TABLE, null, values);
    }

    public void deleteReminder(String notiId) {
        db.delete(TABLE, KEY_NOTI_ID + " = ?", new String[]{notiId});
    }

    /**
     * Every reminder, oldest first, with the columns _id, date, title, noti_id, json.
     */
    public Cursor queryAll() {
        return db.query(TABLE, new String[]{KEY_ID, KEY_DATE, KEY_TITLE, KEY_NOTI_ID, KEY_JSON},
                null, null, null, null, KEY_ID);
    }

    private static class OpenHelper extends SQLiteOpenHelper {
        OpenHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE " + TABLE + " (" + KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + KEY_DATE + " TEXT, " + KEY_TITLE + " TEXT, " + KEY_NOTI_ID + " TEXT, " + KEY_JSON + " TEXT)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
