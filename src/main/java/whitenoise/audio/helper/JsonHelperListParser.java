/*
 * Second-stage list parser: it reads the response through AppUtils helpers, turns each entry of
 * every category's musicList into an AudioInfo typed "whiteNoise", and appends it to
 * HomeFragment.allSongs. Only after every entry is added does it refresh the dialog's activity and
 * rebuild the playlist, so both see the complete list. OrgJsonListParser starts it once its own
 * pass succeeds.
 */
package whitenoise.audio.helper;

import app.ads.AppUtils;

import com.garrodex.whiteNoise.fragment.HomeFragment;
import com.garrodex.whiteNoise.util.WhiteNoiseEditDialog;

public class JsonHelperListParser implements HttpLoader.OnResponseListener {

    public final WhiteNoiseEditDialog dialog;

    public JsonHelperListParser(WhiteNoiseEditDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onResponse(String response, int code) {
        Object json = AppUtils.parseJson(response);
        Object data = AppUtils.getField(json, "data");
        for (int i = 0; i < AppUtils.lengthOf(data); i++) {
            Object musicCategory = AppUtils.itemAt(data, i);
            AppUtils.getString(musicCategory, "sort_title");
            Object musicArray = AppUtils.getField(musicCategory, "musicList");
            AppUtils.getString(musicCategory, "create_time");
            for (int j = 0; j < AppUtils.lengthOf(musicArray); j++) {
                Object music = AppUtils.itemAt(musicArray, j);
                // Field mapping: the entry's sort_title goes into singer, play_count into
                // duration, and music_url into both path and tag.
                String music_name = AppUtils.getString(music, "music_name");
                String sort_title = AppUtils.getString(music, "sort_title");
                String music_url = AppUtils.getString(music, "music_url");
                String music_icon = AppUtils.getString(music, "music_icon");
                String background_img = AppUtils.getString(music, "background_img");
                String play_count = AppUtils.getString(music, "play_count");
                String background_video = AppUtils.getString(music, "background_video");

                AudioInfo audioInfo = new AudioInfo();
                audioInfo.name = music_name;
                audioInfo.singer = sort_title;
                audioInfo.path = music_url;
                audioInfo.coverPath = music_icon;
                audioInfo.backgroundImage = background_img;
                audioInfo.backgroundVideo = background_video;
                // A non-numeric play_count counts as 0.
                audioInfo.duration = AppUtils.toInt(play_count);
                audioInfo.tag = music_url;
                audioInfo.type = "whiteNoise";
                HomeFragment.allSongs.add(audioInfo);
            }
        }
        // activityRef.get() must still return the activity here, or this call throws and
        // setupPlaylist never runs.
        dialog.activityRef.get().refresh();
        dialog.setupPlaylist();
    }
}
