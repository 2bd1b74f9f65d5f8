package whitenoise.audio.helper;

import app.ads.AppUtils;

import com.garrodex.whiteNoise.fragment.HomeFragment;
import com.garrodex.whiteNoise.util.WhiteNoiseEditDialog;

/**
 * Appends the second list to HomeFragment.allSongs, then refreshes the activity and the playlist.
 */
public class JsonHelperListParser implements HttpLoader.OnResponseListener {

    public final WhiteNoiseEditDialog dialog;

    public JsonHelperListParser(WhiteNoiseEditDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onResponse2(String object, int i) {
        // Unlike OrgJsonListParser there is no try/catch, so anything thrown here reaches the
        // CallbackHandler thread.
        Object object2 = AppUtils.parseJson(object);
        Object data = AppUtils.getField(object2, "data");
        for (int i2 = 0; i2 < AppUtils.lengthOf(data); i2++) {
            Object musicCategory = AppUtils.itemAt(data, i2);
            AppUtils.getString(musicCategory, "sort_title");
            Object musicList_array = AppUtils.getField(musicCategory, "musicList");
            AppUtils.getString(musicCategory, "create_time");
            for (int i3 = 0; i3 < AppUtils.lengthOf(musicList_array); i3++) {
                Object musicList = AppUtils.itemAt(musicList_array, i3);
                String music_name = AppUtils.getString(musicList, "music_name");
                String sort_title2 = AppUtils.getString(musicList, "sort_title");
                String music_url = AppUtils.getString(musicList, "music_url");
                String music_icon = AppUtils.getString(musicList, "music_icon");
                String background_img = AppUtils.getString(musicList, "background_img");
                String play_count = AppUtils.getString(musicList, "play_count");
                String background_video = AppUtils.getString(musicList, "background_video");

                AudioInfo audioInfo = new AudioInfo();
                audioInfo.name = music_name;
                audioInfo.singer = sort_title2;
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
        // activityRef.get() must return non-null here.
        dialog.activityRef.get().refresh();
        {
            dialog.setupPlaylist();
        }
    }
}
