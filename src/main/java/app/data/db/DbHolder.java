/*
 * Keeps a static SQLiteDatabase handle and stores one playback position per url. Any earlier row
 * for that url is replaced, so each key keeps a single position.
 */
package app.data.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

/**
 * Holds the player.db handle that AplayerActivity opens once per process. The Player table keeps
 * one position (ms) per url key.
 */
public class DbHolder {

    public static SQLiteDatabase database;

    /** The folder player.db lives in: the app's files folder. */
    public static String directory(Context context) {
        return context.getFilesDir().getAbsolutePath();
    }

    /** Replaces the row of this key; does nothing while the database is not open. */
    public static void savePosition(String url, int position) {
        if (database == null) {
            return;
        }
        // Deleting before inserting keeps at most one row per Url without needing a unique
        // constraint on the table.
        database.delete("Player", "Url = ?", new String[]{url});
        ContentValues values = new ContentValues();
        values.put("Url", url);
        values.put("Position", position);
        database.insert("Player", null, values);
    }
}
