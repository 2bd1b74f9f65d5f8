/*
 * Stand-in for the APlayer SDK player (com.aplayer.APlayerAndroid), which no registry serves.
 * Only the members AplayerActivity and app.player.* call; the playing is handed on to
 * android.media.MediaPlayer. States as the callers read them: 0 ready, 1 opening, 2 pausing,
 * 3 paused, 4 playing, 6 closing. Results of onPlayComplete: "0x0" played to the end,
 * "0x80000001" a playback error.
 */
package com.aplayer;

import android.media.MediaPlayer;
import android.net.Uri;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.util.HashMap;
import java.util.Map;

/**
 * Drives one android.media.MediaPlayer and turns its callbacks into the state codes and listener
 * calls that callers read, with every change going through setState so the state listener hears
 * each step. setView must come before open, because open takes its Context from that view. open
 * resets the player and prepares asynchronously; readiness reports state 3 and a successful open.
 * An error reports a failed open if it comes while opening, and otherwise reports a playback error
 * through onPlayComplete.
 */
public class APlayerAndroid {

    public interface OnOpenCompleteListener {
        void onOpenComplete(boolean success);
    }

    public interface OnPlayCompleteListener {
        void onPlayComplete(String result);
    }

    public interface OnBufferListener {
        void onBuffer(int progress);
    }

    public interface OnPlayStateChangeListener {
        void onPlayStateChange(int playState, int playType);
    }

    private final MediaPlayer mediaPlayer = new MediaPlayer();
    private SurfaceView view;
    private String cookie;
    private int state = 0;
    private boolean prepared;
    private OnOpenCompleteListener openCompleteListener;
    private OnPlayCompleteListener playCompleteListener;
    private OnBufferListener bufferListener;
    private OnPlayStateChangeListener stateChangeListener;

    public APlayerAndroid() {
        mediaPlayer.setOnPreparedListener(mp -> {
            prepared = true;
            setState(3);
            if (openCompleteListener != null) openCompleteListener.onOpenComplete(true);
        });
        mediaPlayer.setOnCompletionListener(mp -> {
            setState(0);
            if (playCompleteListener != null) playCompleteListener.onPlayComplete("0x0");
        });
        mediaPlayer.setOnErrorListener((mp, what, extra) -> {
            boolean opening = state == 1;
            setState(0);
            if (opening) {
                if (openCompleteListener != null) openCompleteListener.onOpenComplete(false);
            } else if (playCompleteListener != null) {
                playCompleteListener.onPlayComplete("0x80000001");
            }
            return true;
        });
        mediaPlayer.setOnBufferingUpdateListener((mp, percent) -> {
            if (bufferListener != null) bufferListener.onBuffer(percent);
        });
    }

    public void setView(SurfaceView surfaceView) {
        view = surfaceView;
        surfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                mediaPlayer.setDisplay(holder);
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                mediaPlayer.setDisplay(null);
            }
        });
    }

    public void setOnOpenCompleteListener(OnOpenCompleteListener listener) {
        openCompleteListener = listener;
    }

    public void setOnPlayCompleteListener(OnPlayCompleteListener listener) {
        playCompleteListener = listener;
    }

    public void setOnBufferListener(OnBufferListener listener) {
        bufferListener = listener;
    }

    public void setOnPlayStateChangeListener(OnPlayStateChangeListener listener) {
        stateChangeListener = listener;
    }

    /** Config 1105 is the cookie sent with the media requests; other ids are not kept. */
    public void setConfig(int id, String value) {
        if (id == 1105) cookie = value;
    }

    /** Opens asynchronously; onOpenComplete reports the result. */
    public void open(String url) {
        mediaPlayer.reset();
        prepared = false;
        setState(1);
        try {
            Map<String, String> headers = new HashMap<>();
            if (cookie != null) headers.put("Cookie", cookie);
            mediaPlayer.setDataSource(view.getContext(), Uri.parse(url), headers);
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            setState(0);
            if (openCompleteListener != null) openCompleteListener.onOpenComplete(false);
        }
    }

    public void play() {
        if (!prepared || state == 4) return;
        mediaPlayer.start();
        setState(4);
    }

    public void pause() {
        if (state != 4) return;
        setState(2);
        mediaPlayer.pause();
        setState(3);
    }

    public int getState() {
        return state;
    }

    /** Milliseconds; 0 until opened. */
    public int getPosition() {
        return prepared ? mediaPlayer.getCurrentPosition() : 0;
    }

    /** Milliseconds; 0 until opened. */
    public int getDuration() {
        return prepared ? mediaPlayer.getDuration() : 0;
    }

    public void setPosition(int position) {
        if (prepared) mediaPlayer.seekTo(position);
    }

    public void close() {
        if (state == 0 && !prepared) return;
        setState(6);
        mediaPlayer.reset();
        prepared = false;
        setState(0);
    }

    public void destroy() {
        mediaPlayer.release();
    }

    private void setState(int newState) {
        int oldState = state;
        state = newState;
        if (stateChangeListener != null) stateChangeListener.onPlayStateChange(newState, oldState);
    }
}
