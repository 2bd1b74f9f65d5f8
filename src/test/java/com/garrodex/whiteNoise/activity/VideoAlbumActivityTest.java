/*
 * Robolectric test for the video album screen. A sound is started on the PlaybackManager, the
 * album is placed in HomeFragment.currentSong, and VideoAlbumActivity is opened with a title
 * extra. Tapping a row must pause the sounds and start AplayerActivity. That intent carries the
 * item's title and subtitle joined together, a url with its file name percent-encoded, a loading
 * text and no cookie. The tap must also set AplayerActivity's static UI handler on the main
 * looper.
 */
package com.garrodex.whiteNoise.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.garrodex.whiteNoise.R;
import com.garrodex.whiteNoise.fragment.HomeFragment;
import com.tools.aplayer.AplayerActivity;
import com.zhouyou.recyclerview.XRecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.playback.PlaybackManager;
import whitenoise.audio.helper.AlbumItem;
import whitenoise.audio.helper.AudioCategory;

@RunWith(RobolectricTestRunner.class)
public class VideoAlbumActivityTest {

    /**
     * Fills the fields the row and the player intent read, with name set to the title.
     */
    private static AlbumItem item(String title, String subtitle, String url) {
        AlbumItem item = new AlbumItem();
        item.title = title;
        item.subtitle = subtitle;
        item.name = title;
        item.url = url;
        return item;
    }

    @Test
    public void tapOnAnItemPausesTheSoundsAndOpensThePlayer() {
        // Cleared so the final assertSame proves this tap set the static handler, not an earlier
        // test.
        AplayerActivity.uiHandler = null;
        PlaybackManager manager = PlayerTestHost.startService();
        manager.play(PlayerTestHost.sound("rain"));
        PlayerTestHost.idle();
        assertTrue(manager.playing);

        AudioCategory album = new AudioCategory();
        album.items.add(item("山间溪流", "第1集", "http://whitenoise.app.example/media/stream.mp4"));
        album.items.add(item("林中晨雾", "第2集", "http://whitenoise.app.example/media/晨雾 1.mp4"));
        // The album screen reads its items from this static field, not from the intent.
        HomeFragment.currentSong = album;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoAlbumActivity.class).putExtra("title", "山川湖海");
        VideoAlbumActivity activity = Robolectric.buildActivity(VideoAlbumActivity.class, intent).setup().get();
        PlayerTestHost.idle();
        assertEquals("山川湖海", activity.titleView.getText().toString());

        View row = PlayerTestHost.itemAt((XRecyclerView) activity.findViewById(R.id.recycler_view), 1);
        // Checking the title first confirms that position 1 maps to the second item before it is
        // tapped.
        assertEquals("林中晨雾", ((TextView) row.findViewById(R.id.tv_title)).getText().toString());
        row.performClick();

        assertFalse(manager.playing);
        Intent player = shadowOf(activity).getNextStartedActivity();
        assertEquals(AplayerActivity.class.getName(), player.getComponent().getClassName());
        assertEquals("林中晨雾 - 第2集", player.getStringExtra("title"));
        // The space and the non-ASCII characters in the second item's file name are
        // percent-encoded as UTF-8, while the scheme, host and slashes stay as given.
        assertEquals("http://whitenoise.app.example/media/%E6%99%A8%E9%9B%BE%201.mp4", player.getStringExtra("url"));
        assertEquals("正在加载..", player.getStringExtra("loadingText"));
        assertFalse(player.hasExtra("cookie"));
        assertSame(activity.getMainLooper(), AplayerActivity.uiHandler.getLooper());
    }
}
