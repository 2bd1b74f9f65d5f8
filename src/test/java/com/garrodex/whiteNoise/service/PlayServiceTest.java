/*
 * Exercises PlayService and its PlaybackManager under Robolectric. It covers start intents, the
 * eight-sound limit, listener callbacks, unprepared players, the notification's play/pause action,
 * the play history in DatabaseHelper, restoring the last sound as pending after a restart, and
 * cover loading. setUp clears static state, creates the service and connects a Recorder through
 * BaseActivity.PlayServiceConnection, so every callback lands in events. Tests reach the manager
 * through the static PlayService.binder.controller and idle the main looper after each step, so
 * posted work runs.
 */
package com.garrodex.whiteNoise.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.ComponentName;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.os.IBinder;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import app.database.DatabaseHelper;
import app.listener.BaseActivity;
import app.playback.PlayServiceListener;
import app.playback.PlaybackManager;
import app.playback.PlayerController;
import whitenoise.audio.helper.AudioInfo;

@RunWith(RobolectricTestRunner.class)
public class PlayServiceTest {
    /**
     * Application context used to start the service and to load notification icons.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Callback names in the order Recorder received them. Tests compare against this list.
     */
    private final List<String> events = new ArrayList<>();
    private ServiceController<PlayService> service;

    @Before
    public void setUp() {
        // queue and the pending fields are static, so they keep values from earlier tests unless
        // they are cleared before each new service is created.
        PlayService.queue.clear();
        PlaybackManager.pendingResume = false;
        PlaybackManager.pendingSong = null;
        // Only create() runs here; start commands are delivered later by startPlay.
        service = Robolectric.buildService(PlayService.class).create();
        // the host's part of bindService: the service's binder goes to the app's connection
        BaseActivity activity = new BaseActivity() {};
        // Passing the binder from onBind to the connection mirrors bindService. It makes the
        // Recorder the service's listener.
        activity.new PlayServiceConnection(new Recorder())
                .onServiceConnected(new ComponentName(app, PlayService.class), service.get().onBind(null));
    }

    @After
    public void tearDown() {
        // A sleep timer started by a test is stopped, so its countdown does not keep running into
        // later tests.
        if (PlayService.binder.controller.sleepTimer != null) PlayService.binder.controller.sleepTimer.stop();
    }

