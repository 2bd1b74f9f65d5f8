/*
 * Robolectric tests for HomeActivity's home fragment, with every request going to a local server
 * started per test. setUp points ApiConfig's domain and content host at that server, creates
 * PlayService so taps can reach playback, and opens the activity. Each test selects a tab and
 * waits for its page to fill from replies handled on background threads. It then checks adapters,
 * the request lines the server received, and what a tap starts: a play request with the player
 * screen, the search screen, or a video album. The helpers read Robolectric's queues of started
 * services and activities, consuming entries as they go.
 */
package com.garrodex.whiteNoise.fragment;

import static com.garrodex.whiteNoise.activity.ScreensTestHost.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garrodex.whiteNoise.R;
import com.garrodex.whiteNoise.activity.HomeActivity;
import com.garrodex.whiteNoise.activity.PlayerActivity;
import com.garrodex.whiteNoise.activity.PlayerTestHost;
import com.garrodex.whiteNoise.activity.SearchActivity;
import com.garrodex.whiteNoise.activity.VideoAlbumActivity;
import com.google.android.material.tabs.TabLayout;
import com.youth.banner.Banner;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import app.config.ApiConfig;
import stubserver.StandInServer;
import whitenoise.audio.helper.AudioCategory;
import whitenoise.audio.helper.AudioInfo;

