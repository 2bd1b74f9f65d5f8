/*
 * Toggles playback from the player screen, using the button's own text as its state: "暂停" on the
 * button means audio is playing. Pausing stops the controller, the background video and the ripple
 * animation, and relabels the button. Otherwise a pending song is restarted through PlayService,
 * or the controller, video and ripple resume.
 */
package app.listener;

import android.view.View;

import app.playback.PlaybackManager;
import com.garrodex.whiteNoise.activity.PlayerActivity;
import com.garrodex.whiteNoise.service.PlayService;
import com.garrodex.whiteNoise.widget.timerView.RippleWrapper;

/**
 * 暂停和播放
 */
public class PlayPauseClick implements View.OnClickListener {

    public final PlayerActivity activity;

    public PlayPauseClick(PlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // 当前是播放状态
        if (activity.playOrPauseView.getText().equals("暂停")) {
            /**
             * 点击暂停
             */
            activity.playbackController.pause();
            activity.playOrPauseView.setText("播放");
            activity.videoView.pause();

            /*停止背景动画*/
            RippleWrapper rippleWrapper = activity.rippleWrapper;
            // Ending the animator only when running is set keeps that flag in step with the
            // animation.
            if (rippleWrapper.running) {
                rippleWrapper.animator.end();
                rippleWrapper.running = false;
            }
        } else {
            /*
             *尝试恢复
             */
            if (PlaybackManager.pendingResume) {
                // In this branch the button text, the video and the ripple are left unchanged.
                PlayService.startPlay(activity, PlaybackManager.pendingSong);
            } else {
                activity.playbackController.resume();
                activity.playOrPauseView.setText("暂停");
                activity.videoView.start();

            /*开始背景动画*/
                activity.rippleWrapper.start();
            }

        }
    }
}
