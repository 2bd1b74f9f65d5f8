/*
 * Runs up to eight looping audio tracks at once inside a playback service, each in its own
 * PlayerController with a MediaPlayer, and keeps the collections players, songs and playerBySong
 * in step. play adds a track, starts the sleep countdown on the first one, fetches its cover over
 * HTTP and posts a foreground media notification. pause, resume and stop act on every player
 * together. Each change is reported by sending a numbered Message to the handler of the binder
 * reached through callback. ActionReceiver handles the same pause/play action string that the
 * notification's button broadcasts.
 */
package app.playback;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Message;
import android.os.PowerManager;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.text.TextUtils;
import android.widget.TextView;

import com.garrodex.whiteNoise.R;
import com.garrodex.whiteNoise.activity.PlayerActivity;
import com.garrodex.whiteNoise.app.App;
import com.garrodex.whiteNoise.service.BroadcastClass;
import com.garrodex.whiteNoise.service.PlayService;

import androidx.core.app.NotificationCompat;
import androidx.media.session.MediaButtonReceiver;

import app.listener.PlayerCallback;

import whitenoise.audio.helper.AudioInfo;
import whitenoise.audio.helper.BytesCallback;
import whitenoise.audio.helper.FileUtils;
import whitenoise.audio.helper.HttpLoader;

import in.xiandan.countdowntimer.CountDownTimerSupport;
import in.xiandan.countdowntimer.OnCountDownTimerListener;
import in.xiandan.countdowntimer.TimerState;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Timer;

import okhttp3.OkHttpClient;
import okhttp3.Request;

public class PlaybackManager {
    /**
     * Replaced on each startTimer call; its ticks write the remaining time into the player
     * activity's time view.
     */
    public CountDownTimerSupport sleepTimer;
    /**
     * Defaults to 20 minutes (1,200,000 ms) and is overwritten with the last duration passed to
     * startTimer.
     */
    public long timerDuration = 20 * 60 * 1000L;
    /**
     * players, songs and playerBySong are filled together in play and emptied together in stop, so
     * index i of players belongs to the song at index i; pause and resume use songs.get(0) for the
     * notification.
     */
    public final List<PlayerController> players = new ArrayList<>();
    public final List<AudioInfo> songs = new ArrayList<>();
    public final Map<AudioInfo, PlayerController> playerBySong = new HashMap<>();

    /**
     * Declared as the empty PlaybackCallback but cast to PlayServiceBinder.ResultListener wherever
     * a message is sent, so any other implementation throws ClassCastException.
     */
    public PlaybackCallback callback;
    /**
     * Must be an app.listener.PlayerCallback when set, since onTick casts it to reach the
     * activity's time view.
     */
    public PlayServiceBinder.ServiceStateListener stateListener;

    public boolean playing = false;
    public Context context;
    public final MediaSessionCompat mediaSession;
    public NotificationManager notificationManager;

    /**
     * When pendingResume is set, the pause/play action plays pendingSong instead of toggling; play
     * clears the flag again.
     */
    public static boolean pendingResume;
    public static AudioInfo pendingSong;

    /**
     * Held weakly so the manager does not keep the service alive; each use calls get() again.
     */
    public final WeakReference<PlayService> serviceRef;

