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

import e.e.a.a.b.b;
import e.f.a.i0.c_2;
import e.f.a.p;

public class App extends Application {

    public static Context appContext;

    @Override
    public void onCreate() {
        super.onCreate();
        // appContext is set before any SDK is initialised, so code reached from those calls can
        // already read it. It holds the Application, so it lives as long as the process.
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

        Object config = p.c;
        b.a_4 = getApplicationContext();
        c_2.a builder = new c_2.a();
        e.f.a.c0.c_2 holder = e.f.a.c0.c_2.a.a;
        // All five holder fields are written under the holder's own lock, so another thread
        // locking it sees the new a_4 together with the other four cleared.
        synchronized (holder) {
            holder.a_4 = new c_2(builder);
            holder.c = null;
            holder.d = null;
            holder.e_4 = null;
            holder.f = null;
        }

        e.f.a.a0.c_2.a requestBuilder = new e.f.a.a0.c_2.a();
        requestBuilder.b =15000;
        requestBuilder.a = 15000;
        builder.a = new e.f.a.a0.c_2.b(requestBuilder);

        CrashReport.initCrashReport(getApplicationContext(),"YOUR_BUGLY_APP_ID",false);
        // A failure here is only shown as a toast, so startup continues. appContext is already set
        // above, so the toast has a context.
        try {
            VApplication.init(this);
        }catch (Exception e){
            Toast.makeText(appContext,e.toString(),0).show();
        }
    }


}