    /**
     * Builds a sound whose path is registered with ShadowMediaPlayer as 60000 ms long with no
     * preparation delay. Without that registration, the shadow player could not prepare it.
     */
    private AudioInfo audio(String name) {
        AudioInfo audio = new AudioInfo();
        audio.name = name;
        audio.singer = name + " singer";
        audio.path = "http://media.test/" + name + ".mp3";
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(audio.path), new ShadowMediaPlayer.MediaInfo(60000, 0));
        return audio;
    }

    /** What the app does on a tap: startPlay, then the host delivers the start intent. */
    private void startPlay(AudioInfo audio) {
        PlayService.startPlay(app, audio);
        // Robolectric only records the intent sent by startService, so the test takes it and
        // delivers it through startCommand itself.
        service.withIntent(shadowOf(app).getNextStartedService()).startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Android hands the action's explicit broadcast to BroadcastClass alone (Robolectric's send() also matches the manager's receiver by action). */
    private void tapNotificationAction() {
        // actions[0] is the play/pause toggle; its saved intent is handed straight to the
        // receiver.
        new BroadcastClass().onReceive(app, shadowOf(notification().actions[0].actionIntent).getSavedIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Notification notification() {
        // Read anew on each call, so checks made after an action see the latest notification.
        return shadowOf(service.get()).getLastForegroundNotification();
    }

    @Test
    public void startIntentPlaysRecordsAndNotifies() {
        AudioInfo rain = audio("rain");
        // A tag is set so the history row can be shown to keep it.
        rain.tag = "rain-tag";
        startPlay(rain);

        PlaybackManager manager = PlayService.binder.controller;
        assertTrue(manager.players.get(0).isPlaying());
        assertEquals("rain", manager.songs.get(0).name);
        // onSongChanged reached the Recorder with the sound's name.
        assertTrue(events.contains("changed rain"));
        assertEquals("http://media.test/rain.mp3", DatabaseHelper.getHistory().get(0).path);
        assertEquals("rain-tag", DatabaseHelper.getHistory().get(0).tag);
        assertEquals("rain", notification().extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        // While the sound plays, the action carries the pause label.
        assertEquals("暂停", notification().actions[0].title.toString());
    }

    @Test
    public void duplicateAndNinthSoundAreRefused() {
        PlaybackManager manager = PlayService.binder.controller;
        AudioInfo first = audio("s0");
        assertTrue(manager.play(first));
        // The same AudioInfo played twice is refused and adds no player.
        assertFalse(manager.play(first));
        // s1 to s7 join s0 for eight sounds; the ninth, s8, is refused and the player count stays
        // 8.
        for (int i = 1; i < 8; i++) assertTrue(manager.play(audio("s" + i)));
        assertFalse(manager.play(audio("s8")));
        assertEquals(8, manager.players.size());
    }

    @Test
    public void pauseResumeStopReachTheListeners() {
        startPlay(audio("rain"));
        PlaybackManager manager = PlayService.binder.controller;
        // Events from the start of playback are dropped, so only the three calls below are
        // compared.
        events.clear();
        manager.pause();
        manager.resume();
        manager.stop();
        shadowOf(Looper.getMainLooper()).idle();
        // pause reports paused, resume reports started, and stop reports through onPrepared. stop
        // also empties songs.
        assertEquals("[paused, started, prepared]", events.toString());
        assertTrue(manager.songs.isEmpty());
    }

    @Test
    public void soundNotYetPreparedCanBePausedAndIsReleasedOnStop() {
        PlaybackManager manager = PlayService.binder.controller;
        manager.play(audio("rain"));
        PlayerController player = manager.players.get(0);
        // The original player is released before it is swapped for the throwing one.
        player.mediaPlayer.release();
        // a device's MediaPlayer throws from pause and stop before it is prepared
        MediaPlayer unprepared = new MediaPlayer() {
            @Override public void pause() { throw new IllegalStateException(); }
            @Override public void stop() { throw new IllegalStateException(); }
        };
        player.mediaPlayer = unprepared;
        // Neither pause nor stop may let the IllegalStateException escape. stop still releases the
        // player, which leaves it in END, and clears the field.
        manager.pause();
        manager.stop();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(unprepared).getState());
        assertNull(player.mediaPlayer);
    }

    @Test
    public void connectionWithoutListenerStillConnects() {
        BaseActivity activity = new BaseActivity() {};
        // A connection made with a null listener must still set and clear playService.
        BaseActivity.PlayServiceConnection connection = activity.new PlayServiceConnection(null);
        ComponentName name = new ComponentName(app, PlayService.class);
        connection.onServiceConnected(name, service.get().onBind(null));
        assertEquals(service.get(), activity.playService);
        connection.onServiceDisconnected(name);
        assertNull(activity.playService);
    }

    @Test
    public void notificationActionToggles() {
        startPlay(audio("rain"));
        PlaybackManager manager = PlayService.binder.controller;

        // First tap pauses; the action switches to the play label.
        tapNotificationAction();
        assertFalse(manager.players.get(0).isPlaying());
        assertEquals("播放", notification().actions[0].title.toString());

        // Second tap resumes; the pause label comes back.
        tapNotificationAction();
        assertTrue(manager.players.get(0).isPlaying());
        assertEquals("暂停", notification().actions[0].title.toString());
    }

    @Test
    public void historyKeepsOneRowPerPathAndRestoresTheLastAsPending() {
        // rain is played twice and wind once. Only two history rows result, with rain at index 1.
        startPlay(audio("rain"));
        startPlay(audio("wind"));
        startPlay(audio("rain"));
        List<AudioInfo> history = DatabaseHelper.getHistory();
        assertEquals(2, history.size());
        assertEquals("rain", history.get(1).name);

        // A fresh service is created after destroy. It takes the last history sound, rain, as
        // pendingSong with pendingResume set, and shows the play label.
        service.destroy();
        service = Robolectric.buildService(PlayService.class).create();
        assertTrue(PlaybackManager.pendingResume);
        assertEquals("http://media.test/rain.mp3", PlaybackManager.pendingSong.path);
        assertEquals("播放", notification().actions[0].title.toString());

        // the notification action resumes the pending sound
        tapNotificationAction();
        // Tapping the action plays the pending sound and clears pendingResume.
        assertTrue(PlayService.binder.controller.players.get(0).isPlaying());
        assertFalse(PlaybackManager.pendingResume);
    }

    @Test
    public void coverReachesTheNotificationOfAPausedSound() throws Exception {
        // A 7x5 PNG is served as the cover; its width of 7 later proves the notification used this
        // image.
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        android.graphics.Bitmap.createBitmap(7, 5, android.graphics.Bitmap.Config.ARGB_8888)
                .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, png);
        // The latch holds the HTTP reply until after pause, so the cover arrives while the sound
        // is paused.
        CountDownLatch paused = new CountDownLatch(1);
        // Port 0 lets the system choose a free port; the cover URL reads it back.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/cover.png", exchange -> {
            try {
                // This blocks the server's handler thread, not the test thread, until countDown.
                paused.await();
            } catch (InterruptedException ignored) {
            }
            exchange.sendResponseHeaders(200, png.size());
            exchange.getResponseBody().write(png.toByteArray());
            exchange.close();
        });
        server.start();
        try {
            AudioInfo audio = audio("rain");
            audio.backgroundImage = "http://127.0.0.1:" + server.getAddress().getPort() + "/cover.png";
            startPlay(audio);
            PlayService.binder.controller.pause();
            paused.countDown();
            // Polls for up to 100 × 50 ms = 5 s, idling the looper so the cover update posted to
            // the main thread can run.
            for (int i = 0; i < 100 && !events.contains("updated rain"); i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }
        } finally {
            // stop(0) closes the server without waiting for exchanges to finish.
            server.stop(0);
        }
        assertTrue(events.contains("updated rain"));
        BitmapDrawable icon = (BitmapDrawable) notification().getLargeIcon().loadDrawable(app);
        assertEquals(7, icon.getBitmap().getWidth());
        // The cover update keeps the paused state; the action still shows the play label.
        assertEquals("播放", notification().actions[0].title.toString());
    }

    /**
     * Records the song, prepared, started and paused callbacks as strings; progress and connection
     * callbacks are ignored.
     */
    private class Recorder implements PlayServiceListener {
        @Override public void onProgressChanged(int progress) {}
        @Override public void onSongChanged(AudioInfo song) { events.add("changed " + song.name); }
        @Override public void onSongUpdated(AudioInfo song) { events.add("updated " + song.name); }
        @Override public void onServiceConnected(ComponentName name, IBinder binder) {}
        @Override public void onServiceDisconnected(ComponentName name) {}
        @Override public void onPrepared() { events.add("prepared"); }
        @Override public void onStarted() { events.add("started"); }
        @Override public void onPaused() { events.add("paused"); }
    }
}
