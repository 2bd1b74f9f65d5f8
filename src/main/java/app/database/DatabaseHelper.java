/*
 * Creates the playHistory table on first open and publishes the opened database in a static field
 * from onOpen. The static query helpers therefore work only after some instance has opened the
 * file. getHistory maps each row to an AudioInfo, renaming columns to fields along the way.
 */
package app.database;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import whitenoise.audio.helper.AudioInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 播放历史数据库. PlayService opens it on start; the static database is shared by every reader.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    /**
     * Set in onOpen and null until the first open, which is why getHistory checks it.
     */
    public static SQLiteDatabase database;

    public DatabaseHelper(Context context) {
        // Version 1 with an empty onUpgrade, so raising this number would leave the existing table
        // unchanged.
        super(context, "playHistory.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // id autoincrements, so ordering by id in getHistory gives insertion order.
        db.execSQL("CREATE TABLE playHistory (id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, title TEXT, path TEXT,"
                + " url TEXT, type TEXT, tag TEXT, img TEXT, img2 TEXT, bg_video TEXT, time INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        super.onOpen(db);
        // Runs on every open, after onCreate when the file is new, so the static handle points to
        // the most recently opened connection.
        database = db;
    }

    public static long countRows(String table) {
        return DatabaseUtils.queryNumEntries(database, table);
    }

    public static boolean isInHistory(String path) {
        // queryNumEntries runs a COUNT query with the path bound as an argument, so quotes in the
        // path need no escaping.
        return DatabaseUtils.queryNumEntries(database, "playHistory", "path = ?", new String[]{path}) > 0;
    }

    /**
     * The history, oldest first. Empty while the database is not open.
     */
    public static List<AudioInfo> getHistory() {
        List<AudioInfo> list = new ArrayList<>();
        if (database == null) return list;
        Cursor cursor = database.rawQuery("SELECT * FROM playHistory ORDER BY id", null);
        while (cursor.moveToNext()) {
            AudioInfo audio = new AudioInfo();
            audio.id = cursor.getInt(cursor.getColumnIndex("id"));
            audio.name = cursor.getString(cursor.getColumnIndex("name"));
            // The title column feeds singer, and img and img2 feed coverPath and backgroundImage.
            // The url and time columns are not read here.
            audio.singer = cursor.getString(cursor.getColumnIndex("title"));
            audio.path = cursor.getString(cursor.getColumnIndex("path"));
            audio.type = cursor.getString(cursor.getColumnIndex("type"));
            audio.tag = cursor.getString(cursor.getColumnIndex("tag"));
            audio.coverPath = cursor.getString(cursor.getColumnIndex("img"));
            audio.backgroundImage = cursor.getString(cursor.getColumnIndex("img2"));
            audio.backgroundVideo = cursor.getString(cursor.getColumnIndex("bg_video"));
            list.add(audio);
        }
        cursor.close();
        return list;
    }
}