    /**
     * The service doubles as the context, and the action receiver is registered on it for the
     * pause/play action.
     */
    public PlaybackManager(WeakReference<PlayService> serviceRef, MediaSessionCompat mediaSession) {
        this.serviceRef = serviceRef;
        context = serviceRef.get();
        this.mediaSession = mediaSession;
        ActionReceiver actionReceiver = new ActionReceiver(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.garrodex.whiteNoise.playService.WhiteNoiseAudio.MusicNotification.pausePlay");
        serviceRef.get().registerReceiver(actionReceiver, filter);

        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * Holds the manager weakly; for the pause/play action it plays the pending song if one is
     * waiting, otherwise pauses when playing and resumes when not.
     */
    public static class ActionReceiver extends BroadcastReceiver {
        //静态广播接收者
        public WeakReference<PlaybackManager> owner;

        public ActionReceiver(PlaybackManager owner) {
            this.owner = new WeakReference<>(owner);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            intent.getAction();
            // requireNonNull throws NullPointerException for an intent without an action; any
            // other action falls through the switch with no effect.
            switch (Objects.requireNonNull(intent.getAction())) {
                case "com.garrodex.whiteNoise.playService.WhiteNoiseAudio.MusicNotification.pausePlay":
                    if (pendingResume) {
                        owner.get().play(pendingSong);
                    } else if (owner.get().playing) {
                        owner.get().pause();
                    } else {
                        owner.get().resume();
                    }

                    break;
            }
        }
    }

    /**
     * Restarts every player, sends message 3 to the binder handler and redraws the notification as
     * playing for the first song; with an empty song list no notification is posted.
     */
    public void resume() {
        playing = true;
        for (PlayerController player : players) {
            player.start();
        }

        if (callback != null) {
            PlayServiceBinder.ResultListener resultListener = (PlayServiceBinder.ResultListener) callback;
            Message msg = resultListener.binder.handler.obtainMessage(3, null);
            resultListener.binder.handler.sendMessage(msg);
        }

        if (songs.size() != 0) {
            showNotification("play", songs.get(0));
        }
    }

    /**
     * op "play" means audio is currently playing, so the button shows the pause icon and the
     * notification is ongoing; any other op shows the play icon and lets it be dismissed.
     * Metadata, with the logo as fallback cover art, is pushed to the media session before the
     * notification is built.
     */
    public void showNotification(String op, AudioInfo audio) {
        if (audio == null) return;

        int icon;
        boolean pause;
        if (op.equals("play")) {
            icon = R.drawable.ic_baseline_pause_24;
            pause = true;
        } else {
            icon = R.drawable.ic_baseline_play_arrow_24;
            pause = false;
        }
        Intent intent = new Intent(serviceRef.get(), BroadcastClass.class).setAction("com.garrodex.whiteNoise.playService.WhiteNoiseAudio.MusicNotification.pausePlay");
        // Request codes 1 and 2 keep the broadcast and the activity PendingIntents distinct.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(serviceRef.get(), 1, intent, 0);
        Intent intent2 = new Intent(serviceRef.get(), PlayerActivity.class);
        PendingIntent pendingIntent2 = PendingIntent.getActivity(serviceRef.get(), 2, intent2, 0);
        Notification notification;

        Bitmap large = BitmapFactory.decodeResource(App.appContext.getResources(), R.drawable.logo);
        MediaMetadataCompat.Builder metaDataBuilder = new MediaMetadataCompat.Builder();
        metaDataBuilder.putString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID, String.valueOf(audio.albumId));
        metaDataBuilder.putString(MediaMetadataCompat.METADATA_KEY_ALBUM, "");
        metaDataBuilder.putString(MediaMetadataCompat.METADATA_KEY_ARTIST, audio.singer);
        metaDataBuilder.putString(MediaMetadataCompat.METADATA_KEY_GENRE, audio.name);
        metaDataBuilder.putString(MediaMetadataCompat.METADATA_KEY_TITLE, audio.name);
        metaDataBuilder.putBitmap(MediaMetadataCompat.METADATA_KEY_ALBUM_ART, audio.imageBitmap == null ? large : audio.imageBitmap);
        mediaSession.setMetadata(metaDataBuilder.build());

        int apiVersion = Build.VERSION.SDK_INT;
        // Below Android O there is no channel and no action button; the title is the singer and
        // the text is the song name.
        if (apiVersion < Build.VERSION_CODES.O) {
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context, (String) null);
            builder.setContentTitle(audio.singer.trim());
            builder.setOngoing(pause);
            builder.setContentText(audio.name.trim());
            builder.setPriority(NotificationCompat.PRIORITY_MAX);
            builder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC);
            builder.setContentIntent(pendingIntent2);
            builder.setSmallIcon(R.drawable.logo);
            notification = builder.build();
            // Both branches use foreground id 3, so each call replaces the same notification
            // rather than adding one.
            serviceRef.get().startForeground(3, notification);
        } else if (apiVersion >= Build.VERSION_CODES.O) {
            String NOTIFICATION_CHANNEL_ID = "channel_2";
            // Creating a channel whose id already exists is accepted by the platform, so this can
            // run on every call.
            NotificationChannel notificationChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, "白噪音App", NotificationManager.IMPORTANCE_LOW);
            notificationManager.createNotificationChannel(notificationChannel);

