/*
 * Checks that the splash shows a title and a matching subtitle from one of four string pairs, with
 * an image, and that after a delay it opens HomeActivity.
 */
package com.garrodex.whiteNoise.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.garrodex.whiteNoise.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void splashShowsOnePairThenOpensHome() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        String title = activity.titleText.getText().toString();
        // The title's index among text1, text3, text5 and text7 picks the subtitle that must go
        // with it; -1 would mean a title outside the four.
        int pair = Arrays.asList(activity.getString(R.string.text1), activity.getString(R.string.text3),
                activity.getString(R.string.text5), activity.getString(R.string.text7)).indexOf(title);
        assertTrue("title is one of the four", pair >= 0);
        int[] subtitles = {R.string.text2, R.string.text4, R.string.text6, R.string.text8};
        // Index 2, for example, means text5 and then requires text6 as the subtitle.
        assertEquals(activity.getString(subtitles[pair]), activity.subtitleText.getText().toString());
        assertNotNull(activity.mainImage.getDrawable());

        Intent next = null;
        // Real sleeps of 100 ms between polls, up to 50 times or about five seconds, give the
        // delayed start time to happen.
        for (int i = 0; i < 50 && next == null; i++) {
            Thread.sleep(100);
            next = shadowOf(activity).getNextStartedActivity();
        }
        assertNotNull("home opened after the delay", next);
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
    }
}
