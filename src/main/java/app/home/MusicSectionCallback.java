/*
 * Parses a reply whose data is a list of sections, each with a sort_title and a musicList, into
 * AudioInfo items, and adds one category view per section through HomeFragment.addCategoryView.
 * Each item is added to the static allSongs as soon as it is built. A missing key partway through
 * therefore leaves the earlier items in allSongs and the earlier sections on screen before the
 * toast appears.
 */
package app.home;

import app.ads.AppUtils;
import com.garrodex.whiteNoise.fragment.HomeFragment;
import whitenoise.audio.helper.AudioInfo;
import whitenoise.audio.helper.HttpLoader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Adds one "听听" section per playlist of the audioListUrl reply, after the category sections,
 * and appends its sounds to HomeFragment.allSongs; a failed reply shows the toast.
 */
public class MusicSectionCallback implements HttpLoader.OnResponseListener {
    public final HomeFragment fragment;

    public MusicSectionCallback(HomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResponse(String content, int code) {
        try {
            JSONArray data = new JSONObject(content).getJSONArray("data");
            for (int i = 0; i < data.length(); i++) {
                JSONObject section = data.getJSONObject(i);
                JSONArray musicList = section.getJSONArray("musicList");
                List<AudioInfo> items = new ArrayList<>();
                for (int j = 0; j < musicList.length(); j++) {
                    JSONObject music = musicList.getJSONObject(j);
                    AudioInfo item = new AudioInfo();
                    item.name = music.getString("music_name");
                    // Each song's own sort_title becomes its singer text. The section's sort_title
                    // becomes the heading below.
                    item.singer = music.getString("sort_title");
                    item.path = music.getString("music_url");
                    item.coverPath = music.getString("music_icon");
                    item.backgroundImage = music.getString("background_img");
                    item.backgroundVideo = music.getString("background_video");
                    // play_count is stored in duration. toInt turns a non-numeric count into 0
                    // instead of failing the whole reply, but a missing key still throws from
                    // getString.
                    item.duration = AppUtils.toInt(music.getString("play_count"));
                    // The tag is the audio URL, so items with the same music_url share a tag.
                    item.tag = item.path;
                    // Every item from this reply gets the type "whiteNoise", whatever its section.
                    item.type = "whiteNoise";
                    items.add(item);
                    // allSongs is never cleared in this class, so a repeated request adds the same
                    // songs again.
                    HomeFragment.allSongs.add(item);
                }
                HomeFragment.addCategoryView(fragment, section.getString("sort_title"), items);
            }
        } catch (Exception e) {
            fragment.showToast("获取失败,请重试", fragment.getActivity());
        }
    }
}
