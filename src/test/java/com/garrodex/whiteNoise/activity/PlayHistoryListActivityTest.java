/*
 * Robolectric tests for the play-history screen. Each test seeds the history table through
 * ScreensTestHost.history and builds PlayHistoryListActivity through its whole lifecycle with
 * setup(). It then checks the adapter's names and the empty-state image. The first test also taps
 * a row and checks which sound name went to the playback service and that the player screen was
 * started.
 */
package com.garrodex.whiteNoise.activity;

import static com.garrodex.whiteNoise.activity.ScreensTestHost.history;
import static com.garrodex.whiteNoise.activity.ScreensTestHost.playedName;
import static com.garrodex.whiteNoise.activity.ScreensTestHost.tap;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import whitenoise.audio.helper.AudioInfo;

@RunWith(RobolectricTestRunner.class)
public class PlayHistoryListActivityTest {

    @Test
    public void showsTheWholeHistoryAndATapPlays() {
        // Seeds eight plays with times 0 to 7, and the assertion below expects all eight back in
        // that same order with none dropped.
        history("a1", "a2", "a3", "a4", "a5", "a6", "a7", "a8");
        PlayHistoryListActivity activity = Robolectric.buildActivity(PlayHistoryListActivity.class).setup().get();
        List<String> names = new ArrayList<>();
        for (Object audio : activity.adapter.getData()) {
            names.add(((AudioInfo) audio).name);
        }
        assertEquals(List.of("a1", "a2", "a3", "a4", "a5", "a6", "a7", "a8"), names);
        assertEquals(View.GONE, activity.emptyImage.getVisibility());

        // Position 2 is the third row, so the play request taken from the started services must
        // name a3.
        tap((RecyclerView) activity.findViewById(com.garrodex.whiteNoise.R.id.recycler_view), 2);
        assertEquals("a3", playedName());
        assertEquals(PlayerActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void anEmptyHistoryShowsTheEmptyImage() {
        history();
        PlayHistoryListActivity activity = Robolectric.buildActivity(PlayHistoryListActivity.class).setup().get();
        assertEquals(0, activity.adapter.getData().size());
        assertEquals(View.VISIBLE, activity.emptyImage.getVisibility());
    }
}
