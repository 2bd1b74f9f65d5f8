/*
 * Runs playback as a media browser service. onCreate builds the media session, the shared binder
 * and a one-hour partial wake lock, then restores the last play-history row as a pending track.
 * startPlay packs an AudioInfo into a PLAY_AUDIO intent, and onStartCommand unpacks it, stops the
 * controller, plays the track and records it in the playHistory table, which is trimmed once it
 * passes 100 rows. Other classes reach the controller through the static binder and instance, and
 * both are set only once onCreate has run.
 */
package com.garrodex.whiteNoise.service;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.IBinder;
import android.os.PowerManager;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.text.TextUtils;

import com.garrodex.whiteNoise.app.App;

import app.database.DatabaseHelper;
import app.playback.PlayServiceBinder;
import app.playback.PlayServiceListener;
import app.playback.PlaybackManager;
import whitenoise.audio.helper.AudioInfo;

import androidx.media.MediaBrowserServiceCompat;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Objects;

public class PlayService extends MediaBrowserServiceCompat {

    /**
     * Static listener list shared across the process; removeFromQueue removes one listener if it
     * is present and swallows any exception, so removing an absent listener does nothing.
     */
    public static List<PlayServiceListener> queue = new ArrayList<>();
    /**
     * Set in onCreate, so it stays null until the service has been created at least once.
     */
    public static PlayService instance;
    public PowerManager powerManager;
    public PowerManager.WakeLock wakeLock;

    public void removeFromQueue(PlayServiceListener listener)
    {
        try {
                if (queue != null) {
                    if (queue.contains(listener)) {
                        queue.remove(listener);
                    }
                }
        } catch (Exception e) {
            String s="";
            s+=e;
        }
    }
    /**
     * Created in onCreate and returned by onBind; onStartCommand dereferences binder.controller,
     * which works because Android always calls onCreate before onStartCommand.
     */
    public static PlayServiceBinder binder;
    @Override
    public IBinder onBind(Intent intent) {
        // Every bind intent gets the same PlayServiceBinder, whatever its action.
        return binder;
    }

    @Override
    public BrowserRoot onGetRoot(String clientPackageName, int clientUid, Bundle rootHints) {
        // A fixed root id with no extras accepts every client package and uid.
        return new BrowserRoot("root", null);
    }

    @Override
    public void onLoadChildren(String parentId, Result<List<MediaBrowserCompat.MediaItem>> result) {
        // Browsing always yields an empty list, so clients find no media items through the browser
        // tree.
        result.sendResult(new ArrayList<MediaBrowserCompat.MediaItem>());
    }

