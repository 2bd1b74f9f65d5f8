/*
 * Main screen that swaps a home fragment and a me fragment inside R.id.nav_host_fragment and
 * restyles the bottom tab bar and status bar to match the chosen tab. onCreate adds homeFragment
 * and records it in currentFragment, and showFragment relies on that to hide the old tab and then
 * show or add the new one. It also starts and binds PlayService through a PlayServiceListener
 * whose song callbacks redraw the cover image and refresh meFragment's recent list. Last, it
 * checks connectivity and either shows a blocking dialog or starts a background thread that
 * fetches or initialises the server domain.
 */
package com.garrodex.whiteNoise.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.IBinder;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.garrodex.whiteNoise.R;
import com.garrodex.whiteNoise.fragment.HomeFragment;
import com.garrodex.whiteNoise.fragment.MeFragment;
import com.garrodex.whiteNoise.service.PlayService;

import app.net.domain.task.DomainFetchTask;
import app.net.domain.task.DomainInitTask;
import app.net.domain.task.DomainManager;
import app.net.domain.task.ExitAppListener;
import whitenoise.audio.helper.AudioInfo;
import whitenoise.audio.helper.RoundedCornerTransform;
import app.config.ApiConfig;
import app.listener.BaseActivity;
import app.listener.HomeInitCallback;
import app.playback.PlayServiceListener;

import eightbitlab.com.blurview.BlurView;
import eightbitlab.com.blurview.RenderScriptBlur;

import java.util.List;

public class HomeActivity extends BaseActivity implements View.OnClickListener {

    public static final int DEFAULT_TAB = 0;

    /**
     * Redrawn by the service listener's onSongUpdated; this and the four tab views are looked up
     * in onCreate and are null before it.
     */
    public ImageView coverImage;
    public TextView homeText;
    public ImageButton homeButton;
    public TextView meText;
    public ImageButton imgMe;

    /**
     * Final and built in the constructor, so one instance is reused for every tab switch and is
     * never recreated.
     */
    public final HomeFragment homeFragment;
    /**
     * Created in onCreate but only added to the container the first time its tab is chosen.
     */
    public MeFragment meFragment;
    /**
     * The fragment now visible in the container; showFragment compares against it by identity to
     * decide whether a transaction is needed.
     */
    public Fragment currentFragment;
    /**
     * Wrapped in a PlayServiceConnection in onCreate and removed from playService's queue in
     * onDestroy.
     */
    public PlayServiceListener serviceConnection2;

    /**
     * Runs before onCreate, so homeFragment already exists when onCreate commits it.
     */
    public HomeActivity() {

        // 初始化 homeFragment
        homeFragment = new HomeFragment();
        // Both argument keys are set to empty strings, so the fragment receives a non-null Bundle
        // that holds them.
        Bundle args = new Bundle();
        args.putString("param1", ""); // 设置默认值或其他参数
        args.putString("param2", ""); // 设置默认值或其他参数
        homeFragment.setArguments(args);
    }

    // 显示对应的 Fragment
    public final void showFragment(Fragment fragment) {

        // One transaction is built per call, and whichever branch runs commits it once.
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // If nothing is shown yet, the fragment is added and marked current, so the identity check
        // below is false and nothing more is committed.
        if(currentFragment == null){
            fragmentTransaction.add(R.id.nav_host_fragment, fragment);
            fragmentTransaction.commit();
            currentFragment = fragment;
        }

        if (currentFragment != fragment) {
            // An already added fragment, such as homeFragment from onCreate, is only unhidden. A
            // fragment not yet added, such as meFragment on its first tap, is added after the old
            // one is hidden, and both instances stay in the container.
            if(fragment.isAdded()){
                fragmentTransaction.hide(this.currentFragment);
                fragmentTransaction.show(fragment);
                fragmentTransaction.commit();
            }else{
                fragmentTransaction.hide(this.currentFragment);
                fragmentTransaction.add(R.id.nav_host_fragment, fragment);
                fragmentTransaction.commit();
            }
            // Set after the commit, so a repeated tap on the current tab skips all transaction
            // work.
            currentFragment = fragment;
        }
    }

