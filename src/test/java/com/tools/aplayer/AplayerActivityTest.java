/*
 * Checks AplayerActivity under Robolectric, with ShadowMediaPlayer doing the playing. open()
 * builds the activity from title, url and loadingText extras and idles the main looper so the
 * player prepares and starts; seek() moves the player and idles; close() runs pause, stop and
 * destroy. A second open() in the same test shows which position the first one left in the
 * database. States are numbered as in com.aplayer.APlayerAndroid: 3 paused, 4 playing.
 */
package com.tools.aplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import org.robolectric.RuntimeEnvironment;

import com.aplayer.APlayerAndroid;
import com.garrodex.whiteNoise.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

import app.data.db.DbHolder;

@RunWith(RobolectricTestRunner.class)
public class AplayerActivityTest {

    static final String URL = "http://whitenoise.app.example/media/stream.mp4";

    private ActivityController<AplayerActivity> controller;

    @Before
    public void setUp() {
        // This handle is static, so it is cleared for each test; the activity then sets it again
        // when it opens, and aCompletedVideoForgetsItsPosition reads it afterwards.
        DbHolder.database = null;
        // The activity posts its UI work to this static handler; binding it to the main looper
        // lets the idle() calls in these tests run that work.
        AplayerActivity.uiHandler = new Handler(Looper.getMainLooper());
        // Gives the URL a 60000 ms duration and no preparation delay, so preparation finishes on
        // the next idle; ShadowMediaPlayer rejects a data source that has no media info
        // registered.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(URL), new ShadowMediaPlayer.MediaInfo(60000, 0));
    }

    @After
    public void tearDown() {
        close();
    }

    private AplayerActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AplayerActivity.class)
                .putExtra("title", "山间溪流 - 第1集").putExtra("url", URL).putExtra("loadingText", "正在加载..");
        controller = Robolectric.buildActivity(AplayerActivity.class, intent).setup();
        // Runs the posted prepare callback, so the player is already prepared and playing when the
        // test reads it.
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    private static void seek(AplayerActivity activity, int position) {
        activity.player.setPosition(position);
        // Lets the callbacks the seek queued run before the caller reads the position.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void close() {
        // Leaves controller null, so the close() call in tearDown does nothing when the test has
        // already closed the activity.
        if (controller != null) controller.pause().stop().destroy();
        controller = null;
    }

    @Test
    public void playsTheUrlAndResumesFromTheSavedPositionOnTheNextOpen() {
        AplayerActivity activity = open();
        assertEquals(4, activity.player.getState());
        assertEquals(View.GONE, activity.findViewById(R.id.caching).getVisibility());
        assertEquals(View.GONE, activity.playLargeButton.getVisibility());
        // the player's buffering reports show the caching view until the buffer is full
        APlayerAndroid.OnBufferListener buffer = ReflectionHelpers.getField(activity.player, "bufferListener");
        buffer.onBuffer(40);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.caching).getVisibility());
        assertEquals("缓冲: 40%", activity.loadingView.getText().toString());
        buffer.onBuffer(100);
        // A full buffer hides the view as INVISIBLE, unlike the GONE seen before the first report.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.caching).getVisibility());
        seek(activity, 12000);
        close();

        // Opens a new activity on the same URL; the 12000 ms reached before close() must come
        // back.
        activity = open();
        assertEquals(4, activity.player.getState());
        assertEquals(12000, activity.player.getPosition(), 500);

        // pause and play go on from where the video is, not from the saved position
        seek(activity, 30000);
        ImageView play = activity.findViewById(R.id.v_play);
        // The first click pauses and the second plays again; the idle then lets any resume seek
        // run, and the position check below would catch one.
        play.performClick();
        play.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(4, activity.player.getState());
        assertEquals(30000, activity.player.getPosition(), 500);
    }

    @Test
    public void playButtonPausesWhilePlayingAndPlaysOtherwise() {
        AplayerActivity activity = open();
        ImageView play = activity.findViewById(R.id.v_play);
        play.performClick();
        assertEquals(3, activity.player.getState());
        assertEquals(R.drawable.v_play_arrow, shadowOf(play.getDrawable()).getCreatedFromResId());
        assertEquals(View.VISIBLE, activity.playLargeButton.getVisibility());
        // From the paused state the click resumes at once, with no looper idle needed.
        play.performClick();
        assertEquals(4, activity.player.getState());
        assertEquals(R.drawable.v_play_pause, shadowOf(play.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void aCompletedVideoForgetsItsPosition() {
        // Seeks to 55000 ms of a 60000 ms clip, so about 5 s remain when the activity reopens
        // there.
        seek(open(), 55000);
        close();
        AplayerActivity activity = open();
        assertEquals(55000, activity.player.getPosition(), 500);
        // Six seconds of looper time runs past the clip's end, so the player reports completion.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertTrue(activity.isFinishing());
        assertNull(activity.url);
        Cursor cursor = DbHolder.database.rawQuery("SELECT Position FROM Player", null);
        // No row is left at all, rather than a row that holds 0.
        assertEquals(0, cursor.getCount());
        cursor.close();
        close();
        // With no saved row, the next open starts from the beginning.
        assertEquals(0, open().player.getPosition(), 500);
    }

    @Test
    public void seekBarSkipsMovesOfOneSecondOrLess() {
        AplayerActivity activity = open();
        SeekBar bar = activity.findViewById(R.id.seekbar);
        SeekBar.OnSeekBarChangeListener listener = shadowOf(bar).getOnSeekBarChangeListener();
        // The progress values below are in seconds, as the asserts show: 45 gives 45000 ms.
        seek(activity, 30500);
        // 30 s is 500 ms from 30500 ms, which is within one second, so no seek happens and the
        // info text stays hidden.
        listener.onProgressChanged(bar, 30, true);
        assertEquals(30500, activity.player.getPosition());
        assertEquals(View.GONE, activity.infoText.getVisibility());
        // 45 s is 14500 ms away, so the activity seeks and shows its info text.
        listener.onProgressChanged(bar, 45, true);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(45000, activity.player.getPosition());
        assertEquals(View.VISIBLE, activity.infoText.getVisibility());
        listener.onStopTrackingTouch(bar);
        assertFalse(activity.mSeeking);
    }
}
