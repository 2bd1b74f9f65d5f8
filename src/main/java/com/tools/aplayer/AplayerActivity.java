/*
 * Full-screen video player screen that opens a URL from its launching intent in an APlayerAndroid
 * instance and draws the picture on a SurfaceView. A background poller reads position and duration
 * every 500 ms and posts them to ProgressHandler, which updates the time labels and seek bar on
 * the main thread. Touch drags are sorted into seek, brightness or volume gestures, and a tap
 * shows or hides the controls. The lock button disables gestures and hides the controls. The
 * lifecycle methods pause and resume playback with the activity, and on destroy the playback
 * position is saved under the URL's hash.
 */
package com.tools.aplayer;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.aplayer.APlayerAndroid;
import com.melvinor.lib_screen.TpUtil.TpDialog;
import com.garrodex.whiteNoise.R;

import app.player.BufferListener;
import app.player.OpenCompleteListener;
import app.player.PlayCompleteListener;
import app.player.PlayStateListener;
import app.player.SeekListener;

import app.data.db.DbHolder;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;

public class AplayerActivity extends Activity implements View.OnClickListener {
    public APlayerAndroid player = null;
    public TextView loadingView = null;
    /**
     * Set up in onCreate as a ProgressHandler; the poller thread posts its readings here so that
     * view updates run on the main thread.
     */
    public Handler progressHandler;
    /**
     * Loop flag read by ProgressPoller. Clearing it ends the thread after that thread's current
     * sleep.
     */
    public boolean threadIsRunning = false;
    /**
     * Set by onPause when it paused playback in state 4 or 5, so that onResume resumes only a
     * player the activity itself paused.
     */
    public boolean mPlayWhenReady = false;
    /**
     * While true, the poller sends no progress messages, so the seek bar is not overwritten during
     * that time.
     */
    public boolean mSeeking = false;
    public Thread progressThread = null;
    public SurfaceView surfaceView;
    public ImageView playButton, playLargeButton, lockButton, rotateButton, moreButton;
    public SeekBar seekBar;
    public TextView positionText, durationText, titleText, infoText;
    public LinearLayout headerBar, controlBar;
    /**
     * When true, drag gestures are ignored and a tap toggles only the lock button.
     */
    public boolean locked = false;
    public String url = "";
    /**
     * Read from the intent in onCreate and kept here; nothing in this class uses it after that.
     */
    public String loadingText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aplayer);
        // Starts in portrait; the rotate button switches between portrait and sensor landscape.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        View decorView = getWindow().getDecorView();
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);

        // Views, listeners and the player are built only when no player exists yet. The
        // intent-driven opening below runs every time.
        if (player == null) {
            surfaceView = findViewById(R.id.holderView);
            headerBar = findViewById(R.id.header_bar);
            controlBar = findViewById(R.id.ctrl_bar);
            playButton = findViewById(R.id.v_play);
            playLargeButton = findViewById(R.id.v_play_large);
            playLargeButton.setOnClickListener(this);
            playButton.setOnClickListener(this);
            findViewById(R.id.v_back).setOnClickListener(this);
            rotateButton = findViewById(R.id.v_rotate);
            rotateButton.setOnClickListener(this);
            lockButton = findViewById(R.id.v_player_lock);
            lockButton.setOnClickListener(this);
            ProgressBar progressBar = findViewById(R.id.loading);
            loadingView = findViewById(R.id.loading_text);
            moreButton = findViewById(R.id.img_more);
            moreButton.setOnClickListener(this);
            DisplayMetrics dm = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(dm);
            // Pixel size of the screen, used in onTouchEvent to scale drag distances into
            // percentages and to find the left and right quarters.
            screenWidth = dm.widthPixels;
            screenHeight = dm.heightPixels;
            audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            if (audioManager != null) {
                // Volume is kept at six times the stream's step count so a drag can change it in
                // finer units. For example, a stream maximum of 15 gives maxVolume 90.
                maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC) * 6;
            }
            // Fallback if the brightness setting is missing. startVolume is still 0 at this point,
            // so brightness then starts at 0.
            float rate = startVolume * 6;
            try {
                int nSysBrightness = Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
                // System brightness (0–255) becomes a 0–1 rate, so 128 gives about 0.502 and a
                // starting brightness of 50 on the 0–100 scale.
                rate = nSysBrightness * 1.0f / 255;
            } catch (Settings.SettingNotFoundException e) {
                e.printStackTrace();
            }
            brightness = brightnessBase = (int) (rate * 100);
            seekBar = findViewById(R.id.seekbar);
            positionText = findViewById(R.id.tv_position);
            durationText = findViewById(R.id.tv_duration);
            infoText = findViewById(R.id.tv_info);
            titleText = findViewById(R.id.v_title);

            player = new APlayerAndroid();
            player.setView(surfaceView);
            player.setOnOpenCompleteListener(new OpenCompleteListener(this));
            player.setOnPlayCompleteListener(new PlayCompleteListener(this));
            player.setOnBufferListener(new BufferListener(this));
            player.setOnPlayStateChangeListener(new PlayStateListener(this));
            seekBar.setOnSeekBarChangeListener(new SeekListener(this));
            progressHandler = new ProgressHandler(this);
        }
        titleText.setText(getIntent().getStringExtra("title"));
        url = getIntent().getStringExtra("url");
        String cookie = getIntent().getStringExtra("cookie");
        if (cookie != null) {
            // 1105: cookie config for the player's HTTP requests
            player.setConfig(1105, cookie);
        }
        loadingText = getIntent().getStringExtra("loadingText");
        // Opening starts asynchronously. The listeners registered above are handed this activity
        // so they can react when opening, buffering and playback events arrive.
        player.open(url);
        // The shared database is opened once per process: make sure player.db exists in DbHolder's
        // directory, open it, then create the Player table holding a URL and position per row.
        if (DbHolder.database == null) {
            File file = new File(DbHolder.directory(AplayerActivity.this) + "/player.db");
            if (!file.exists()) {
                try {
                    file.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (new File(DbHolder.directory(AplayerActivity.this) + "/player.db").exists()) {
                DbHolder.database = openOrCreateDatabase(DbHolder.directory(AplayerActivity.this) + "/player.db", MODE_PRIVATE, null);
            }
            if (DbHolder.database != null) {
                DbHolder.database.execSQL("CREATE TABLE IF NOT EXISTS Player ( id integer PRIMARY KEY,Url text,Position integer)");
            }
        }
    }

    @Override
    public void onDestroy() {
        try {
            if (url != null) {
                // The position is stored under the URL's hashCode as a string, so the same URL
                // always maps to the same key. Closing and destroying follow inside the same try,
                // so a failure here skips them.
                DbHolder.savePosition(url.hashCode() + "", player.getPosition());
            }
            player.close();
            player.destroy();
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        int state = player.getState();
        // Only player states 4 and 5 are paused here; in any other state the player is left alone
        // and will not be resumed.
        if (5 == state || 4 == state) {
            player.pause();
            mPlayWhenReady = true;
        }
        stopPolling();
        super.onPause();
    }

    @Override
    public void onResume() {
        if (mPlayWhenReady) {
            player.play();
            mPlayWhenReady = false;
        }
        // Polling runs only while the activity is in the foreground; onPause stops it.
        startPolling();
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    public final void startPolling() {
        // A thread is started only if none is referenced, so repeated resumes without a pause do
        // not start a second poller.
        if (progressThread == null) {
            threadIsRunning = true;
            progressThread = new Thread(new ProgressPoller());
            progressThread.start();
        }
    }

    public final void stopPolling() {
        threadIsRunning = false;
        // The thread is not interrupted. It sees the cleared flag when it next checks the loop
        // condition, up to 500 ms later.
        progressThread = null;
    }

    /**
     * Loops on its own thread, sending one message (what = 1, arg1 = position in seconds, arg2 =
     * duration in seconds) every 500 ms unless a seek is in progress.
     */
    public class ProgressPoller implements Runnable {
        @Override
        public void run() {
            while (threadIsRunning) {
                if (!mSeeking) {
                    int progress = 0;
                    int duration = 0;
                    if (player != null) {
                        progress = player.getPosition();
                        duration = player.getDuration();
                    }
                    // Player values are in milliseconds and are divided by 1000 here; formatTime
                    // and the seek bar work in whole seconds.
                    progressHandler.sendMessage(progressHandler.obtainMessage(1, progress / 1000, duration / 1000));
                }
                try {
                    Thread.sleep(500);
                } catch (InterruptedException ex) {
                    ex.toString();
                }
            }
        }
    }

    /**
     * Formats seconds as mm:ss, or as hh:mm:ss when there is at least one hour. For example, 3725
     * gives hours 1, minutes 2, seconds 5, shown as "01:02:05", and 125 gives "02:05".
     */
    public static String formatTime(int seconds) {
        int mins = seconds % 3600 / 60;
        int secs = seconds % 60;
        int hours = seconds / 3600;
        if (hours != 0) {
            return String.format("%02d:%02d:%02d", hours, mins, secs);
        }
        return String.format("%02d:%02d", mins, secs);
    }

    /**
     * Static, and holds the activity only through a WeakReference, so queued messages do not keep
     * a finished activity in memory.
     */
    public static class ProgressHandler extends Handler {
        public WeakReference<AplayerActivity> activityRef;

        public ProgressHandler(AplayerActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            AplayerActivity activity = activityRef.get();
            switch (msg.what) {
                case 1: {
                    activity.durationText.setText(formatTime(msg.arg2));
                    activity.positionText.setText(formatTime(msg.arg1));

                    // The bar's maximum and progress are set only once the position is past zero.
                    // Before that, the bar is held at 0 while the labels still update.
                    if (msg.arg1 > 0 && msg.arg2 >= 0) {
                        activity.seekBar.setMax(msg.arg2);
                        activity.seekBar.setProgress(msg.arg1);
                    } else {
                        activity.seekBar.setProgress(0);
                    }
                    break;
                }
                default: {
                    break;
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Each button is told apart by its view id. The play button pauses when the player reports
        // state 4 and otherwise plays, switching its icon to match.
        if (v.getId() == R.id.v_play) {
            if (null == player) {
                return;
            }

            int state = player.getState();
            if (4 == state) {
                playButton.setImageResource(R.drawable.v_play_arrow);
                player.pause();
            } else {
                playButton.setImageResource(R.drawable.v_play_pause);
                player.play();
            }
        } else if (v.getId() == R.id.v_back) {
            finish();
        } else if (v.getId() == R.id.v_rotate) {
            Configuration lConfig = getResources().getConfiguration();
            // Toggles between the two orientations. The sensor landscape option lets either
            // landscape side be used.
            if (lConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            } else if (lConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        } else if (v.getId() == R.id.v_player_lock) {
            // Locking hides every control, including the lock button itself. Unlocking shows them
            // all again.
            if (locked) {
                lockButton.setImageResource(R.drawable.v_player_unlocked);
                locked = false;
                showControls();
            } else {
                locked = true;
                hideControls();
                lockButton.setImageResource(R.drawable.v_player_locked);
            }
        } else if (v.getId() == R.id.v_play_large) {
            player.play();
        } else if (v.getId() == R.id.img_more) {
            try {
                // The dialog gets the title twice, the URL, a fixed resolution string and the
                // current duration label. Any exception while building or showing it is ignored.
                TpDialog dialog = new TpDialog(AplayerActivity.this, titleText.getText().toString(), titleText.getText().toString(), url, "1280 x 800", durationText.getText().toString());
                dialog.show();
            } catch (Exception ignored) {
            }
        }
    }

    // 手势运行的模式 1-无 2-进度 3-亮度 4-音量
    public int gestureMode;
    /**
     * Brightness on a 0–100 scale. brightnessBase is the value a new drag starts from, and
     * brightness is the live value during the drag.
     */
    public int brightnessBase = 0;
    public int brightness = 0;
    public int screenWidth = 0;
    public int screenHeight = 0;
    /**
     * Touch coordinates from ACTION_DOWN. Distances from touchDownX and touchDownY pick the
     * gesture, and touchStartY is the origin for brightness and volume changes.
     */
    public float touchDownX = 0, touchDownY = 0, touchStartY = 0;
    public int startPosition = 0, durationSeconds = 0;
    /**
     * Target position in seconds, computed during a horizontal drag and applied only when the
     * finger lifts.
     */
    public int seekTarget;
    /**
     * Volume values are in sixths of a stream step (see maxVolume). volumeBase is read again from
     * the system on every touch down.
     */
    public int startVolume = 0, volumeBase = 0, volume = 0, maxVolume = 0;
    public AudioManager audioManager;

    /**
     * Always returns true so the activity keeps getting the MOVE and UP events that follow a DOWN.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        final float x = event.getX(), y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                durationSeconds = (int) player.getDuration() / 1000;
                startPosition = (int) player.getPosition() / 1000;
                touchDownX = x;
                touchDownY = y;
                // Each touch starts undecided (mode 1) until a move crosses the 50 px threshold.
                gestureMode = 1;

                startVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                volumeBase = startVolume * 6;

                try {
                    Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
                } catch (Settings.SettingNotFoundException e) {
                    e.printStackTrace();
                }
                touchStartY = y;
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                if (locked) {
                    break;
                }
                float disX = Math.abs(x - touchDownX);
                float disY = Math.abs(y - touchDownY);
                // The gesture is chosen once per touch. A mostly horizontal move of more than 50
                // px means seek. A vertical move starting in the left quarter means brightness,
                // and one in the right quarter means volume. A vertical move in the middle half
                // stays mode 1.
                if (gestureMode == 1) {
                    if (disX > 50 && disY < 50) {
                        gestureMode = 2;
                    }
                    if (disX < 50 && disY > 50 && touchDownX < screenWidth * 0.25) {
                        gestureMode = 3;
                    }
                    if (disX < 50 && disY > 50 && touchDownX > screenWidth * 0.75) {
                        gestureMode = 4;
                    }
                }

                switch (gestureMode) {
                    case 2: {
                        float rate = (x - touchDownX) / screenWidth;
                        // A full screen-width drag moves 30% of the duration. For example, with
                        // 600 s duration and a start at 100 s, dragging the whole width right
                        // gives 100 + 180 = 280 s. The result is then clamped to 0..duration.
                        seekTarget = (int) (float) (rate * durationSeconds * 0.3 + startPosition);
                        if (seekTarget < 0) {
                            seekTarget = 0;
                        }
                        if (seekTarget > durationSeconds) {
                            seekTarget = durationSeconds;
                        }
                        infoText.setVisibility(View.VISIBLE);
                        infoText.setText(formatTime(seekTarget) + "/" + formatTime(durationSeconds));
                        break;
                    }
                    case 3: {
                        // Moving up raises brightness. On a 2000 px screen, a drag down of 500 px
                        // from base 50 subtracts 25, giving 25.
                        brightness = brightnessBase - (int) ((y - touchStartY) * 100 / screenHeight);
                        if (brightness > 100) {
                            brightness = 100;
                        }
                        if (brightness < 7) {
                            brightness = 7;
                        }
                        infoText.setVisibility(View.VISIBLE);
                        // Brightness is kept between 7 and 100, and the label rescales that range
                        // to 0–100%. So 7 shows 0%, 100 shows 100%, and 50 shows 46%.
                        infoText.setText("亮度：" + (brightness - 7) * 100 / 93 + "%");
                        brightness = brightness < 0 ? 0 : brightness;
                        brightness = brightness > 100 ? 100 : brightness;
                        WindowManager.LayoutParams lp = getWindow().getAttributes();
                        // Only this window's brightness is changed, as a 0–1 fraction; the system
                        // setting is not written.
                        lp.screenBrightness = brightness * 1.0f / 100;
                        getWindow().setAttributes(lp);
                        break;
                    }
                    case 4: {
                        // Moving up raises volume by the same percentage-of-height rule as
                        // brightness, then the value is clamped to 0..maxVolume.
                        volume = volumeBase - (int) ((y - touchStartY) * 100 / screenHeight);
                        if (volume > maxVolume) {
                            volume = maxVolume;
                        }
                        if (volume < 0) {
                            volume = 0;
                        }
                        infoText.setVisibility(View.VISIBLE);
                        infoText.setText("音量：" + volume * 100 / maxVolume + "%");
                        // Divided by 6 to get back to real stream steps. Integer division means,
                        // for example, volume 47 sets step 7.
                        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume / 6, 0);
                        break;
                    }
                }
                break;
            }
            case MotionEvent.ACTION_UP: {
                // The end of a gesture is handled after 100 ms, which also hides the on-screen
                // info text.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        infoText.setVisibility(View.GONE);
                        switch (gestureMode) {
                            default: {
                                // A tap (mode 1) while locked shows or hides only the lock button.
                                // When unlocked, it shows the controls if the header is hidden,
                                // and otherwise re-applies immersive mode and hides them.
                                if (locked) {
                                    if (lockButton.getVisibility() == View.VISIBLE) {
                                        lockButton.startAnimation(AnimationUtils.loadAnimation(AplayerActivity.this, R.anim.anim_left_out));
                                        lockButton.setVisibility(View.GONE);
                                    } else {
                                        lockButton.setVisibility(View.VISIBLE);
                                        lockButton.startAnimation(AnimationUtils.loadAnimation(AplayerActivity.this, R.anim.anim_left_in));
                                    }
                                } else {
                                    if (headerBar.getVisibility() == View.GONE) {
                                        showControls();
                                    } else {
                                        View decorView = getWindow().getDecorView();
                                        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                                                | View.SYSTEM_UI_FLAG_FULLSCREEN
                                                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
                                        hideControls();
                                    }
                                }
                                break;
                            }
                            case 2: {
                                if (!locked) {
                                    // The seek is applied only when the player reports a duration
                                    // above 5. seekTarget is in seconds and goes back to
                                    // milliseconds for setPosition.
                                    if (player.getDuration() > 5) {
                                        player.setPosition(seekTarget * 1000);
                                    }
                                    break;
                                }
                                brightnessBase = brightness;
                                break;
                            }
                            case 3:
                                // The final brightness becomes the base for the next drag. Volume
                                // needs no such step because its base is read from the system on
                                // each touch down.
                                brightnessBase = brightness;
                                break;
                            case 4:
                                break;
                        }
                    }
                }, 100);
            }
            default:
                break;
        }
        return true;
    }

    /**
     * Hides the header, control bar, lock and rotate buttons with slide-out animations. The rotate
     * button reuses the control bar's bottom-out animation.
     */
    public final void hideControls() {
        headerBar.startAnimation(AnimationUtils.loadAnimation(AplayerActivity.this, R.anim.anim_top_out));
        headerBar.setVisibility(View.GONE);

        Animation anim = AnimationUtils.loadAnimation(AplayerActivity.this, R.anim.anim_bottom_out);
        controlBar.startAnimation(anim);
        controlBar.setVisibility(View.GONE);

        lockButton.startAnimation(AnimationUtils.loadAnimation(AplayerActivity.this, R.anim.anim_left_out));
        lockButton.setVisibility(View.GONE);

        rotateButton.startAnimation(anim);
        rotateButton.setVisibility(View.GONE);
    }

    /**
     * Mirror of hideControls: each view is made visible first and then animated in, with the
     * rotate button sharing the control bar's bottom-in animation.
     */
    public final void showControls() {
        headerBar.setVisibility(View.VISIBLE);
        headerBar.startAnimation(AnimationUtils.loadAnimation(AplayerActivity.this, R.anim.anim_top_in));

        controlBar.setVisibility(View.VISIBLE);
        Animation anim = AnimationUtils.loadAnimation(AplayerActivity.this, R.anim.anim_bottom_in);
        controlBar.startAnimation(anim);

        lockButton.setVisibility(View.VISIBLE);
        lockButton.startAnimation(AnimationUtils.loadAnimation(AplayerActivity.this, R.anim.anim_left_in));

        rotateButton.setVisibility(View.VISIBLE);
        rotateButton.startAnimation(anim);
    }

    public static Handler uiHandler;

}