    @Override
    public void onClick(View v) {
        // The text and the icon of each tab trigger the same switch.
        if (v == homeText || v == homeButton) {
            showFragment(homeFragment);
        } else if (v == meText || v == imgMe) {
            showFragment(meFragment);
        }

        // Styling is chosen separately. onCreate gives this listener only to the four tab views,
        // so the else branch means the me tab.
        if (v == homeText || v == homeButton) {
            homeText.setTextColor(Color.parseColor("#84d7d6"));
            meText.setTextColor(Color.parseColor("#999999"));
            homeButton.setImageResource(R.drawable.nav_bar_home_on);
            imgMe.setImageResource(R.drawable.nav_bar_me_off);
            setStatusBarColor(this, Color.parseColor("#F7F7F7"));
            setLightStatusBar(true);
        } else {
            homeText.setTextColor(Color.parseColor("#999999"));
            meText.setTextColor(Color.parseColor("#84d7d6"));
            homeButton.setImageResource(R.drawable.nav_bar_home_off);
            imgMe.setImageResource(R.drawable.nav_bar_me_on);
            setStatusBarColor(this, Color.parseColor("#84d7d6"));
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        setLightStatusBar(true);

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // homeFragment is added directly and recorded as currentFragment, so showFragment never
        // adds it a second time. replace drops the fragments restored from saved state.
        fragmentTransaction.replace(R.id.nav_host_fragment, homeFragment);
        fragmentTransaction.commit();
        currentFragment = homeFragment;

        // 初始化 meFragment
        meFragment = new MeFragment();

        // The tab views and the cover are found here, after setContentView, and before the
        // listener that writes to coverImage is registered.
        coverImage = findViewById(R.id.img_cover);
        homeText = findViewById(R.id.tv_home);
        homeText.setOnClickListener(this);
        homeButton = findViewById(R.id.img_home);
        homeButton.setOnClickListener(this);
        meText = findViewById(R.id.tv_me);
        meText.setOnClickListener(this);
        imgMe = findViewById(R.id.img_me);
        imgMe.setOnClickListener(this);

        // 设置背景模糊效果
        View decorView = getWindow().getDecorView();
        // The blur view samples the content root and clears each frame with the window background
        // drawable. Radius 20 with auto update keeps the blur following content changes, and the
        // fixed transformation matrix tells the library that the blur view does not move relative
        // to that root.
        ViewGroup contentView = decorView.findViewById(android.R.id.content);
        Drawable windowBackground = decorView.getBackground();
        BlurView blurView = findViewById(R.id.blur_view);
        blurView.setupWith(contentView).setFrameClearDrawable(windowBackground).setBlurAlgorithm(new RenderScriptBlur(this)).setBlurRadius(20f).setBlurAutoUpdate(true).setHasFixedTransformationMatrix(true);

        // 开启播放服务
        startPlayService();

        // 监听播放服务
        serviceConnection2 = new PlayServiceListener() {
            // Only onSongUpdated and onSongChanged do work; every other callback here is empty.
            @Override
            public void onSongUpdated(AudioInfo audio) {
                // 更新封面

                Bitmap coverImg = audio.imageBitmap;
                // Glide loads the bitmap carried in AudioInfo, shows img_home1 until it is ready,
                // caches on disk with DiskCacheStrategy.ALL, and applies a RoundedCornerTransform
                // built with 300 before drawing into coverImage.
                Glide.with(HomeActivity.this).
                        load(coverImg).
                        placeholder(R.drawable.img_home1).
                        diskCacheStrategy(DiskCacheStrategy.ALL).
                        transform(new RoundedCornerTransform(300)).
                        into(coverImage);
            }
            @Override public void onStarted() {}
            @Override public void onPaused() {}
            @Override public void onProgressChanged(int progress) {}
            @Override public void onServiceConnected(ComponentName name, IBinder service) {}
            @Override public void onServiceDisconnected(ComponentName name) {}

            @Override
            public void onPrepared() {

            }

            // meFragment is assigned earlier in onCreate, before the service is bound, so this
            // call never sees it unassigned.
            @Override
            public void onSongChanged(AudioInfo audio) {
                // 更新最近听过的列表
                meFragment.loadRecentItems();
            }
        };
        // 绑定播放服务
        serviceConnection =  new BaseActivity.PlayServiceConnection(serviceConnection2);
        // BIND_AUTO_CREATE creates PlayService if it is not running, and the connection built from
        // serviceConnection2 carries service events to the listener above.
        Intent service = new Intent(this, PlayService.class);
        bindService(service, serviceConnection, Context.BIND_AUTO_CREATE);

        // 加载内容
        String server = ApiConfig.domain;
        HomeInitCallback initListener = new HomeInitCallback(this);
        final List<String> localDomains = DomainManager.domains;
        boolean isNetworkOn;
        try {
            // Starts as offline. The network counts as connected only if an active network reports
            // both isConnected and state CONNECTED, so a null ConnectivityManager or no active
            // network stays offline.
            isNetworkOn = false;
            ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
            if (cm != null) {
                NetworkInfo mNetworkInfo = cm.getActiveNetworkInfo();
                if (mNetworkInfo != null) {
                    isNetworkOn = mNetworkInfo.isConnected() && mNetworkInfo.getState() == NetworkInfo.State.CONNECTED;
                }
            }
        } catch (Exception e) {
            // 检测网络出错时按已联网处理
            e.printStackTrace();
            isNetworkOn = true;
        }
        try {
            if (!isNetworkOn) {
                // With no network, a dialog that neither back nor an outside tap can dismiss is
                // shown, and onCreate returns before DomainManager.init and any loading thread.
                // Its single button is handled by ExitAppListener.
                AlertDialog noNetDlg = new AlertDialog.Builder(this)
                        .setTitle("温馨提示")
                        .setMessage("无可用网络，请联网后使用软件")
                        .setPositiveButton("退出", new ExitAppListener(this))
                        .create();
                noNetDlg.setCancelable(false);
                noNetDlg.setCanceledOnTouchOutside(false);
                noNetDlg.show();
                return;
            }
            // DomainManager.init runs on the main thread before either task is started.
            DomainManager.init();
            // A null or empty ApiConfig.domain selects DomainFetchTask; otherwise DomainInitTask
            // receives that server. Either task runs on a new thread and reports to the
            // HomeInitCallback built from this activity.
            if (server == null || server.equals("")) {
                try {
                    Thread th = new Thread(new DomainFetchTask(initListener));
                    th.start();
                } catch (Exception e) {
                    e.printStackTrace();
                    e.toString();
                }
            } else {
                try {
                    Thread th = new Thread(new DomainInitTask(server, initListener));
                    th.start();
                } catch (Exception e) {
                    e.printStackTrace();
                    e.toString();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            e.toString();
        }


    }

    /**
     * Opens PlayerActivity; the View argument is not read.
     */
    public void openPlayer(View view) {
        Intent i = new Intent(this, PlayerActivity.class);
        startActivity(i);
    }

    /**
     * Opens AllAudioActivity; the View argument is not read.
     */
    public void openAllAudio(View view) {
        Intent i = new Intent(this, AllAudioActivity.class);
        startActivity(i);
    }

    /**
     * 退出界面
     */
    public long lastBackPressTime;
    /**
     * Back works as a double press. The first press, or any press more than 2000 ms after the
     * recorded time, only toasts and records the time. For example, presses at 10000 and 11500 ms
     * differ by 1500, so the second one finishes every activity in activities, stops PlayService
     * if an instance exists, and clears the list. Back is always consumed, and other keys go to
     * the superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (System.currentTimeMillis() - lastBackPressTime > 2000) {
                showToast("再按一次退出");
                lastBackPressTime = System.currentTimeMillis();
            } else {
                for (Activity tempActivity : activities) {
                    tempActivity.finish();
                }
                try {
                    // The static instance is set to null after shutdown, and any exception here is
                    // swallowed so activities.clear() still runs.
                    if (PlayService.instance != null) {
                        PlayService.instance.stopService(new Intent(HomeActivity.this, PlayService.class));
                        PlayService.instance.onDestroy();
                        PlayService.instance = null;
                    }
                }catch (Exception e){
                }
                activities.clear();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters this screen's listener from the service queue; any exception from the call
        // is ignored.
        try {
            playService.removeFromQueue(serviceConnection2);
        }catch (Exception e){
        }
    }
}
