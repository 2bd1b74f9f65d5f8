/*
 * Tests WhiteNoiseEditDialog opened from PlayerActivity's queue. It covers adding a sound from the
 * grid of HomeFragment.allSongs, per-sound volume, the eight-sound limit, pausing one sound, and
 * fetching the grid from a server when allSongs is empty. setUp starts the service with rain
 * playing and fills the static allSongs with rain and wind before the player opens. openDialog
 * then captures the dialog's two lists: row for the sounds in play and grid for the choices.
 */
package com.garrodex.whiteNoise.util;

import static com.garrodex.whiteNoise.activity.PlayerTestHost.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.SeekBar;

import androidx.recyclerview.widget.RecyclerView;

import com.garrodex.whiteNoise.R;
import com.garrodex.whiteNoise.activity.PlayerActivity;
import com.garrodex.whiteNoise.fragment.HomeFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import app.config.ApiConfig;
import app.playback.PlaybackManager;
import stubserver.StandInServer;
import whitenoise.audio.helper.AudioInfo;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WhiteNoiseEditDialogTest {
    private PlaybackManager manager;
    /**
     * Built once per test instance, so each test gets new rain and wind objects.
     */
    private final AudioInfo rain = sound("rain");
    private final AudioInfo wind = sound("wind");
    private PlayerActivity activity;
    private RecyclerView row;
    private RecyclerView grid;

    @Before
    public void setUp() {
        manager = startService();
        manager.play(rain);
        // allSongs is static, so it is cleared before being filled with the two choices.
        HomeFragment.allSongs.clear();
        HomeFragment.allSongs.add(rain);
        HomeFragment.allSongs.add(wind);
    }

    @After
    public void tearDown() {
        stopTimer(manager);
    }

    /** Opens the player and taps its queue row, which shows the dialog. */
    private WhiteNoiseEditDialog.CommentPopup openDialog() {
        activity = open();
        // Item 0 of the player's list opens the dialog; idling lets it show.
        itemAt(activity.recyclerView, 0).performClick();
        idle();
        WhiteNoiseEditDialog.CommentPopup popup = activity.editDialog.commentPopup;
        row = popup.findViewById(R.id.recycler_view);
        grid = popup.findViewById(R.id.recycler_view2);
        return popup;
    }

    @Test
    public void addsASecondSoundAndChangesItsVolume() {
        WhiteNoiseEditDialog.CommentPopup popup = openDialog();
        // Grid index 1 is wind, the second entry put into allSongs.
        itemAt(grid, 1).performClick();
        idle();
        assertEquals("[rain, wind]", names(popup.adapter.getData()));
        assertTrue(manager.playerBySong.get(wind).isPlaying());

        ((SeekBar) itemAt(row, 1).findViewById(R.id.seek_bar)).setProgress(90);
        // Progress 90 is kept as bufferPercent and gives a left volume of 0.5; progress 100 gives
        // full volume 1.0.
        assertEquals(90, manager.playerBySong.get(wind).bufferPercent);
        assertEquals(0.5f, shadowOf(manager.playerBySong.get(wind).mediaPlayer).getLeftVolume(), 0.01f);
        ((SeekBar) itemAt(row, 1).findViewById(R.id.seek_bar)).setProgress(100);
        assertEquals(1f, shadowOf(manager.playerBySong.get(wind).mediaPlayer).getLeftVolume(), 0.01f);

        // Confirming closes the dialog. The player's list then shows an extra leading entry before
        // rain and wind.
        popup.findViewById(R.id.img_ok).performClick();
        idle();
        assertEquals("[添加, rain, wind]", names(activity.playAdapter.getData()));
    }

    @Test
    public void ninthSoundIsRefusedWithToast() {
        // s1 to s7 plus rain make eight sounds, the limit.
        for (int i = 1; i < 8; i++) manager.play(sound("s" + i));
        AudioInfo ninth = sound("ninth");
        HomeFragment.allSongs.add(ninth);
        WhiteNoiseEditDialog.CommentPopup popup = openDialog();
        // Grid index 2 is ninth, after rain and wind. It is refused with a toast, and both the
        // manager and the dialog list stay at 8.
        itemAt(grid, 2).performClick();
        idle();
        assertEquals("最大不能超过8个", ShadowToast.getTextOfLatestToast());
        assertEquals(8, manager.songs.size());
        assertEquals(8, popup.adapter.getData().size());
    }

    @Test
    public void togglingASoundPausesOnlyIt() {
        // With wind playing too, tapping row 0 toggles rain alone.
        manager.play(wind);
        openDialog();
        itemAt(row, 0).performClick();
        idle();
        assertFalse(manager.playerBySong.get(rain).isPlaying());
        assertTrue(manager.playerBySong.get(wind).isPlaying());

        itemAt(row, 0).performClick();
        idle();
        assertTrue(manager.playerBySong.get(rain).isPlaying());
    }

    @Test
    public void emptyGridIsFetchedFromTheServer() throws Exception {
        StandInServer server = StandInServer.start();
        try {
            // The content host is pointed at the local server's domain for the fetch.
            ApiConfig.useContentHost("whitenoise." + server.domain());
            // the second list holds an entry whose play count is empty
            server.route("/api/audioList", (base, body) -> "{\"data\":[{\"sort_title\":\"雨声\",\"musicList\":["
                    + "{\"music_name\":\"窗外小雨\",\"music_url\":\"" + base + "/media/rain.wav\",\"play_count\":\"\"}]}]}");
            // An empty allSongs makes opening the dialog fetch the list and show the loading
            // dialog.
            HomeFragment.allSongs.clear();
            openDialog();
            assertTrue(activity.loadingDialog.isShowing());
            // Polls for up to 250 × 20 ms = 5 s until the loading dialog closes.
            for (int i = 0; i < 250 && activity.loadingDialog.isShowing(); i++) {
                Thread.sleep(20);
                idle();
            }
        } finally {
            server.stop();
        }
        assertFalse(activity.loadingDialog.isShowing());
        assertEquals(12, HomeFragment.allSongs.size());
        // The grid adapter holds the fetched allSongs and gets one footer.
        assertEquals(HomeFragment.allSongs, activity.editDialog.playlistAdapter.getData());
        assertEquals(1, activity.editDialog.playlistAdapter.getFooterLayoutCount());
    }
}
