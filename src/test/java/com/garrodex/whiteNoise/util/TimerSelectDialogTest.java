/*
 * Checks the sleep-timer dialog and the countdown text on PlayerActivity. Before each test,
 * PlayerTestHost starts the service, plays one sound and opens the player. After each test it
 * stops the timer, so no countdown outlives the test.
 */
package com.garrodex.whiteNoise.util;

import static com.garrodex.whiteNoise.activity.PlayerTestHost.*;
import static org.junit.Assert.assertFalse;

import com.github.gzuliyujiang.wheelview.widget.WheelView;
import com.garrodex.whiteNoise.R;
import com.garrodex.whiteNoise.activity.PlayerActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.playback.PlaybackManager;

@RunWith(RobolectricTestRunner.class)
public class TimerSelectDialogTest {
    private PlaybackManager manager;
    private PlayerActivity activity;

    @Before
    public void setUp() {
        manager = startService();
        manager.play(sound("rain"));
        activity = open();
    }

    @After
    public void tearDown() {
        stopTimer(manager);
    }

    @Test
    public void pickedTimeCountsDownOnThePlayer() throws Exception {
        activity.timer(null);
        TimerSelectDialog.CommentPopup popup = activity.timerDialog.popup;
        WheelView minutes = popup.findViewById(R.id.wheel_view2);
        // Picking index 2 on wheel_view2 leads to the two-minute countdown asserted below.
        minutes.performItemClick(null, 2, 2);
        popup.findViewById(R.id.tv_start).performClick();
        idle();
        assertFalse(popup.dialog.isShowing());
        awaitText(activity.timeView, "02:00");
        // Seeing 01:59 after 02:00 shows the text keeps counting down, not just showing the start
        // value.
        awaitText(activity.timeView, "01:59");
    }

    @Test
    public void countdownTextFormats() throws Exception {
        // 3,725,000 ms is 1 h 2 min 5 s and shows as 01:02:05. 125,000 ms has no hours and shows
        // as 02:05. 100 hours is capped at 99:59:59, and zero shows 00:00.
        manager.startTimer(3_725_000L, 60_000L);
        awaitText(activity.timeView, "01:02:05");
        manager.startTimer(125_000L, 60_000L);
        awaitText(activity.timeView, "02:05");
        manager.startTimer(100 * 3600 * 1000L, 60_000L);
        awaitText(activity.timeView, "99:59:59");
        manager.startTimer(0L, 60_000L);
        awaitText(activity.timeView, "00:00");
    }
}
