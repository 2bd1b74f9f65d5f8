/*
 * Shows a full-screen player for the audio items held by the PlayService's PlaybackManager.
 * onCreate builds the window, list, dialogs and video view, then binds to the service.
 * playbackController only gets a value in onServiceConnected, so applyAudioItem and every callback
 * that reads the controller depend on that connection having happened first. Once connected, the
 * item at DEFAULT_INDEX sets the title, background image and optional background video, and the
 * dialogs receive weak references to the binder and controller. The horizontal list gets an "add"
 * entry followed by the controller's songs; later service callbacks swap the visuals and the
 * play/pause label.
 */
package com.garrodex.whiteNoise.activity;

import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.lxj.xpopup.core.AttachPopupView;
import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.core.BottomPopupView;
import com.lxj.xpopup.core.CenterPopupView;
import com.lxj.xpopup.core.ImageViewerPopupView;
import com.lxj.xpopup.core.PopupInfo;
import com.lxj.xpopup.core.PositionPopupView;
import com.garrodex.whiteNoise.R;
import com.garrodex.whiteNoise.app.App;
import com.garrodex.whiteNoise.service.PlayService;
import com.garrodex.whiteNoise.util.TimerSelectDialog;
import com.garrodex.whiteNoise.util.WhiteNoiseEditDialog;
import com.garrodex.whiteNoise.widget.SlideBackLayout;
import com.garrodex.whiteNoise.widget.timerView.RippleWrapper;
import com.garrodex.whiteNoise.widget.timerView.TickProgressBar;

import app.adapter.AudioListAdapter;
import whitenoise.audio.helper.AudioInfo;
import whitenoise.audio.helper.ViewFader;
import app.playback.PlayServiceListener;
import app.playback.PlaybackManager;
import app.listener.EditDialogListener;
import app.listener.HidePlayerHintTask;
import app.listener.PlayPauseClick;
import app.listener.PlayerBaseActivity;
import app.listener.PlayerCallback;
import app.listener.PlayerItemClick;
import app.listener.VideoCompletionListener;
import app.listener.VideoInfoListener;
import app.listener.VideoPreparedListener;

import java.lang.ref.WeakReference;

public class PlayerActivity extends PlayerBaseActivity {

    /**
     * Index of the item shown on connect and on every song change; onSongChanged uses it instead
     * of its own argument.
     */
    public static final int DEFAULT_INDEX = 0;
    public WhiteNoiseEditDialog editDialog;
    public PlayServiceListener playerListener;
    public PlaybackManager playbackController;
    public AudioListAdapter playAdapter;
    public RecyclerView recyclerView;//底部播放列表
    public ImageView backgroundImage;
    public TextView playOrPauseView;
    public TextView timeView;
    public RippleWrapper rippleWrapper;//白噪音播放动画
    public TextView titleView;
    public VideoView videoView;
    public TimerSelectDialog timerDialog;
    /**
     * One fader shared by every applyAudioItem call to fade the background image in.
     */
    public final ViewFader viewFader = new ViewFader();

