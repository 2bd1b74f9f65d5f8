/*
 * Binder from PlayService that connects a PlaybackManager to the service's listeners. The
 * constructor builds the manager from a weak service reference and its mediaSession, then creates
 * a Handler. It also installs a ResultListener, so manager events become messages for that
 * handler. The handler turns each message's what code into a call on every non-null
 * PlayService.queue entry.
 */
package app.playback;

import android.os.Binder;
import android.os.Handler;
import android.os.Message;

import com.garrodex.whiteNoise.service.PlayService;
import whitenoise.audio.helper.AudioInfo;

import java.lang.ref.WeakReference;

/**
 * 持有{@link PlayService}的引用
 */
public class PlayServiceBinder extends Binder {
    /**
     * Weak, so the binder does not keep the service alive; get() returns null once it has been
     * collected.
     */
    public final WeakReference<PlayService> serviceRef;
    public final PlaybackManager controller;
    public final PlayServiceEventHandler handler;

    public PlayServiceBinder(PlayService service) {
        this.serviceRef = new WeakReference<>(service);
        // Dereferences at once; the service passed in is still held by the caller here, so get()
        // is not null.
        this.controller = new PlaybackManager(serviceRef, serviceRef.get().mediaSession);
        // The no-argument Handler binds to the current thread's Looper, so the binder must be
        // built on a thread that has one. Listener calls then run on that thread.
        this.handler = new PlayServiceEventHandler();
        // The manager's messages reach this binder's handler through the callback.
        this.controller.callback = new ResultListener(this);
    }


    public interface ServiceStateListener {}

    /**
     * The manager's callback: it sends each event to binder.handler.
     */
    public static class ResultListener implements PlaybackManager.PlaybackCallback {
        public final PlayServiceBinder binder;

        public ResultListener(PlayServiceBinder binder) {
            this.binder = binder;
        }
    }


    /**
     * The what codes are 0 song changed, 1 prepared, 2 paused, 3 started, 4 song updated and 5
     * progress. This numbering is separate from PlayerCallback's states, where 2 means prepared.
     */
    public static class PlayServiceEventHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    AudioInfo song = (AudioInfo) msg.obj;
                    // Size is re-read on each pass and null entries are skipped. A null song skips
                    // every listener.
                    for (int i = 0; i < PlayService.queue.size(); i++) {
                        if (PlayService.queue.get(i) != null && song != null)
                            PlayService.queue.get(i).onSongChanged(song);
                    }
                    break;
                case 1:
                    for (int i = 0; i < PlayService.queue.size(); i++) {
                        if (PlayService.queue.get(i) != null)
                            PlayService.queue.get(i).onPrepared();
                    }
                    break;
                case 2:
                    for (int i = 0; i < PlayService.queue.size(); i++) {
                        if (PlayService.queue.get(i) != null)
                            PlayService.queue.get(i).onPaused();
                    }
                    break;
                case 3:
                    for (int i = 0; i < PlayService.queue.size(); i++) {
                        if (PlayService.queue.get(i) != null)
                            PlayService.queue.get(i).onStarted();
                    }
                    break;
                case 4:
                    AudioInfo aui = (AudioInfo) msg.obj;
                    for (int i = 0; i < PlayService.queue.size(); i++) {
                        if (PlayService.queue.get(i) != null && aui != null)
                            PlayService.queue.get(i).onSongUpdated(aui);
                    }
                    PlayService.queue.size();
                    break;
                case 5:
                    // Unboxes msg.obj, so a progress message must carry a non-null Integer.
                    int progress = (Integer) msg.obj;
                    for (int i = 0; i < PlayService.queue.size(); i++) {
                        if (PlayService.queue.get(i) != null)
                            PlayService.queue.get(i).onProgressChanged(progress);
                    }
                    break;
            }
        }
    }
}
