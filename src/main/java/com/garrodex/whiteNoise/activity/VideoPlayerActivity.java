/*
 * Shows the activity_video_player layout and nothing else; this class sets up no playback.
 */
package com.garrodex.whiteNoise.activity;

import android.os.Bundle;

import com.garrodex.whiteNoise.R;

import androidx.appcompat.app.AppCompatActivity;

public class VideoPlayerActivity extends AppCompatActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_player);
    }
}
