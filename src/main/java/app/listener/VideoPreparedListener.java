/*
 * Once the video is prepared, scales it to fill the view by cropping, loops it, and makes the view
 * opaque.
 */
package app.listener;

import android.media.MediaPlayer;

import com.garrodex.whiteNoise.activity.PlayerActivity;

/**
 * 视频准备完成后显示视频背景
 */
public class VideoPreparedListener implements MediaPlayer.OnPreparedListener {

    public final PlayerActivity activity;

    public VideoPreparedListener(PlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // Cropping keeps the aspect ratio while filling the view, trimming the edges that do not
        // fit.
        mp.setVideoScalingMode(MediaPlayer.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING);
        mp.setLooping(true);
        activity.videoView.setAlpha(1f);
    }
}
