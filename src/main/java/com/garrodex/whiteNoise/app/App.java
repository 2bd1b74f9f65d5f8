/*
 * Sets up app-wide services once per process when Android creates the Application. It first
 * publishes the Application as a static Context, then starts Umeng analytics with automatic page
 * collection, passes custom info to the crash SDK, configures the file downloader, starts Bugly
 * crash reporting and initializes the screen library, in that order.
 */
package com.garrodex.whiteNoise.app;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.widget.Toast;

import com.tencent.bugly.crashreport.CrashReport;
import com.uc.crashsdk.export.CrashApi;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.melvinor.lib_screen.VApplication;

import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.connection.FileDownloadUrlConnection;

public class App extends Application {

    /**
     * Null until onCreate runs. After that it holds this Application, so it stays valid longer
     * than any activity that reads it.
     */
    public static Context appContext;

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = this;

        UMConfigure.init(this, "YOUR_UMENG_APP_KEY", "umeng", 1, null);
        // 设置页面的统计模式
        // 自动采集页面
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);
        // true表示输出调试模式下的log,false表示不输出log
        UMConfigure.setLogEnabled(true);

        Bundle bundle = new Bundle();
        bundle.putBoolean( "mCallNativeDefaultHandler", true);
        CrashApi.getInstance().updateCustomInfo(bundle);

        // FileDownloader keeps the application context and opens its connections with 15 s
        // connect and read timeouts.
        FileDownloadUrlConnection.Configuration requestBuilder = new FileDownloadUrlConnection.Configuration();
        requestBuilder.readTimeout(15000);
        requestBuilder.connectTimeout(15000);
        FileDownloader.setupOnApplicationOnCreate(this)
                .connectionCreator(new FileDownloadUrlConnection.Creator(requestBuilder))
                .commit();

        CrashReport.initCrashReport(getApplicationContext(),"YOUR_BUGLY_APP_ID",false);
        // A failure in VApplication.init is caught so startup continues, and its text is shown in
        // a short toast, since duration 0 is Toast.LENGTH_SHORT.
        try {
            VApplication.init(this);
        }catch (Exception e){
            Toast.makeText(appContext,e.toString(),0).show();
        }
    }


}