    public MediaSessionCompat mediaSession;
    @Override
    public void onCreate() {
        super.onCreate();

        //创建MediaSession
        mediaSession = new MediaSessionCompat(
                this,
                "PlayService",
                new ComponentName(
                        App.appContext.getPackageName(),
                        PlaybackManager.ActionReceiver.class.getName()),
                null);
        // Registering the token is what lets connected browser clients reach this session's
        // controls.
        MediaSessionCompat.Token token = mediaSession.getSessionToken();
        // Register the session token with the browser service
        setSessionToken(token);

        //创建Binder对象
        binder = new PlayServiceBinder(this);

        //记录实例
        instance = this;

        //从数据库读取
        powerManager = (PowerManager) getSystemService(POWER_SERVICE);
        wakeLock = powerManager.
                newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
                        PlayService.class.getName());
        // The timeout is 60*60*1000 = 3,600,000 ms, one hour, after which the system drops the
        // lock even if onDestroy never runs.
        wakeLock.acquire(60*60*1000L);
        DatabaseHelper helper= new DatabaseHelper(this);
        helper.onOpen(helper.getWritableDatabase());
        // database is read here through the instance but is the same static field used as
        // DatabaseHelper.database in onStartCommand.
        if (helper.database!=null)
        {
            AudioInfo audio = null;
            Cursor cursor = null;
            try {
                AudioInfo lastAudio = new AudioInfo();
                String query = "SELECT * FROM playHistory";
                cursor = helper.database.rawQuery(query, null);
                int rowCount = (int) helper.countRows("playHistory");
                // The cursor moves to its last row, which is taken as the latest play because
                // onStartCommand appends each play. With an empty table the position is -1, the
                // getInt below throws, the catch swallows it and audio stays null, so nothing is
                // restored.
                cursor.moveToPosition(rowCount - 1);

                // Column names differ from field names: title fills singer, img fills coverPath,
                // img2 fills backgroundImage and bg_video fills backgroundVideo.
                lastAudio.id = cursor.getInt(cursor.getColumnIndex("id"));
                lastAudio.name = cursor.getString(cursor.getColumnIndex("name"));
                lastAudio.singer = cursor.getString(cursor.getColumnIndex("title"));
                lastAudio.path = cursor.getString(cursor.getColumnIndex("path"));
                lastAudio.type = cursor.getString(cursor.getColumnIndex("type"));
                lastAudio.tag = cursor.getString(cursor.getColumnIndex("tag"));
                lastAudio.coverPath = cursor.getString(cursor.getColumnIndex("img"));
                lastAudio.backgroundImage = cursor.getString(cursor.getColumnIndex("img2"));
                lastAudio.backgroundVideo = cursor.getString(cursor.getColumnIndex("bg_video"));
                audio = lastAudio;
            } catch (Exception e) {

            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            // Restores the last entry as pending with pendingResume set and a "pause" notification.
            // Playback itself does not start here.
            if (audio != null) {
                binder.controller.pendingSong = audio;
                binder.controller.pendingResume = true;
                binder.controller.showNotification("pause", audio);
                binder.controller.loadCover(audio);
            }
        }
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            if (wakeLock.isHeld()) {
                wakeLock.release();
            }
        } catch (Exception e) {

        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        if (intent != null && intent.getAction() != null) {
            String action = intent.getAction();
            switch (action) {
                // Must equal the action string set in startPlay, or the intent falls through the
                // switch and is ignored.
                case "com.Yfoo.whiteNoise.PlayService.PLAY_AUDIO":
                    //开始播放
                    String name = intent.getStringExtra("name");
                    String title = intent.getStringExtra("title");
                    String path = intent.getStringExtra("path");
                    String image = intent.getStringExtra("image");
                    String image2 = intent.getStringExtra("image2");
                    String tag = intent.getStringExtra("tag");
                    String type = intent.getStringExtra("type");
                    String bg_video = intent.getStringExtra("background_video");
                    AudioInfo audio = new AudioInfo();
                    audio.name=name;
                    audio.singer=title;
                    audio.path=path;
                    audio.coverPath=image;
                    audio.backgroundImage=image2;
                    audio.tag=tag;
                    audio.type=type;
                    audio.backgroundVideo = bg_video;
                    // The current track is stopped before play is called with the new one.
                    binder.controller.stop();
                    binder.controller.play(audio);

                    String p=audio.path,n=audio.name,t=audio.singer,im=audio.coverPath,im2=audio.backgroundImage,ta=audio.tag,ty=audio.type,bg=audio.backgroundVideo;

                    //添加到数据库
                    if (!TextUtils.isEmpty(p)&&!TextUtils.isEmpty(p)) {
                        try {
                            // Deleting any row with the same path keeps each path once in the
                            // history and moves a replayed track to the end.
                            if (DatabaseHelper.isInHistory(p)) {
                                try {
                                    //删除旧的条目
                                    DatabaseHelper.database.execSQL("DELETE FROM playHistory WHERE path = ?", new Object[]{p});
                                } catch (Exception e) {
                                }
                            }

                            // Once the table holds more than 100 rows, every row sharing the
                            // oldest time is removed; for example, at 101 rows with a unique
                            // oldest time, the count drops to 100 before the insert.
                            if (DatabaseHelper.countRows("playHistory") > 100) {
                                DatabaseHelper.database.execSQL("DELETE FROM playHistory WHERE time in (select min(time) from playHistory)");
                            }

                            long historyCount = DatabaseHelper.countRows("playHistory");
                            //插入新的条目
                            try {
                                long currentTime = new java.util.Date().getTime();
                                String tableName = "playHistory";
                                // A null field is stored as "". The ten values must follow the
                                // table's column order after the id.
                                Object[] values = new Object[]{
                                        Objects.toString(n, ""), Objects.toString(t, ""), String.valueOf(p), String.valueOf(p),
                                        Objects.toString(ty, ""), Objects.toString(ta, ""), Objects.toString(im, ""),
                                        Objects.toString(im2, ""), Objects.toString(bg, ""), String.valueOf(currentTime)};
                                // The id slot is null so SQLite assigns it, and the path fills two
                                // consecutive columns; any failure here is swallowed, so playback
                                // still goes ahead without a history row.
                                DatabaseHelper.database.execSQL("INSERT INTO " + tableName + " VALUES (null,?,?,?,?,?,?,?,?,?,?)", values);

                            } catch (Exception e) {
                            }
                        } catch (Exception e) {
                        }
                    }


                    String s="";
                    s=audio.toString();

                break;
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Any exception, including a null audio, is swallowed, so a failed start leaves no trace for
     * the caller.
     */
    public static void startPlay(Context context, AudioInfo audio) {
        try {
            Intent intent = new Intent(context, PlayService.class);
            intent.setAction("com.Yfoo.whiteNoise.PlayService.PLAY_AUDIO");
            //加载信息
            intent.putExtra("name", audio.name);
            intent.putExtra("title", audio.singer);
            intent.putExtra("path", audio.path);
            intent.putExtra("image", audio.coverPath);
            intent.putExtra("image2", audio.backgroundImage);
            intent.putExtra("tag", audio.tag);
            intent.putExtra("type", audio.type);
            intent.putExtra("background_video", audio.backgroundVideo);
            String s = audio.toString();
            //开始后台服务
            context.startService(intent);
        } catch (Exception e) {

        }
    }
}
