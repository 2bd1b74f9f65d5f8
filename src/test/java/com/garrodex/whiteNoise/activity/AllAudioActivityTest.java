/*
 * Tests AllAudioActivity, which lists audio sections as titled rows, against a StandInServer that
 * serves /api/audioList. The static AllAudioActivity.jsonData holds the last reply across
 * instances, so setUp and tearDown clear it to keep one test's reply out of the next. The tests
 * cover the first load reached from the home page, the cached second visit, an item with an empty
 * play count and a failed load.
 */
package com.garrodex.whiteNoise.activity;

import static com.garrodex.whiteNoise.activity.ScreensTestHost.idleUntil;
import static com.garrodex.whiteNoise.activity.ScreensTestHost.playedName;
import static com.garrodex.whiteNoise.activity.ScreensTestHost.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garrodex.whiteNoise.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import app.config.ApiConfig;
import stubserver.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class AllAudioActivityTest {
    StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start();
        ApiConfig.useContentHost("whitenoise." + server.domain());
        // An empty jsonData means no cached reply, so the screen must fetch.
        AllAudioActivity.jsonData = "";
    }

    @After
    public void tearDown() {
        server.stop();
        AllAudioActivity.jsonData = "";
    }

    @Test
    public void showsTheSectionsAsTitledRowsCachesThemAndATapPlays() throws Exception {
        // opened from the home screen's "听听" page, through its 全部 entry
        PlayerTestHost.startService();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.homeFragment.pageViews.get(1).findViewById(R.id.tv_all_audio).performClick();
        Intent open;
        // The home screen may start other activities first, so starts are drained until the
        // all-audio one appears; a null from an empty queue would end the loop with an exception.
        do {
            open = shadowOf(home).getNextStartedActivity();
        } while (!AllAudioActivity.class.getName().equals(open.getComponent().getClassName()));
        // Built from the captured intent so the screen gets whatever extras the home page sent.
        AllAudioActivity activity = Robolectric.buildActivity(AllAudioActivity.class, open).setup().get();
        // One row per section in the data file gives four rows, and the loading dialog must be
        // gone once they are there.
        idleUntil(() -> activity.container.getChildCount() == 4);
        assertTrue(!activity.loadingDialog.isShowing());
        // The fourth row is the section checked here, with three items.
        View row = activity.container.getChildAt(3);
        assertEquals("雨声", ((TextView) row.findViewById(R.id.tv_title)).getText().toString());
        RecyclerView list = row.findViewById(R.id.recycler_view);
        assertEquals(3, list.getAdapter().getItemCount());
        // Tapping the second item plays it and opens PlayerActivity.
        tap(list, 1);
        assertEquals("雷雨", playedName());
        assertEquals(PlayerActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // a second visit draws the cached reply at once, without a request
        AllAudioActivity again = Robolectric.buildActivity(AllAudioActivity.class).setup().get();
        assertEquals(4, again.container.getChildCount());
        // Exactly one audioList request over both visits shows the second visit used the cache.
        assertEquals(1, server.received.stream().filter(r -> r.startsWith("GET /api/audioList")).count());
    }

    @Test
    public void anItemWithoutAPlayCountStillShows() throws Exception {
        // The first item's play_count is an empty string; both items must still be listed.
        server.route("/api/audioList", (base, body) -> "{\"data\":[{\"sort_title\":\"雨声\",\"musicList\":["
                + "{\"music_name\":\"窗外小雨\",\"music_url\":\"" + base + "/media/rain.wav\",\"play_count\":\"\"},"
                + "{\"music_name\":\"雷雨\",\"music_url\":\"" + base + "/media/thunder.wav\",\"play_count\":\"3900\"}]}]}");
        AllAudioActivity activity = Robolectric.buildActivity(AllAudioActivity.class).setup().get();
        idleUntil(() -> activity.container.getChildCount() == 1);
        RecyclerView list = activity.container.getChildAt(0).findViewById(R.id.recycler_view);
        assertEquals(2, list.getAdapter().getItemCount());
    }

    @Test
    public void aFailedLoadShowsTheFailureToast() throws Exception {
        // The server is stopped before the screen is built so its request fails.
        server.stop();
        AllAudioActivity activity = Robolectric.buildActivity(AllAudioActivity.class).setup().get();
        idleUntil(() -> activity.toast != null);
        assertSame(activity.toast, ShadowToast.getLatestToast());
        // The failure toast uses a custom view whose t_text holds the message.
        assertEquals("获取失败!", ((TextView) activity.toast.getView().findViewById(R.id.t_text)).getText().toString());
        assertEquals(0, activity.container.getChildCount());
        // A failed load leaves the cache empty, so a later visit fetches again.
        assertEquals("", AllAudioActivity.jsonData);
    }
}
