/*
 * Handles the update-check reply for HomeActivity. A non-empty body is passed through
 * SecurityJNI.nativeDecrypt and parsed as JSON. Its edition object supplies the release details
 * and a key stored in ApiConfig.secretKey. When the installed version code differs from the
 * server's, UpDateActivity opens with those details; the share text is then stored in
 * ApiConfig.slogan. An empty body or any parse failure shows the same network-error toast.
 */
package app.listener;

import android.content.Intent;
import android.content.pm.PackageManager;

import com.xieqing.yfoo.nativesecurity.SecurityJNI;
import com.garrodex.whiteNoise.activity.HomeActivity;
import com.garrodex.whiteNoise.activity.UpDateActivity;
import com.garrodex.whiteNoise.app.App;
import app.config.ApiConfig;
import app.net.http.HttpClient;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 检查更新的响应处理器
 */
public class UpdateResponseHandler implements HttpClient.ResponseCallback {

    public final HomeActivity activity;

    public UpdateResponseHandler(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(String response, int code, HashMap<String, String> headers) {
        if (response.isEmpty()) {
            activity.showToast("网络异常,请重试!!!");

        } else {
            // Parsing assumes the decrypted text is JSON; if it is not, JSONObject throws and the
            // catch below shows the toast.
            response = SecurityJNI.nativeDecrypt(response);
            try {
                JSONObject jo = new JSONObject(response);
                JSONObject je = jo.getJSONObject("edition");
                int code1 = je.getInt("code");
                String versionsName = je.getString("name");
                String content = je.getString("content");

                // Stored before the version check, so it is updated whether or not an update
                // screen opens.
                ApiConfig.secretKey = je.getString("qqkey");
                String qq = je.getString("qq");

                String baseUrl = ApiConfig.baseUrl;
                String link = je.getString("link");
                String notice = je.getString("notice");
                boolean isForcedUpdating = je.getBoolean("isForcedUpdating");
                boolean isLinearChain = je.getBoolean("isLinearChain");

                String packageName = App.appContext.getPackageName();
                // Stays 0 if the package lookup fails, so any nonzero server code then opens the
                // update screen.
                int versionCode = 0;

                try {
                    versionCode = App.appContext.getPackageManager()
                        .getPackageInfo(packageName, 0).versionCode;
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }

                // Any difference counts, not only a newer server code: installed 12 against server
                // 13 opens the screen, and so does 14 against 13.
                if (versionCode != code1) {
                    Intent intent = new Intent(activity, UpDateActivity.class);
                    intent.putExtra("link", link);
                    intent.putExtra("content", content);
                    intent.putExtra("versionsName", versionsName);
                    intent.putExtra("isForcedUpdating", isForcedUpdating);
                    intent.putExtra("isLinearChain", isLinearChain);
                    activity.startActivity(intent);
                }

                // 存储应用分享内容
                ApiConfig.slogan = jo.getJSONObject("share").getString("content");
            } catch (Exception e) {
                // 解析失败
                activity.showToast("网络异常,请重试!!!");
            }
        }
    }
}
