/*
 * Starts the update-check request for HomeActivity, reaching the activity through a
 * HomeEventListener.
 */
package app.listener;

import app.config.ApiConfig;
import app.net.http.HttpClient;
import app.net.http.HttpRequestTask;
import com.garrodex.whiteNoise.activity.HomeActivity;

import java.util.Objects;

/**
 * 检查更新
 */
public class UpdateCheckTask implements Runnable {

    public final HomeEventListener owner;

    public UpdateCheckTask(HomeEventListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        HomeActivity activity = owner.activity;
        Objects.requireNonNull(activity);
        HttpClient client = new HttpClient();
        // ApiConfig.baseUrl is read when the task runs, so it reflects the value set by
        // HomeInitCallback.
        String url = ApiConfig.baseUrl;
        UpdateResponseHandler responseHandler = new UpdateResponseHandler(activity);
        // If HttpClient is not initialized, the check is dropped, not retried; otherwise the
        // request runs on a further thread and UpdateResponseHandler handles the reply.
        if (HttpClient.initialized) {
            // 安全检测通过才发送网络请求
            new Thread(new HttpRequestTask(client, url, responseHandler)).start();
        }
    }
}
