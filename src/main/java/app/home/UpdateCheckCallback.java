/*
 * Handles MeFragment's update-check response. The body is run through SecurityJNI.nativeDecrypt
 * and parsed, and the "edition" object is read. If the installed versionCode differs from the
 * server code, UpDateActivity opens with the link, notes, name and two update flags; otherwise a
 * latest-version toast appears. ApiConfig.secretKey and ApiConfig.slogan are also set, and an
 * empty body or any parse error shows the network-error toast.
 */
package app.home;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.widget.Toast;

import app.config.ApiConfig;
import app.net.http.HttpClient;
import com.xieqing.yfoo.nativesecurity.SecurityJNI;
import com.garrodex.whiteNoise.activity.UpDateActivity;
import com.garrodex.whiteNoise.app.App;
import com.garrodex.whiteNoise.fragment.MeFragment;

import java.util.HashMap;

import org.json.JSONObject;

public class UpdateCheckCallback implements HttpClient.ResponseCallback {
    public final MeFragment fragment;

    public UpdateCheckCallback(MeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResponse(String body, int code, HashMap<String, String> headers) {
        fragment.dismissLoading();
        if (body.isEmpty()) {
            Toast.makeText(fragment.getContext(), "网络异常,请重试!!!", Toast.LENGTH_SHORT).show();
            return;
        }
        body = SecurityJNI.nativeDecrypt(body);
        try {
            final JSONObject json = new JSONObject(body);
            // Each getJSONObject, getString, getInt and getBoolean throws JSONException if the
            // field is absent or of the wrong type, which ends in the outer catch.
            JSONObject edition = json.getJSONObject("edition");
            int code_ = edition.getInt("code");
            String name = edition.getString("name");
            String content = edition.getString("content");
            ApiConfig.secretKey = edition.getString("qqkey");
            edition.getString("qq");
            String url = ApiConfig.baseUrl;
            String link = edition.getString("link");
            edition.getString("notice");
            boolean imc = edition.getBoolean("isForcedUpdating");
            boolean isl = edition.getBoolean("isLinearChain");
            // If the package lookup fails this stays 0, so any nonzero server code then opens the
            // update screen.
            int mVersionCode = 0;
            Context context = App.appContext;
            String pkg = context.getPackageName();
            try {
                PackageInfo pi = context.getPackageManager()
                        .getPackageInfo(pkg, 0);
                mVersionCode = pi.versionCode;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            // Any mismatch counts, not only a newer server code. With 12 installed, a server code
            // of 13 or 11 opens UpDateActivity, and only 12 gives the latest-version toast.
            if (mVersionCode != code_) {
                Intent i = new Intent(fragment.getContext(), UpDateActivity.class);
                i.putExtra("link", link);
                i.putExtra("content", content);
                i.putExtra("versionsName", name);
                i.putExtra("isForcedUpdating", imc);
                i.putExtra("isLinearChain", isl);
                fragment.startActivity(i);
            } else{
                Toast.makeText(fragment.getContext(), "当前为最新版本", Toast.LENGTH_SHORT).show();
            }
            // This is read after the version branch, so a missing "share" object still shows the
            // error toast after the update screen or latest-version toast.
            ApiConfig.slogan = json.getJSONObject("share").getString("content");
        } catch (Exception e) {
            Toast.makeText(fragment.getContext(), "网络异常,请重试!!!", Toast.LENGTH_SHORT).show();
        }
    }
}