    /**
     * Fills the screen from one item: the title text, then the background image loaded by Glide
     * from its bitmap, with home_bg on error. An item with a non-empty backgroundVideo also starts
     * that video in videoView; in both cases the image fades in over 2000 ms. Last, it installs a
     * fresh PlayerCallback as the controller's state listener, so activity.playbackController must
     * already be set or this throws.
     */
    public static void applyAudioItem(PlayerActivity activity, AudioInfo song) {
        DiskCacheStrategy options = DiskCacheStrategy.ALL;
        activity.titleView.setText(song.name);

        if (!TextUtils.isEmpty(song.backgroundVideo)) {//视频不为空，说明是视频类
            //如果是视频就用图片做背景，视频播放前的第一帧
            Glide.with(App.appContext).load(song.imageBitmap).error(R.drawable.home_bg).diskCacheStrategy(options).into(activity.backgroundImage);
            activity.videoView.setVideoPath(song.backgroundVideo);
            activity.videoView.requestFocus();
            activity.videoView.start();
            activity.viewFader.fadeIn(activity.backgroundImage, 2000);
        } else {
            //如果是图片就用图片做背景
            Glide.with(App.appContext).load(song.imageBitmap).error(R.drawable.home_bg).diskCacheStrategy(options).into(activity.backgroundImage);
            activity.viewFader.fadeIn(activity.backgroundImage, 2000);
        }
        activity.playbackController.stateListener = new PlayerCallback(activity);//把动画给管理类
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //初始化Window为透明状态
        Window window = getWindow();
        // navHeight stays 0 without a navigation bar, so the bottom margin below is then zero.
        int navHeight = 0;
        int top = 1;
        // With a navigation bar, only the status bar becomes see-through and the layout extends
        // under it; the navigation bar keeps its own colour. Without one, the layout also extends
        // under the navigation area and both bars become transparent.
        if (hasNavigationBar()) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            int flagFullScreen = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            window.getDecorView().setSystemUiVisibility(flagFullScreen);
        } else {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }
        // This flag must be set for setStatusBarColor and setNavigationBarColor to take effect.
        window.addFlags(android.view.WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
        if (!hasNavigationBar()) {
            window.setNavigationBarColor(Color.TRANSPARENT);
        }
        // Entry animation; finish() plays the matching slide-down on exit.
        overridePendingTransition(R.anim.fragment_slide_up, R.anim.not_anim);
        if (hasNavigationBar()) {
            // Height of the system navigation bar, read from the platform's own dimension resource
            // and used as the content's bottom margin.
            navHeight = getResources().getDimensionPixelSize(getResources().getIdentifier("navigation_bar_height", "dimen", "android"));
        }
        RelativeLayout.LayoutParams params;
        params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        params.setMargins(RelativeLayout.LayoutParams.MATCH_PARENT, 0, RelativeLayout.LayoutParams.MATCH_PARENT, navHeight);
        params.addRule(RelativeLayout.BELOW, top);

        View view = View.inflate(this, R.layout.activity_player, null);
        setContentView(view, params);

        //把根布局从decorView中取出，包进可下滑关闭的布局
        SlideBackLayout layout = new SlideBackLayout(this, view);
        // Reparents the window. The decor view's first child, which holds the content just set,
        // moves into the SlideBackLayout, and the layout takes its place in the decor view, so the
        // whole screen can be dragged. This must follow setContentView so that child already holds
        // the inflated content.
        slideBackLayout = layout;
        ViewGroup decorView = (ViewGroup) layout.activity.getWindow().getDecorView();
        layout.decorView = decorView;
        View childAt = decorView.getChildAt(0);
        layout.myRootView = childAt;
        layout.decorView.removeView(childAt);
        layout.addView(layout.myRootView);
        layout.decorView.addView(layout);
        DisplayMetrics metrics = new DisplayMetrics();
        layout.activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int heightPixels = metrics.heightPixels;
        // Drag limits come from the screen height: for 2000 px, maxOffset is 2200 and
        // closeThreshold is 2000 times closeRatio.
        layout.maxOffset = (int) (heightPixels * 1.1);
        layout.closeThreshold = heightPixels * layout.closeRatio;

        recyclerView = findViewById(R.id.recycler_view);
        playAdapter = new AudioListAdapter(this);//创建了列表
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(App.appContext);
        linearLayoutManager.setOrientation(RecyclerView.HORIZONTAL);//方向
        recyclerView.setAdapter(playAdapter);//设置列表适配器
        recyclerView.setLayoutManager(linearLayoutManager);//设置管理器

        //初始化WhiteNoiseEditDialog
        editDialog = new WhiteNoiseEditDialog(this);//设置创建对象为当前的Activity
        WhiteNoiseEditDialog.callback = new EditDialogListener(this);

        //在第一位创建一个添加按钮
        AudioInfo songItem = new AudioInfo();//列表中每一个item对象
        // Placeholder entry with the add icon, added before any songs; onSongChanged rebuilds the
        // list in the same order.
        songItem.name = "添加";
        songItem.albumId = R.drawable.ic_white_audio_add;
        playAdapter.addItem(songItem);
        playAdapter.setOnItemClickListener(new PlayerItemClick(this));
        playOrPauseView = findViewById(R.id.tv_play_or_pause);//播放暂停按钮
        playOrPauseView.setOnClickListener(new PlayPauseClick(this));
        videoView = findViewById(R.id.video_view);//创建了视频对象
        // The video starts fully transparent.
        videoView.setAlpha(0f);
        videoView.setOnPreparedListener(new VideoPreparedListener(this));//视频播放准备完成时调用
        videoView.setOnCompletionListener(new VideoCompletionListener(this));//视频播放结束调用
        videoView.setOnInfoListener(new VideoInfoListener(this));//视频播放信息调用

        timeView = findViewById(R.id.tv_time);
        rippleWrapper = findViewById(R.id.ripple_wrapper);
        rippleWrapper.startRipple();

        titleView = findViewById(R.id.tv_title);

        TickProgressBar tickProgressBar = findViewById(R.id.tick_progress_bar);
        // The ring starts full: progress 100 of a maximum of 100.
        tickProgressBar.setMaxProgress(100);
        tickProgressBar.setProgress(100);

        backgroundImage = findViewById(R.id.img_bg);
        timerDialog = new TimerSelectDialog(this);//创建了定时器选择对话框
        startPlayService();
        playerListener = new PlayServiceListener() {
            @Override
            public void onServiceConnected(ComponentName className, IBinder service) {
                // This is the first point where playbackController is non-null; everything below
                // in this listener relies on it.
                playbackController = playBinder.controller;
                // An empty song list leaves the screen as onCreate built it.
                if (!playbackController.songs.isEmpty()) {
                    applyAudioItem(PlayerActivity.this, playbackController.songs.get(DEFAULT_INDEX));
                }
                // When pendingResume is set, pendingSong is applied after the first item, so its
                // title, image and video replace those just shown, and the label reads "播放"
                // instead of "暂停".
                if (PlaybackManager.pendingResume) {
                    applyAudioItem(PlayerActivity.this, PlaybackManager.pendingSong);
                    playOrPauseView.setText("播放");
                } else playOrPauseView.setText("暂停");

                // The dialogs hold these through WeakReference, so they do not keep the binder or
                // controller alive on their own.
                editDialog.ownerRef = new WeakReference<>(playBinder);//设置Dialog的管理者
                timerDialog.managerRef = new WeakReference<>(playbackController);
                playAdapter.setSongs(playbackController.songs);//设置列表内容
            }

            @Override
            public void onServiceDisconnected(ComponentName className) {
            }

            @Override
            public void onPrepared() {
            }

            @Override
            public void onSongChanged(AudioInfo song) {
                // Ignores the song argument and shows the first item of the controller's list.
                applyAudioItem(PlayerActivity.this, playbackController.songs.get(DEFAULT_INDEX));
                timerDialog.managerRef = new WeakReference<>(playbackController);
                // Empties the whole list, re-adds the add entry, then sets the new songs so the
                // add entry comes before them; notifyDataSetChanged redraws it.
                playAdapter.removeAllItems();//播放的歌曲改变就把当前列表内容清空
                AudioInfo songItem = new AudioInfo();
                songItem.name = "添加";
                songItem.albumId = R.drawable.ic_white_audio_add;
                playAdapter.addItem(songItem);
                playAdapter.setSongs(playbackController.songs);
                playAdapter.notifyDataSetChanged();
                playOrPauseView.setText("暂停");
            }

            @Override
            public void onStarted() {
                playOrPauseView.setText("暂停");
            }

            @Override
            public void onPaused() {
                playOrPauseView.setText("播放");
            }

            @Override
            public void onSongUpdated(AudioInfo song) {
                // Only the background image changes here, with logo1 rather than home_bg as the
                // error image.
                Bitmap bitmap = song.imageBitmap;
                Glide.with(App.appContext).load(bitmap).error(R.drawable.logo1).diskCacheStrategy(DiskCacheStrategy.ALL).into(backgroundImage);
            }

            @Override
            public void onProgressChanged(int playbackState) {
                // Comments are refreshed only for playback states 2, 3, 4 and 8; any other value,
                // or a null dialog, does nothing.
                if (editDialog == null) return;
                switch (playbackState) {
                    case 2:
                        editDialog.refreshComments();
                        break;
                    case 4:
                        editDialog.refreshComments();
                        break;
                    case 3:
                        editDialog.refreshComments();
                        break;
                    case 8:
                        editDialog.refreshComments();
                        break;
                }
            }
        };
        // BIND_AUTO_CREATE creates the service if it is not running; playerListener is called once
        // the connection is made.
        serviceConnection = new PlayServiceConnection(playerListener);
        bindService(new Intent(this, PlayService.class), serviceConnection, BIND_AUTO_CREATE);
        // HidePlayerHintTask runs on its own thread rather than the main thread.
        new Thread(new HidePlayerHintTask(this)).start(); //隐藏音频列表
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Any exception from removeFromQueue, for example when playService was never set, is
        // swallowed so destruction completes.
        try {
            playService.removeFromQueue(playerListener);
        } catch (Exception e) {
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The background video is paused here and restarted in onResume, so it only plays while
        // the screen is in front.
        if (videoView != null) {
            videoView.pause();
        }
    }

    /**
     * 当activity进行栈顶时，回调这个方法，所以应该用start()
     */
    @Override
    public void onResume() {
        super.onResume();
        if (videoView != null) {
            videoView.start();
        }
    }

    /**
     * 混音弹窗的歌单加载完成：关闭加载提示
     */
    public void refresh() {
        dismissLoading();
    }

    public void showView(@Nullable View view) {//点击播放界面的列表
        // Only an INVISIBLE list is shown again and its hide task restarted; a VISIBLE or GONE
        // list is left as it is.
        if (recyclerView.getVisibility() == View.INVISIBLE) {
            recyclerView.setVisibility(View.VISIBLE);
            new Thread(new HidePlayerHintTask(this)).start();
        }
    }

    /**
     * 打开定时器
     */
    public void timer(@Nullable View view) {
        // Fresh popup settings are built on every call and attached to the timer dialog's popup
        // before it is shown.
        PopupInfo popupInfo = new PopupInfo();
        //可以控制弹窗显示的特性
        popupInfo.d = false;
        popupInfo.e = true;
        popupInfo.g = true;
        popupInfo.f = false;
        // timerDialog.popup must be non-null here, or the lines below throw.
        BasePopupView popupView = timerDialog.popup;
        if (!(popupView instanceof CenterPopupView) &&
                !(popupView instanceof BottomPopupView) &&
                !(popupView instanceof AttachPopupView) &&
                !(popupView instanceof ImageViewerPopupView)) {
            boolean isPositionPopup = popupView instanceof PositionPopupView;
        }
        popupView.popupInfo = popupInfo;
        popupView.show();

    }

    /**
     * 打开播放列表
     */
    public void openPlayList(@Nullable View view) {

    }

    /**
     * 播放/暂停
     */
    public void playOrPause(@Nullable View view) {
    }

    /**
     * 关闭窗口
     */
    public void finish(@Nullable View view) {
        finish();
    }

    @Override
    public void finish() {
        // The exit animation is set after super.finish so the slide-down replaces the default
        // transition; finish(View) ends up here as well.
        super.finish();
        overridePendingTransition(R.anim.not_anim, R.anim.fragment_slide_down);
    }

}
