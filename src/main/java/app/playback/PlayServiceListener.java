/*
 * Callbacks for playback events: PlayServiceBinder's handler calls the six playback methods on
 * each PlayService.queue entry. The two connection methods take ServiceConnection's arguments.
 */
package app.playback;

import android.content.ComponentName;
import android.os.IBinder;

import whitenoise.audio.helper.AudioInfo;

/**
 * 音频播放监听接口
 */
public interface PlayServiceListener {
    void onProgressChanged(int progress);
    void onSongChanged(AudioInfo song);
    void onSongUpdated(AudioInfo song);

    void onServiceConnected(ComponentName name, IBinder binder);
    void onServiceDisconnected(ComponentName name);

    void onPrepared();
    void onStarted();
    void onPaused();
}