@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {
    StandInServer server;
    HomeActivity activity;
    HomeFragment fragment;
    TabLayout tabs;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start();
        ApiConfig.domain = server.domain();
        ApiConfig.useContentHost("whitenoise." + server.domain());
        // Registers the service's binder and clears its static pending state, so the player screen
        // that a tap opens can bind.
        PlayerTestHost.startService();
        activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        fragment = activity.homeFragment;
        tabs = fragment.rootView.findViewById(R.id.tab_layout);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Lays the list out and taps the row at position. */
    static void tap(RecyclerView list, int position) {
        // AT_MOST with 4000 lets the list take its content height, so rows far down a long list
        // are laid out before the one at position is looked up.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    /** The first started activity of the given class, skipping others (the update screen). */
    static Intent started(Class<?> type) {
        Intent next;
        // Entries of other classes are consumed and lost; the result is null when none matches.
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            if (type.getName().equals(next.getComponent().getClassName())) {
                return next;
            }
        }
        return null;
    }

    /** The tap asked PlayService to play the sound at path and opened the player. */
    static void assertPlayed(String path) {
        Intent next;
        Intent play = null;
        // Drains the whole queue and keeps the last play request, so no stale request is left for
        // the next call.
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            if ("com.Yfoo.whiteNoise.PlayService.PLAY_AUDIO".equals(next.getAction())) {
                play = next;
            }
        }
        assertNotNull(play);
        assertEquals(path, play.getStringExtra("path"));
        assertNotNull(started(PlayerActivity.class));
    }

    @Test
    public void recommendPageFillsBannerRowsAndFeedAndATapPlays() throws Exception {
        // The recommend page fills five lists from its replies; waiting on every count keeps one
        // list from being checked before its reply is in.
        idleUntil(() -> fragment.feedAdapter.getItemCount() == 11 && fragment.categoryAdapter.getItemCount() == 3
                && fragment.firstRowAdapter.getItemCount() == 3 && fragment.secondRowAdapter.getItemCount() == 2
                && fragment.bannerAdapter.getRealCount() == 3);
        assertEquals("海边清晨", ((AudioInfo) fragment.categoryAdapter.getData().get(1)).name);
        assertEquals("夏日蝉鸣", ((AudioInfo) fragment.firstRowAdapter.getData().get(0)).name);
        assertEquals("风扇", ((AudioInfo) fragment.secondRowAdapter.getData().get(1)).name);
        assertEquals("屋檐滴水", ((AudioInfo) fragment.feedAdapter.data.get(10)).name);
        assertEquals("林间鸟语", fragment.bannerAdapter.getData(1).song.name);
        assertEquals(server.baseUrl() + "/img/birds_bg.png", fragment.bannerAdapter.getData(1).imageUrl);
        assertFalse(fragment.loadingDialog.isShowing());

        View page = fragment.pageViews.get(0);
        tap((RecyclerView) page.findViewById(R.id.recycler_view1), 2);
        assertPlayed(server.baseUrl() + "/media/cabin.wav");
        tap((RecyclerView) page.findViewById(R.id.recycler_view4), 3);
        assertPlayed(server.baseUrl() + "/media/cicada.wav");
        Banner banner = page.findViewById(R.id.banner);
        // ViewPager2's first child is its inner RecyclerView, and the current item is the banner
        // page on screen.
        tap((RecyclerView) banner.getViewPager2().getChildAt(0), banner.getCurrentItem());
        assertPlayed(server.baseUrl() + "/media/waves.wav");

        // The more button must open the search screen.
        fragment.rootView.findViewById(R.id.img_more).performClick();
        assertNotNull(started(SearchActivity.class));
    }

    @Test
    public void listenPageLoadsOnceOnFirstSelectionAndATapPlays() throws Exception {
        tabs.getTabAt(1).select();
        // four category sections from allAudio, then four playlist sections from audioList
        idleUntil(() -> fragment.contentContainer.getChildCount() == 8);
        LinearLayout section = (LinearLayout) fragment.contentContainer.getChildAt(1);
        assertEquals("蝉鸣鸟叫", ((TextView) section.findViewById(R.id.tv_title)).getText().toString());
        RecyclerView grid = section.findViewById(R.id.recycler_view);
        assertEquals(3, grid.getAdapter().getItemCount());

        tabs.getTabAt(0).select();
        tabs.getTabAt(1).select();
        shadowOf(Looper.getMainLooper()).idle();
        // Counting request lines shows that leaving the listen tab and coming back sends no second
        // request for either list and adds no sections.
        assertEquals(1, server.received.stream().filter(r -> r.startsWith("GET /api/allAudio ")).count());
        assertEquals(1, server.received.stream().filter(r -> r.startsWith("GET /api/audioList ")).count());
        assertEquals(8, fragment.contentContainer.getChildCount());

        tap(grid, 1);
        assertPlayed(server.baseUrl() + "/media/birds.wav");
    }

    @Test
    public void watchPageListsVideoAlbumsAndATapOpensTheAlbum() throws Exception {
        tabs.getTabAt(2).select();
        // Two albums are expected; the entry at 1 is the second.
        idleUntil(() -> fragment.videoAdapter.getItemCount() == 2);
        AudioCategory album = (AudioCategory) fragment.videoAdapter.data.get(1);
        assertEquals("城市夜色", album.name);
        assertEquals(3, album.items.size());
        assertEquals("午夜列车", album.items.get(1).title);
        assertEquals(server.baseUrl() + "/media/train.mp4", album.items.get(1).url);

        // Tapping the second album must open VideoAlbumActivity with name and title extras and
        // leave the same album object in the static currentSong.
        tap((RecyclerView) fragment.pageViews.get(2).findViewById(R.id.recycler_view), 1);
        Intent open = started(VideoAlbumActivity.class);
        assertEquals("城市夜色", open.getStringExtra("name"));
        assertEquals("灯火与雨夜", open.getStringExtra("title"));
        assertSame(album, HomeFragment.currentSong);
    }

    @Test
    public void failedReplyShowsTheToastAndEndsLoading() throws Exception {
        idleUntil(() -> fragment.feedAdapter.getItemCount() == 11);
        // The server stops after the first page has loaded, so the watch tab's request fails.
        server.stop();
        tabs.getTabAt(2).select();
        idleUntil(() -> "获取失败,请重试".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, fragment.videoAdapter.getItemCount());
        assertFalse(fragment.loadingDialog.isShowing());

        // reset drops the earlier toast, so the next wait sees only the listen tab's own failure
        // message.
        ShadowToast.reset();
        tabs.getTabAt(1).select();
        idleUntil(() -> "获取失败,请重试".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(fragment.loadingDialog.isShowing());
    }
}
