/*
 * Robolectric test that VideoPlayerActivity's layout is attached: the content view's first child
 * must carry a plain color background equal to the video_background color resource.
 */
package com.garrodex.whiteNoise.activity;

import static org.junit.Assert.assertEquals;

import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;

import com.garrodex.whiteNoise.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VideoPlayerActivityTest {

    @Test
    public void showsItsLayout() {
        VideoPlayerActivity activity = Robolectric.buildActivity(VideoPlayerActivity.class).setup().get();
        ViewGroup content = activity.findViewById(android.R.id.content);
        ColorDrawable background = (ColorDrawable) content.getChildAt(0).getBackground();
        assertEquals(activity.getColor(R.color.video_background), background.getColor());
    }
}