            NotificationCompat.Builder builder = new NotificationCompat.Builder(serviceRef.get(), NOTIFICATION_CHANNEL_ID);
            builder.setOngoing(pause);
            builder.setCategory("service");
            builder.setSmallIcon(R.drawable.ic_stat_image_audiotrack);
            // A null or empty singer or name falls back to a fixed placeholder label.
            builder.setContentText((audio.singer == null || audio.singer.length() == 0) ? "未知艺术家" : audio.singer.trim());
            builder.setContentTitle((audio.name == null || audio.name.length() == 0) ? "未知" : audio.name.trim());
            builder.setContentIntent(pendingIntent2);
            builder.addAction(icon, pause ? "暂停" : "播放", pendingIntent);

            Bitmap largeIcon = audio.imageBitmap == null ? large : audio.imageBitmap;
            builder.setLargeIcon(largeIcon);
            builder.setPriority(NotificationCompat.PRIORITY_MAX);
            builder.setOnlyAlertOnce(true);

            androidx.media.app.NotificationCompat.MediaStyle mediaStyle = new androidx.media.app.NotificationCompat.MediaStyle();
            mediaStyle.setMediaSession(serviceRef.get().getSessionToken());
            // Index 0 is the single pause/play action added above, kept visible in the collapsed
            // view.
            mediaStyle.setShowActionsInCompactView(0);
            Context service = serviceRef.get();
            // media button "stop" intent, used as the style's cancel intent
            mediaStyle.setCancelButtonIntent(MediaButtonReceiver.buildMediaButtonPendingIntent(service, PlaybackStateCompat.ACTION_STOP));
            builder.setStyle(mediaStyle);

