/*
 * startService must run before any screen opens: it clears PlayService's static queue and
 * PlaybackManager's pending fields, creates the service, and registers its binder so an activity's
 * bindService reaches it. It returns the binder's controller, which the tests drive directly. The
 * other helpers build playable sounds, drain the main looper, lay out a list to find a row, format
 * names, and poll for text written from another thread.
 */
package com.garrodex.whiteNoise.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garrodex.whiteNoise.service.PlayService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;

import app.playback.PlaybackManager;
import whitenoise.audio.helper.AudioInfo;

/** The host's part for the player tests: PlayService created and handed to bindService, sounds with media info. */
public final class PlayerTestHost {

    public static PlaybackManager startService() {
        // These fields are static and outlive a single test in the same JVM, so they are reset
        // before the service is created.
        PlayService.queue.clear();
        PlaybackManager.pendingResume = false;
        PlaybackManager.pendingSong = null;
        PlayService service = Robolectric.buildService(PlayService.class).create().get();
        Application app = RuntimeEnvironment.getApplication();
        // Without this registration, Robolectric's bindService has no service to connect, and the
        // activity never receives the binder.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, PlayService.class), service.onBind(null));
        return PlayService.binder.controller;
    }

    public static AudioInfo sound(String name) {
        AudioInfo audio = new AudioInfo();
        audio.name = name;
        audio.path = "http://media.test/" + name + ".mp3";
        // Duration 60000 ms with a preparation delay of 0, so preparing completes as soon as the
        // looper runs.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(audio.path), new ShadowMediaPlayer.MediaInfo(60000, 0));
        return audio;
    }

    public static PlayerActivity open() {
        PlayerActivity activity = Robolectric.buildActivity(PlayerActivity.class).setup().get();
        idle();
        return activity;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lays the list out and returns the item view at position. */
    public static View itemAt(RecyclerView list, int position) {
        // A fixed 1500-pixel square in EXACTLY mode lays rows out without a window;
        // findViewHolderForAdapterPosition gives null for a row that falls outside that area.
        int spec = View.MeasureSpec.makeMeasureSpec(1500, View.MeasureSpec.EXACTLY);
        list.measure(spec, spec);
        list.layout(0, 0, 1500, 1500);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    public static String names(List<AudioInfo> songs) {
        List<String> names = new ArrayList<>();
        for (AudioInfo song : songs) names.add(song.name);
        return names.toString();
    }

    /** Waits for the countdown thread's tick to reach the view. */
    public static void awaitText(TextView view, String text) throws InterruptedException {
        // Up to 150 tries 20 ms apart, about three seconds, idling the looper each time so posted
        // text updates land; on timeout the assert reports the text last seen.
        for (int i = 0; i < 150 && !text.contentEquals(view.getText()); i++) {
            Thread.sleep(20);
            idle();
        }
        assertEquals(text, view.getText().toString());
    }

    public static void stopTimer(PlaybackManager manager) {
        // The timer exists only after one was set, hence the null check.
        if (manager.sleepTimer != null) manager.sleepTimer.stop();
    }
}
