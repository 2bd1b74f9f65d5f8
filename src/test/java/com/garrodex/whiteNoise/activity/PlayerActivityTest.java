/*
 * Robolectric tests for the player screen, driven through a real PlaybackManager taken from a
 * created PlayService whose binder is registered for bindService. Before each test, setUp resets
 * the service's static state and creates it. Afterwards, tearDown stops any sleep timer so it
 * cannot tick into the next test. A test usually plays a sound on the manager first, then opens
 * the activity, which idles the main looper so bound-service callbacks reach the views. It then
 * checks labels, the list adapter, the media player state, the background video, the
 * slide-to-close gesture and the static tracking of screens.
 */
package com.garrodex.whiteNoise.activity;

import static com.garrodex.whiteNoise.activity.PlayerTestHost.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;

import com.garrodex.whiteNoise.R;
import com.garrodex.whiteNoise.service.PlayService;
import com.garrodex.whiteNoise.widget.SlideBackLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.robolectric.Shadows.shadowOf;

import app.listener.BaseActivity;
import app.playback.PlaybackManager;
import whitenoise.audio.helper.AudioInfo;

@RunWith(RobolectricTestRunner.class)
public class PlayerActivityTest {
    private PlaybackManager manager;
    /**
     * sound() registers media info for this path, which lets Robolectric's MediaPlayer shadow
     * prepare and play it; JUnit builds a new instance per test, so the backgroundVideo set in one
     * test stays in that test.
     */
    private final AudioInfo rain = sound("rain");

    @Before
    public void setUp() {
        manager = startService();
    }

    @After
    public void tearDown() {
        stopTimer(manager);
    }

    @Test
    public void showsThePlayingSoundAndPausesAndResumesIt() {
        manager.play(rain);
        PlayerActivity activity = open();
        TextView button = activity.findViewById(R.id.tv_play_or_pause);
        assertEquals("rain", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
        // The adapter holds one fixed entry ahead of the playing sounds, so a single playing sound
        // gives a list of two.
        assertEquals("[添加, rain]", names(activity.playAdapter.getData()));
        assertEquals("暂停", button.getText().toString());
        assertTrue(manager.playerBySong.get(rain).isPlaying());

        // The click's effect reaches the label and the ripple only after idle() runs the main
        // looper, so both are checked after it.
        button.performClick();
        idle();
        assertEquals("播放", button.getText().toString());
        assertFalse(manager.playerBySong.get(rain).isPlaying());
        assertFalse(activity.rippleWrapper.running);

        button.performClick();
        idle();
        assertEquals("暂停", button.getText().toString());
        assertTrue(manager.playerBySong.get(rain).isPlaying());
        assertTrue(activity.rippleWrapper.running);
    }

    @Test
    public void pendingSoundIsStartedThroughTheService() {
        // Only the static pending fields are set and nothing is played on the manager, so the
        // screen must show the pending sound with the play label, and the tap must go out as a
        // started service intent.
        PlaybackManager.pendingResume = true;
        PlaybackManager.pendingSong = rain;
        PlayerActivity activity = open();
        TextView button = activity.findViewById(R.id.tv_play_or_pause);
        assertEquals("rain", activity.titleView.getText().toString());
        assertEquals("播放", button.getText().toString());

        // Cleared first, so getNextStartedService returns the intent caused by this click and not
        // one queued while the activity started.
        shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();
        button.performClick();
        Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals("rain", start.getStringExtra("name"));
        // Robolectric records startService without delivering it, so the intent is handed to the
        // running PlayService by hand.
        PlayService.instance.onStartCommand(start, 0, 1);
        idle();
        assertEquals("暂停", button.getText().toString());
        assertEquals("[添加, rain]", names(activity.playAdapter.getData()));
        assertTrue(manager.playerBySong.get(manager.songs.get(0)).isPlaying());
    }

    @Test
    public void backgroundVideoShowsOnceItIsPrepared() {
        rain.backgroundVideo = "http://media.test/rain.mp4";
        manager.play(rain);
        PlayerActivity activity = open();
        assertEquals(rain.backgroundVideo, shadowOf(activity.videoView).getVideoPath());
        // The view stays fully transparent until its prepared callback runs; the shadow VideoView
        // never prepares, so the test fires the callback with a bare MediaPlayer.
        assertEquals(0f, activity.videoView.getAlpha(), 0f);
        shadowOf(activity.videoView).getOnPreparedListener().onPrepared(new MediaPlayer());
        assertEquals(1f, activity.videoView.getAlpha(), 0f);
    }

    @Test
    public void shortDragSpringsBackAndLongDragCloses() {
        manager.play(rain);
        PlayerActivity activity = open();
        SlideBackLayout layout = activity.slideBackLayout;
        // A 30-pixel drag is expected to stay under closeThreshold and spring back; the second
        // drag ends 50 pixels past the threshold.
        drag(layout, 30);
        assertFalse(activity.isFinishing());
        drag(layout, (int) layout.closeThreshold + 50);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aDestroyedScreenIsNoLongerTracked() {
        // Built directly rather than through open(), since only BaseActivity's static list
        // matters: the screen must be in it after create and gone once destroy has run.
        ActivityController<PlayerActivity> controller = Robolectric.buildActivity(PlayerActivity.class).setup();
        assertTrue(BaseActivity.activities.contains(controller.get()));
        controller.pause().stop().destroy();
        assertFalse(BaseActivity.activities.contains(controller.get()));
    }

    /**
     * Moves straight down from (100, 50), first by 25 pixels and then to the full distance, and
     * lifts there, so the finger ends distance pixels below the down point; every event carries
     * the same time.
     */
    private static void drag(SlideBackLayout layout, int distance) {
        long t = SystemClock.uptimeMillis();
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 50, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, 50 + 25, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, 50 + distance, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 50 + distance, 0));
    }
}
