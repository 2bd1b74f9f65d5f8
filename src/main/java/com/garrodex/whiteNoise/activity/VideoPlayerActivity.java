package com.garrodex.whiteNoise.activity;

import android.os.Bundle;

import com.garrodex.whiteNoise.R;

import d.b.c.j_2;

/**
 * Only sets the activity_video_player layout.
 */
public class VideoPlayerActivity extends j_2 {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_player);
    }
}
