/*
 * Tests the home screen's own behaviour once the domain is known; setUp builds a fresh
 * HomeActivity against a running StandInServer for every test. The tests cover bottom-tab
 * switching and its colours, which page fragments remain after a recreate, and the double-back
 * exit rule. They also cover the now-playing bar, its cover image and its link to PlayerActivity.
 */
package com.garrodex.whiteNoise.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.garrodex.whiteNoise.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import app.config.ApiConfig;
import stubserver.StandInServer;
import whitenoise.audio.helper.AudioInfo;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {
    StandInServer server;
    HomeActivity activity;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start();
        // Unlike HomeInitCallbackTest, the domain is already set when the screen is built.
        ApiConfig.domain = server.domain();
        ApiConfig.useContentHost("whitenoise." + server.domain());
        PlayerTestHost.startService();
        activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void bottomTabsSwitchFragmentsAndColours() {
        // The "me" tab adds its fragment and hides the home fragment rather than removing it; the
        // active tab label turns #84d7d6 and the inactive one #999999.
        activity.findViewById(R.id.tv_me).performClick();
        idle();
        assertTrue(activity.meFragment.isAdded());
        assertFalse(activity.meFragment.isHidden());
        assertTrue(activity.homeFragment.isHidden());
        assertEquals(Color.parseColor("#84d7d6"), ((TextView) activity.findViewById(R.id.tv_me)).getCurrentTextColor());
        assertEquals(Color.parseColor("#999999"), ((TextView) activity.findViewById(R.id.tv_home)).getCurrentTextColor());

        // The home icon switches back as well, and currentFragment follows the page that is shown.
        activity.findViewById(R.id.img_home).performClick();
        idle();
        assertFalse(activity.homeFragment.isHidden());
        assertTrue(activity.meFragment.isHidden());
        assertEquals(Color.parseColor("#84d7d6"), ((TextView) activity.findViewById(R.id.tv_home)).getCurrentTextColor());
        assertEquals(activity.homeFragment, activity.currentFragment);
    }

    @Test
    public void recreatedScreenHoldsOnlyItsOwnHomePage() {
        // A controller is kept because recreate needs one; the "me" tab is opened first so its
        // fragment exists before recreating.
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        controller.get().findViewById(R.id.tv_me).performClick();
        idle();
        HomeActivity recreated = controller.recreate().get();
        idle();
        List<Fragment> pages = new ArrayList<>();
        // Only fragments in the nav_host_fragment container count, and after recreation that must
        // be exactly the new homeFragment.
        for (Fragment fragment : recreated.getSupportFragmentManager().getFragments()) {
            if (fragment.getId() == R.id.nav_host_fragment) pages.add(fragment);
        }
        assertEquals(List.of(recreated.homeFragment), pages);
    }

    @Test
    public void backTwiceWithinTwoSecondsExits() {
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // The first back press is consumed and only shows the toast.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        // a second press after more than 2 s only shows the toast again
        activity.lastBackPressTime = System.currentTimeMillis() - 2500;
        ShadowToast.reset();
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        // This press comes right after the last one, inside the window, so the activity finishes.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(activity.isFinishing());
    }

    int coverWidth() {
        // Throws if the cover's drawable is not a BitmapDrawable.
        return ((BitmapDrawable) activity.coverImage.getDrawable()).getBitmap().getWidth();
    }

    @Test
    public void barShowsTheSongCoverAndOpensThePlayer() throws Exception {
        AudioInfo audio = new AudioInfo();
        // A 40x40 bitmap is much smaller than the cover view, so a width equal to the view's shows
        // it was scaled to fit.
        audio.imageBitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        // The connection's callback is called directly, as if the service had reported a new song.
        activity.serviceConnection2.onSongUpdated(audio);
        // Glide shows the song's bitmap cropped to the cover's size in place of the 320x150 placeholder
        for (int i = 0; i < 200 && coverWidth() != activity.coverImage.getWidth(); i++) {
            idle();
            Thread.sleep(20);
        }
        // A positive width rules out a match where both widths are 0.
        assertTrue(activity.coverImage.getWidth() > 0);
        assertEquals(activity.coverImage.getWidth(), coverWidth());

        activity.coverImage.performClick();
        Intent next;
        boolean opened = false;
        // Starts are read from the application and drained completely, since PlayerActivity need
        // not be the first activity started.
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            opened |= PlayerActivity.class.getName().equals(next.getComponent().getClassName());
        }
        assertTrue(opened);
    }
}
