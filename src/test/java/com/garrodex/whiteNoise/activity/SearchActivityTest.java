/*
 * Robolectric tests for the search screen against a local server started per test. setUp points
 * the content host at that server, empties the static catalogue, opens SearchActivity, and waits
 * for the loading dialog to close, by which point 22 sounds are loaded. Each test types through
 * type(), which waits for the progress bar to hide and returns the result names, then checks
 * results, the empty image and what a tap starts. tearDown stops the server and clears the static
 * list again, so no test sees another's catalogue.
 */
package com.garrodex.whiteNoise.activity;

import static com.garrodex.whiteNoise.activity.ScreensTestHost.idleUntil;
import static com.garrodex.whiteNoise.activity.ScreensTestHost.playedName;
import static com.garrodex.whiteNoise.activity.ScreensTestHost.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.garrodex.whiteNoise.R;
import com.garrodex.whiteNoise.fragment.HomeFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import app.config.ApiConfig;
import stubserver.StandInServer;
import whitenoise.audio.helper.AudioInfo;

@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {
    StandInServer server;
    SearchActivity activity;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start();
        ApiConfig.useContentHost("whitenoise." + server.domain());
        // allSongs is static, so without this it would still hold an earlier test's sounds and
        // break the count of 22 below.
        HomeFragment.allSongs.clear();
        activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
        // the catalogue loads behind the loading dialog: both lists, 11 sounds each
        idleUntil(() -> !activity.loadingDialog.isShowing());
        assertEquals(22, HomeFragment.allSongs.size());
    }

    @After
    public void tearDown() {
        server.stop();
        HomeFragment.allSongs.clear();
    }

    /** Types the text and waits for the search to hide its progress bar. */
    List<String> type(String text) throws InterruptedException {
        activity.searchEdit.setText(text);
        // Relies on setting the text starting a search; the wait ends once the progress bar is
        // hidden.
        idleUntil(() -> activity.progressBar.getVisibility() == View.GONE);
        List<String> names = new ArrayList<>();
        for (Object audio : activity.searchAdapter.getData()) {
            names.add(((AudioInfo) audio).name);
        }
        return names;
    }

    @Test
    public void typingFindsNameOrSingerOncePerNameAndATapPlays() throws Exception {
        // "雨" is in two names and in the singer (category) "雨声"; every sound is loaded twice
        assertEquals(List.of("窗外小雨", "雷雨", "屋檐滴水"), type("雨"));
        assertEquals(View.GONE, activity.emptyImage.getVisibility());
        assertEquals(List.of("海浪拍岸"), type("海浪拍"));

        // After the last search the list holds its single match, so position 0 is that sound.
        tap((RecyclerView) activity.findViewById(R.id.recycler_view), 0);
        assertEquals("海浪拍岸", playedName());
        assertEquals(PlayerActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void enterSearchesAndAnEmptyKeywordChangesNothing() throws Exception {
        assertEquals(List.of("风扇"), type("风扇"));
        // Enter pressed in the box starts a search at once, so the bar is already visible before
        // the looper runs.
        activity.searchEdit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        assertEquals(View.VISIBLE, activity.progressBar.getVisibility());
        idleUntil(() -> activity.progressBar.getVisibility() == View.GONE);
        assertEquals(1, activity.searchAdapter.getData().size());
        // the key's release starts no second search
        activity.searchEdit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        assertEquals(View.GONE, activity.progressBar.getVisibility());

        // the clear button empties the box; the empty keyword leaves the results
        activity.findViewById(R.id.img_clear).performClick();
        assertEquals("", activity.searchEdit.getText().toString());
        // An empty keyword is expected to leave the earlier single result in place rather than
        // clear the list.
        assertEquals(List.of("风扇"), type(""));
    }

    @Test
    public void noMatchShowsTheEmptyImage() throws Exception {
        // This Latin keyword matches no name or singer in the catalogue.
        assertEquals(List.of(), type("Rain"));
        assertEquals(View.VISIBLE, activity.emptyImage.getVisibility());
        assertFalse(activity.loadingDialog.isShowing());
    }
}
