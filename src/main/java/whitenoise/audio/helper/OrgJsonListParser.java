/*
 * First-stage list parser using org.json: each object in every category's list becomes an
 * AudioInfo appended to HomeFragment.allSongs. On success it chains a fetch of
 * ApiConfig.audioListUrl, whose response JsonHelperListParser handles. Any parse failure skips
 * that fetch and refreshes the activity directly.
 */
package whitenoise.audio.helper;

import app.ads.AppUtils;
import app.config.ApiConfig;

import com.garrodex.whiteNoise.fragment.HomeFragment;
import com.garrodex.whiteNoise.util.WhiteNoiseEditDialog;

import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

public class OrgJsonListParser implements HttpLoader.OnResponseListener {

    public final WhiteNoiseEditDialog dialog;

    public OrgJsonListParser(WhiteNoiseEditDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onResponse(String response, int code) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            JSONArray data = jsonObject.getJSONArray("data");
            // Entries added before a failure stay in allSongs; if the third category throws, for
            // example, the first two categories' sounds are kept.
            for (int i = 0; i < data.length(); i++) {
                JSONObject category = data.getJSONObject(i);
                JSONArray list = category.getJSONArray("list");
                // The discarded getString and getInt calls still make title, id and desc
                // mandatory: a missing key, or an id that is not a number, throws JSONException
                // and ends the pass.
                category.getString("title");
                for (int j = 0; j < list.length(); j++) {
                    JSONObject sound = list.getJSONObject(j);
                    sound.getInt("id");
                    String sortTitle = sound.getString("sortTitle");
                    String name = sound.getString("name");
                    sound.getString("desc");
                    String music = sound.getString("music");
                    String icon = sound.getString("icon");
                    String background = sound.getString("background");
                    String playCount = sound.getString("playCount");

                    AudioInfo audioInfo = new AudioInfo();
                    audioInfo.name = name;
                    audioInfo.singer = sortTitle;
                    audioInfo.path = music;
                    audioInfo.coverPath = icon;
                    audioInfo.backgroundImage = background;
                    audioInfo.backgroundVideo = "";
                    // A non-numeric playCount counts as 0.
                    audioInfo.duration = AppUtils.toInt(playCount);
                    audioInfo.tag = music;
                    audioInfo.type = "whiteNoise";
                    HomeFragment.allSongs.add(audioInfo);
                }
            }
            Objects.requireNonNull(dialog);
            // Reached only when every sound parsed; the chained request is asynchronous, so this
            // method returns before the second list arrives.
            HttpLoader httpLoader = new HttpLoader();
            httpLoader.fetch(ApiConfig.audioListUrl, new JsonHelperListParser(dialog));
        } catch (Exception e) {
            // No second fetch follows, so the activity's loading state ends here.
            dialog.activityRef.get().refresh();
        }
    }
}
