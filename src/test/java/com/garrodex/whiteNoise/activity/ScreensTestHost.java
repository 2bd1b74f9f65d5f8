/*
 * idleUntil polls a condition while running the main looper, for results that other threads post.
 * tap lays a list out at 1080 by 1920 before clicking, because unlaid rows have no view holder.
 * playedName scans the app's started-service queue for the last play request. history opens the
 * database and inserts play rows through the static database handle.
 */
package com.garrodex.whiteNoise.activity;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import app.database.DatabaseHelper;

/** What the screens' tests share: waiting for replies, tapping a grid cell, a recorded history. */
public class ScreensTestHost {

    /** Runs the main looper until done (replies come from other threads). */
    public static void idleUntil(BooleanSupplier done) throws InterruptedException {
        // 200 rounds with 50 ms sleeps give up after about ten seconds; the looper runs before
        // each check, so results posted during the sleep are counted.
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            Thread.sleep(50);
        }
        fail("timed out");
    }

    /** Lays the list out and taps the cell at position. */
    public static void tap(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    /** The name of the sound that the last tap asked PlayService to play. */
    public static String playedName() {
        Intent play = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        // Started services with other actions are consumed and skipped; the result is null when
        // none matched.
        while (play != null && !"com.Yfoo.whiteNoise.PlayService.PLAY_AUDIO".equals(play.getAction())) {
            play = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        }
        return play == null ? null : play.getStringExtra("name");
    }

    /** Adds these plays, oldest first, to the history database (new in each test), as PlayService records them. */
    public static void history(String... names) {
        // The database is opened first because the loop below writes through the static
        // DatabaseHelper.database.
        new DatabaseHelper(RuntimeEnvironment.getApplication()).getWritableDatabase();
        for (int i = 0; i < names.length; i++) {
            // The time column gets the index, so the first name given is the oldest play.
            DatabaseHelper.database.execSQL("INSERT INTO playHistory (name, title, path, time) VALUES (?,?,?,?)",
                    new Object[]{names[i], "雨声", "http://whitenoise.app.example/media/" + names[i] + ".wav", i});
        }
    }
}
