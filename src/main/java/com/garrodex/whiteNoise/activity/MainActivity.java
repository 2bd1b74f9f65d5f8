/*
 * Splash screen that picks one of four image-and-text pairs at random on each launch, under a
 * white background with a light status bar, then starts SplashDelayTask with this activity on a
 * separate thread.
 */
package com.garrodex.whiteNoise.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.garrodex.whiteNoise.R;

import app.listener.BaseActivity;
import app.listener.SplashDelayTask;

import java.util.Random;

public class MainActivity extends BaseActivity {

    public ImageView mainImage;
    public TextView titleText;
    public TextView subtitleText;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // 设置状态栏背景颜色
        setStatusBarColor(this, Color.parseColor("#ffffff"));
        setLightStatusBar(true);

        // All three views are looked up before the switch, which writes to each of them.
        mainImage = findViewById(R.id.img_main);
        titleText = findViewById(R.id.tv_text);
        subtitleText = findViewById(R.id.tv_text2);

        // 从 0 到 3 共四个数中随机取一个
        int count = 4;  // 随机数的个数
        // nextInt(4) returns 0 to 3 inclusive, so each of the four cases can be chosen and the
        // default branch never runs.
        int randomNum = new Random().nextInt(count);  // 生成随机数

        // 根据随机数设置界面内容
        switch (randomNum) {
            case 0:
                mainImage.setImageResource(R.drawable.img_01);
                titleText.setText(R.string.text1);
                subtitleText.setText(R.string.text2);
                break;
            case 1:
                mainImage.setImageResource(R.drawable.img_02);
                titleText.setText(R.string.text3);
                subtitleText.setText(R.string.text4);
                break;
            case 2:
                mainImage.setImageResource(R.drawable.img_03);
                titleText.setText(R.string.text5);
                subtitleText.setText(R.string.text6);
                break;
            // Only the fourth pair changes the text size, setting both views to 18 in
            // setTextSize's default unit, sp.
            case 3:
                mainImage.setImageResource(R.drawable.img_04);
                titleText.setTextSize(18);
                subtitleText.setTextSize(18);
                titleText.setText(R.string.text7);
                subtitleText.setText(R.string.text8);
                break;
            default:
                break;
        }

        // 在子线程中执行启动任务
        new Thread(new SplashDelayTask(this)).start();
    }
}
