/*
 * Runs once the domain is resolved. It builds the report and API base URLs from that domain and
 * configures the shared AdManager. It loads or creates a persistent device ID, then launches the
 * launch-report and advert tasks. Finally it installs a HomeEventListener as HttpClient's host
 * provider and starts the security init thread if HttpClient is not yet initialized.
 */
package app.listener;

import android.content.Context;

import app.ads.AdManager;
import app.ads.AppUtils;
import app.ads.LaunchReportTask;
import app.ads.TakeAdvertsTask;
import app.config.ApiConfig;
import app.domain.DomainResolver;
import app.net.http.HttpClient;
import app.net.http.SecurityInitTask;
import app.prefs.DeviceStore;
import app.report.ReportClient;
import com.garrodex.whiteNoise.activity.HomeActivity;

import java.util.UUID;

/**
 * 获取到域名后初始化广告、设备ID和网络配置
 */
public class HomeInitCallback implements DomainResolver.Callback {

    public final HomeActivity activity;

    public HomeInitCallback(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAppReady(String domain) {
        AdManager adManager = AdManager.instance;
        // Set first, because both base URLs below are built from it.
        ApiConfig.domain = domain;
        ReportClient.baseUrl = "http://adverts." + ApiConfig.domain;
        adManager.activity = activity;
        adManager.appId = 10026L;
        // 读取设备ID，没有则生成并保存
        DeviceStore.prefs = activity.getSharedPreferences("device", Context.MODE_PRIVATE);
        if (!DeviceStore.prefs.contains("deviceId")) {
            // A UUID without its four dashes gives a 32-character hex ID; commit writes it
            // synchronously, so later reads find it.
            DeviceStore.deviceId = UUID.randomUUID().toString().replace("-", "");
            DeviceStore.prefs.edit().putString("deviceId", DeviceStore.deviceId).commit();
        } else {
            // The key is known to exist here, so the fresh-UUID default is not normally used.
            DeviceStore.deviceId = DeviceStore.prefs.getString("deviceId", UUID.randomUUID().toString().replace("-", ""));
        }
        AppUtils.take(new LaunchReportTask(adManager));
        AppUtils.take(new TakeAdvertsTask(adManager));

        ApiConfig.baseUrl = "http://whitenoise." + ApiConfig.domain;
        // Set before the security thread starts, which reads it as soon as its init returns.
        HttpClient.hostProvider = new HomeEventListener(activity);
        // 未通过安全检测时启动检测
        if (!HttpClient.initialized) {
            new Thread(new SecurityInitTask(activity)).start();
        }
    }
}
