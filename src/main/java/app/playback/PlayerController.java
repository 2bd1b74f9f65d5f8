/*
 * Wraps a MediaPlayer assigned from outside and reports its state changes as numbered codes to one
 * PlayerCallback. start, pause and stop act only while the player is set and not released, and
 * each reports its state only if the MediaPlayer call did not throw. The MediaPlayer callbacks
 * below fire only if this object is registered as the player's listener.
 */
package app.playback;

import android.content.Context;
import android.media.MediaPlayer;

import com.garrodex.whiteNoise.service.PlayService;

import java.lang.ref.WeakReference;

/**
 * 播放器进行播放操作的包装类
 */
public final class PlayerController
        implements MediaPlayer.OnCompletionListener, MediaPlayer.OnBufferingUpdateListener,
        MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener {
    public boolean released = false;
    public int bufferPercent = 100;
    public PlayerCallback listener;
    /**
     * Not created here; start and pause do nothing until it is assigned.
     */
    public MediaPlayer mediaPlayer;
    public Context context;
    /**
     * Set by onError, and nothing here clears it, so after one error completion is never reported
     * again.
     */
    public boolean errored = false;

    /**
     * 创建一个PlayerController对象
     *
     * @param context 上下文对象
     */
    public PlayerController(WeakReference<PlayService> context) {
        // Holds the service as a plain reference, which is null if the weak reference was already
        // cleared.
        this.context = context.get();
    }

    public void start() {
        if (!released && mediaPlayer != null)
            try {
                mediaPlayer.start();
                if (listener != null)
                    listener.onStateChanged(3);
            } catch (IllegalArgumentException | IllegalStateException e) {
                e.printStackTrace();
            }
    }

    public boolean isPlaying() {
        return !released && mediaPlayer != null && mediaPlayer.isPlaying();
    }

    public void pause() {
        if (!released && mediaPlayer != null) {
            try {
                mediaPlayer.pause();
                if (listener != null)
                    listener.onStateChanged(4);
            } catch (IllegalArgumentException | IllegalStateException e) {
                e.printStackTrace();
            }
        }
    }

    public void stop() {
        if (!released && mediaPlayer != null)
            try {
                // released is set first, so after stop() every start, pause, isPlaying or stop
                // call does nothing; no code resets it. The player is released even when stop
                // fails in its current state.
                released = true;
                mediaPlayer.stop();
                if (listener != null)
                    listener.onStateChanged(8);
            } catch (IllegalArgumentException | IllegalStateException e) {
                e.printStackTrace();
            } finally {
                mediaPlayer.release();
                mediaPlayer = null;
            }
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        // Reports 7 only at exactly 100 percent and 6 for every lower value, on each update.
        if (percent == 100) {
            if (listener != null)
                listener.onStateChanged(7);
        } else {
            if (listener != null)
                listener.onStateChanged(6);
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        if (!errored) {
            if (listener != null)
                listener.onStateChanged(5);
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        if (listener != null)
            listener.onStateChanged(-1);
        // Returning false makes MediaPlayer call onCompletion after the error; the errored flag
        // keeps that from reporting state 5.
        errored = true;
        return false;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        if (listener != null)
            listener.onStateChanged(2);
        // Starts at once when preparation ends, bypassing start(), so there is no released check
        // and no state 3 report.
        mp.start();
    }

    public interface PlayerCallback {
        /**
         * 播放器播放状态改变时调用此接口
         * 状态码: 2 准备完成, 3 开始播放, 4 暂停, 5 播放完成, 6 缓冲中, 7 缓冲完成, 8 停止, -1 出错
         *
         * @param state 播放状态
         */
        void onStateChanged(int state);
    }
}
