/*
 * Tests the cast dialog opened from AplayerActivity. setUp plays a 60-second stream, opens the
 * dialog from img_more, waits for the StandInRenderer's device to appear in the list and connects
 * to it. Tests then use the dialog's play, pause and search buttons and check both the dialog's
 * texts and the renderer's transport state. ControlManager and DeviceManager are singletons, so
 * their state and callback are reset around each test.
 */
package com.melvinor.lib_screen.TpUtil;

import static com.garrodex.whiteNoise.activity.ScreensTestHost.idleUntil;
import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melvinor.lib_screen.R;
import com.melvinor.lib_screen.manager.ControlManager;
import com.melvinor.lib_screen.manager.DeviceManager;
import com.tools.aplayer.AplayerActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;


import app.data.db.DbHolder;
import stubrenderer.StandInRenderer;

@RunWith(RobolectricTestRunner.class)
public class TpDialogTest {

    /**
     * Registered below with ShadowMediaPlayer as 60000 ms long, so the player can prepare it.
     */
    static final String URL = "http://whitenoise.app.example/media/fog.mp4";

    private ActivityController<AplayerActivity> controller;
    private Dialog dialog;

    /** Opens the player, waits for its duration, opens the cast dialog and picks the renderer found. */
    @Before
    public void castFromThePlayer() throws Exception {
        // Drops any database left in the static DbHolder by an earlier test.
        DbHolder.database = null;
        // The singletons keep their cast state and device between tests, so both are reset.
        ControlManager.getInstance().setState(ControlManager.CastState.STOPED);
        DeviceManager.getInstance().setCurrClingDevice(null);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(URL), new ShadowMediaPlayer.MediaInfo(60000, 0));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AplayerActivity.class)
                .putExtra("title", "林中晨雾 - 第2集").putExtra("url", URL).putExtra("loadingText", "正在加载..");
        controller = Robolectric.buildActivity(AplayerActivity.class, intent).setup();
        AplayerActivity activity = controller.get();
        // The player shows 01:00 only after it has prepared the 60000 ms stream.
        idleUntil(() -> "01:00".equals(activity.durationText.getText().toString()));

        activity.findViewById(com.garrodex.whiteNoise.R.id.img_more).performClick();
        dialog = ShadowDialog.getLatestDialog();
        RecyclerView devices = dialog.findViewById(R.id.recyclerView);
        // Waits until the adapter has one device and the list has laid out one child, so
        // getChildAt(0) exists.
        idleUntil(() -> devices.getAdapter().getItemCount() == 1 && devices.getChildCount() == 1);
        TextView name = devices.getChildAt(0).findViewById(R.id.tv_device_name);
        assertEquals(StandInRenderer.FRIENDLY_NAME, name.getText().toString());
        // Tapping the device connects to it; the status and device texts then reflect the
        // connection.
        devices.getChildAt(0).performClick();
        assertEquals("已连接", text(R.id.tv_status));
        assertEquals(StandInRenderer.FRIENDLY_NAME, text(R.id.tv_device));
    }

    @After
    public void tearDown() {
        // Unregisters the cast callback so it does not get events during the next test. The
        // activity is then taken through pause, stop and destroy.
        ControlManager.getInstance().unInitScreenCastCallback();
        dialog.dismiss();
        controller.pause().stop().destroy();
    }

    /**
     * Reads the text of a TextView inside the cast dialog.
     */
    private String text(int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void playsTheVideoOnTheRendererAndShowsItsState() throws Exception {
        dialog.findViewById(R.id.tv_player).performClick();
        // The first renderer returned by answerSearch is the one connected in setUp.
        StandInRenderer renderer = StandInRenderer.answerSearch().get(0);
        // The button flips to the pause label, and the max time shows the 60 s duration as
        // 00:01:00.
        idleUntil(() -> "暂停".equals(text(R.id.tv_player)) && "00:01:00".equals(text(R.id.text_play_max_time)));
        assertEquals("PLAYING", renderer.getTransportState());
        assertEquals(URL, renderer.getUri());
        assertEquals(ControlManager.CastState.PLAYING, ControlManager.getInstance().getState());
        // The seek bar counts in milliseconds: progress reaches at least 1000 and the max is
        // 60000.
        idleUntil(() -> ((SeekBar) dialog.findViewById(R.id.seekbar_progress)).getProgress() >= 1000);
        assertEquals(60000, ((SeekBar) dialog.findViewById(R.id.seekbar_progress)).getMax());
    }

    @Test
    public void searchButtonShowsTheSpinnerWhileTheDialogListens() throws Exception {
        dialog.findViewById(R.id.tv_start_search).performClick();
        // The spinner shows right after the click.
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.progress_search).getVisibility());
    }

    @Test
    public void playButtonPausesWhilePlayingResumesWhilePausedAndWaitsWhileConnecting() throws Exception {
        StandInRenderer renderer = StandInRenderer.answerSearch().get(0);
        dialog.findViewById(R.id.tv_player).performClick();
        idleUntil(() -> "PLAYING".equals(renderer.getTransportState()) && "暂停".equals(text(R.id.tv_player)));

        dialog.findViewById(R.id.tv_player).performClick();
        idleUntil(() -> ControlManager.getInstance().getState() == ControlManager.CastState.PAUSED && "播放".equals(text(R.id.tv_player)));
        // PAUSED_PLAYBACK and PLAYING are the renderer's UPnP transport states.
        assertEquals("PAUSED_PLAYBACK", renderer.getTransportState());

        dialog.findViewById(R.id.tv_player).performClick();
        idleUntil(() -> ControlManager.getInstance().getState() == ControlManager.CastState.PLAYING && "暂停".equals(text(R.id.tv_player)));
        assertEquals("PLAYING", renderer.getTransportState());

        // While the state is TRANSITIONING, a click is refused with a toast and the renderer keeps
        // playing.
        ControlManager.getInstance().setState(ControlManager.CastState.TRANSITIONING);
        dialog.findViewById(R.id.tv_player).performClick();
        assertEquals("正在连接设备，稍后操作", ShadowToast.getTextOfLatestToast());
        assertEquals("PLAYING", renderer.getTransportState());
    }
}
