package whitenoise.audio.helper;

import app.ads.AppUtils;
import app.config.ApiConfig;

import com.garrodex.whiteNoise.fragment.HomeFragment;
import com.garrodex.whiteNoise.util.WhiteNoiseEditDialog;

import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Parses the first list into HomeFragment.allSongs, then chains a fetch of ApiConfig.audioListUrl,
 * which JsonHelperListParser parses.
 */
public class OrgJsonListParser implements HttpLoader.OnResponseListener {

    public final WhiteNoiseEditDialog dialog;

    public OrgJsonListParser(WhiteNoiseEditDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onResponse2(String object, int i) {
        try {
            JSONObject jsonObject = new JSONObject(object);
            JSONArray data = jsonObject.getJSONArray("data");
            for (int i2 = 0; i2 < data.length(); i2++) {
                JSONObject jsonObject2 = data.getJSONObject(i2);
                JSONArray list2 = jsonObject2.getJSONArray("list");
                // These getters discard their results but still throw when a key is missing, so
                // every entry needs title, id and desc.
                jsonObject2.getString("title");
                for (int i3 = 0; i3 < list2.length(); i3++) {
                    JSONObject jsonObject3 = list2.getJSONObject(i3);
                    jsonObject3.getInt("id");
                    String sortTitle = jsonObject3.getString("sortTitle");
                    String name = jsonObject3.getString("name");
                    jsonObject3.getString("desc");
                    String music = jsonObject3.getString("music");
                    String icon = jsonObject3.getString("icon");
                    String background = jsonObject3.getString("background");
                    String playCount = jsonObject3.getString("playCount");

                    AudioInfo audioInfo = new AudioInfo();
                    audioInfo.name = name;
                    // sortTitle goes into singer and playCount into duration. The music URL fills
                    // both path and tag.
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
            {
                WhiteNoiseEditDialog dialog = this.dialog;
                Objects.requireNonNull(dialog);
                HttpLoader httpLoader = new HttpLoader();
                String audioListUrl = ApiConfig.audioListUrl;
                // Runs only after the whole first list has parsed.
                httpLoader.fetch(audioListUrl, new JsonHelperListParser(dialog));
            }
        } catch (Exception e) {
            String msg = "" + e;
            // No second fetch follows, so the activity's loading state ends here.
            dialog.activityRef.get().refresh();
        }
    }
}
