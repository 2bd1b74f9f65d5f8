/*
 * Makes PlayerActivity's video view opaque once the first video frame renders.
 */
package app.listener;

import android.media.MediaPlayer;

import com.garrodex.whiteNoise.activity.PlayerActivity;

/**
 * 开始渲染时显示视频背景
 */
public class VideoInfoListener implements MediaPlayer.OnInfoListener  {

    public final PlayerActivity activity;

    public VideoInfoListener(PlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
            activity.videoView.setAlpha(1f);
        }
        // Returning false tells MediaPlayer the info was not handled, for every event type.
        return false;
    }
}
