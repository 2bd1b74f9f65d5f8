/*
 * Completion listener for the player screen that ignores its activity and does nothing when
 * playback ends.
 */
package app.listener;

import android.media.MediaPlayer;

import com.garrodex.whiteNoise.activity.PlayerActivity;

/**
 * 播放完成回调
 */
public class VideoCompletionListener implements MediaPlayer.OnCompletionListener {

    public VideoCompletionListener(PlayerActivity activity) {

    }

    @Override
    public void onCompletion(MediaPlayer player) {

    }
}