            builder.setSubText("Album");
            builder.setColor(androidx.core.content.ContextCompat.getColor(serviceRef.get(), R.color.notification_bg));
            builder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC);
            notification = builder.build();
            serviceRef.get().startForeground(3, notification);
        }
    }

    /**
     * Fetches the cover asynchronously with OkHttp; on response the bytes are copied, decoded into
     * the matching song's imageBitmap, and the notification is reposted so it shows the cover.
     */
    public void loadCover(AudioInfo audio) {
        HttpLoader loader = new HttpLoader();
        // ImageDecodeHandler reads the manager and the song from this PlayerLoadCallback.
        HttpLoader.ByteCallback callback = new PlayerLoadCallback(this, audio) {
            @Override
            public void onResponse(InputStream stream) {
                try {
                    // Copies the stream into a byte array; an IOException is only printed and no
                    // notification follows.
                    byte[] byteArr = loader.clone(stream);
                    clone(byteArr);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            void clone(byte[] byteArr) {
                // Matches by equals against the current songs list; if stop emptied the list
                // meanwhile, no bitmap is stored but the notification is still posted.
                for (AudioInfo song : songs) {
                    if (song.equals(audio)) {
                        song.imageBytes = byteArr;

                        song.imageBitmap = BitmapFactory.decodeByteArray(song.imageBytes, 0, song.imageBytes.length);
                        break;
                    }
                }
                // Posted after decoding, so it carries the cover, with the current play state.
                showNotification(playing ? "play" : "pause", audio);
            }
        };
        String url = audio.backgroundImage;
        // backgroundImage is preferred and coverPath is used only when it is empty; if both are
        // empty no request is made.
        if (audio.backgroundImage.isEmpty()) url = audio.coverPath;

        if (!TextUtils.isEmpty(url) && url.length() != 0){
            OkHttpClient client = new OkHttpClient();
            Request request = new Request.Builder()
                    .url(url)
                    .get()
                    .build();
            // BytesCallback passes OkHttp's response to the loader and the PlayerLoadCallback
            // above.
            client.newCall(request).enqueue(new BytesCallback(loader, callback));
        }
    }

    //进入发呆倒计时
    public void startTimer(long duration, long timeInterval) {
        // Records the duration, then stops any previous timer so that only one countdown runs at a
        // time.
        timerDuration = duration;

        if (sleepTimer != null) {
            sleepTimer.stop();
        }
        sleepTimer = new CountDownTimerSupport(duration, timeInterval);
        // Starts the new timer directly at fixed rate with no initial delay, ticking every
        // timeInterval ms, and marks it started.
        if (sleepTimer.mTimer == null && sleepTimer.mTimerState != TimerState.START) {
            sleepTimer.mTimer = new Timer();
            sleepTimer.mTimer.scheduleAtFixedRate(sleepTimer.createTimerTask(), 0L, sleepTimer.mCountDownInterval);
            sleepTimer.mTimerState = TimerState.START;
        }
        sleepTimer.mOnCountDownTimerListener = new OnCountDownTimerListener() {
            @Override
            public void onTick(long millisLeft) {
                if (stateListener != null) {
                    TextView timeView = ((PlayerCallback) stateListener).activity.timeView;
                    // millisLeft is cast to int before dividing. Example: 3,725,000 ms gives 3725
                    // seconds and 62 minutes, so hours 1, rest minutes 2 and seconds 3725 − 3600 −
                    // 120 = 5 in the hours:minutes:seconds form; 90,000 ms gives 1 minute and 30
                    // seconds in the minutes:seconds form. Above 99 hours the text is fixed at
                    // 99:59:59.
                    int seconds = (int) millisLeft / 1000;
                    String text;
                    if (seconds <= 0) {
                        text = "00:00";
                    } else {
                        int minutes = seconds / 60;
                        if (minutes < 60) {
                            text = FileUtils.padTwoDigits(minutes) + ":" + FileUtils.padTwoDigits(seconds % 60);
                        } else {
                            int hours = minutes / 60;
                            if (hours > 99) {
                                text = "99:59:59";
                            } else {
                                int restMinutes = minutes % 60;
                                text = FileUtils.padTwoDigits(hours) + ":" + FileUtils.padTwoDigits(restMinutes) + ":"
                                        + FileUtils.padTwoDigits(seconds - hours * 3600 - restMinutes * 60);
                            }
                        }
                    }
                    timeView.setText(text);
                }
            }
        };
    }

    /**
     * Mirror of resume: pauses every player, sends message 2, and redraws the notification with
     * the play button for the first song.
     */
    public void pause() {
        playing = false;
        for (PlayerController player : players) {
            player.pause();
        }

        if (callback != null) {
            PlayServiceBinder.ResultListener resultListener = (PlayServiceBinder.ResultListener) callback;
            Message msg = resultListener.binder.handler.obtainMessage(2, null);
            resultListener.binder.handler.sendMessage(msg);
        }

        if (songs.size() != 0) {
            showNotification("pause", songs.get(0));
        }
    }

    /**
     * Returns false for a song already in the list or when eight players exist; otherwise builds a
     * controller, prepares it asynchronously and returns true. pendingResume and playing are set
     * before those checks, so a rejected call still changes them.
     */
    public boolean play(AudioInfo audio) { //播放
        pendingResume = false;
        playing = true;

        //重复判断
        if (songs.contains(audio)) {
            return false;
        }

        //最多可同时播放8首
        if (players.size() >= 8) {
            return false;
        }

        // The first track added to an empty set begins a 20-minute sleep countdown ticking every
        // second.
        if (players.size() == 0) {
            startTimer(20*60*1000L, 1000L);
        }

        loadCover(audio);

        //创建player
        PlayerController player = new PlayerController(serviceRef);
        // The controller is registered in all three collections before its MediaPlayer is set up,
        // so a song whose source fails to load still counts toward the limit of eight.
        players.add(player);
        songs.add(audio);
        this.playerBySong.put(audio, player);

        String path = audio.path;

        player.stop();
        player.mediaPlayer = new MediaPlayer();//创建一个MediaPlayer
        player.mediaPlayer.setWakeMode(player.context, PowerManager.PARTIAL_WAKE_LOCK);
        player.mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        if (!TextUtils.isEmpty(path)) {
            player.released = false;
            try {
                // Paths starting with "/" are local files, used only if the file exists; "http"
                // paths stream and report buffering; anything else is opened as an asset, whose
                // descriptor is closed once the player has been given its range.
                if (path.startsWith("/")) {
                    // 播放本地文件
                    File file = new File(path);
                    if (file.exists()) {
                        player.mediaPlayer.setDataSource(path);
                    }
                } else if (path.startsWith("http")) {
                    // 播放网络文件
                    player.mediaPlayer.setDataSource(path);
                    player.mediaPlayer.setOnBufferingUpdateListener(player);
                } else {
                    // 播放 assets 文件
                    AssetFileDescriptor assetFileDesc = player.context.getAssets().openFd(path);
                    player.mediaPlayer.setDataSource(assetFileDesc.getFileDescriptor(), assetFileDesc.getStartOffset(), assetFileDesc.getLength());
                    assetFileDesc.close();
                }
                player.mediaPlayer.setOnPreparedListener(player);
                player.mediaPlayer.setOnErrorListener(player);
                player.mediaPlayer.setOnCompletionListener(player);
                // Preparation is asynchronous; playback starts from the state listener below, not
                // here.
                player.mediaPlayer.prepareAsync();

            } catch (IllegalArgumentException |IllegalStateException |IOException e) {
                e.printStackTrace();
            }
        }

        //循环标志设置
        if (!player.released && player.mediaPlayer != null) {
            player.mediaPlayer.setLooping(true);
        }

        //播放状态回调
        player.listener = new PlayerController.PlayerCallback() {
            @Override
            public void onStateChanged(int state) {
                if (state == 5)
                {
                    serviceRef.get().wakeLock.acquire(60*60*1000L); // 60 minutes

                    player.start();
                }
                else if (state == 2 || state == 3) {
                    if (!player.released && player.mediaPlayer != null) {
                        player.mediaPlayer.setLooping(true);
                    }

                    serviceRef.get().wakeLock.acquire(60*60*1000L); // 60 minutes
                }

                if (callback != null) {
                    PlayServiceBinder.ResultListener resultListener = (PlayServiceBinder.ResultListener) callback;
                    Message msg = resultListener.binder.handler.obtainMessage(5, state);
                    resultListener.binder.handler.sendMessage(msg);
                }
            }
        };

        // Message 0 carries the newly added song to the binder handler.
        if (callback != null) {
            PlayServiceBinder.ResultListener resultListener = (PlayServiceBinder.ResultListener) callback;
            Message msg = resultListener.binder.handler.obtainMessage(0, audio);
            resultListener.binder.handler.sendMessage(msg);
        }

        showNotification("play", audio);

        return true;
    }

    /**
     * Stops every player, empties all three collections together, then sends message 1; the sleep
     * timer and the foreground notification are not touched here.
     */
    public void stop() {
        playing = false;
        for (PlayerController player : players) {
            player.stop();
        }
        players.clear();
        songs.clear();
        playerBySong.clear();

        if (callback != null) {
            PlayServiceBinder.ResultListener resultListener = (PlayServiceBinder.ResultListener) callback;
            Message msg = resultListener.binder.handler.obtainMessage(1, null);
            resultListener.binder.handler.sendMessage(msg);
        }
    }

    /**
     * Has no members and serves only as the declared type of the callback field.
     */
    public interface PlaybackCallback {

    }

    /**
     * The cover request's callback: the manager and the song that the decoded bitmap belongs to.
     */
    public abstract static class PlayerLoadCallback implements HttpLoader.ByteCallback {
        public final PlaybackManager manager;
        public final AudioInfo audioInfo;

        public PlayerLoadCallback(PlaybackManager manager, AudioInfo audioInfo) {
            this.manager = manager;
            this.audioInfo = audioInfo;
        }
    }

}
