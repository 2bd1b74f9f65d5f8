/*
 * Parses a reply whose data is a list of album objects (name, sortTitle, cover, list) into
 * AudioCategory values, each filled with AlbumItem entries built from its list of videos. Albums
 * are collected in a local list and handed to the adapter in one replaceData call. A missing key
 * anywhere therefore discards the whole reply and leaves the page's previous contents.
 */
package app.home;

import com.garrodex.whiteNoise.fragment.HomeFragment;
import whitenoise.audio.helper.AlbumItem;
import whitenoise.audio.helper.AudioCategory;
import whitenoise.audio.helper.HttpLoader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Fills the "看看" page (videoAdapter) with the video albums of the allVideoUrl reply, each an
 * AudioCategory holding its AlbumItem videos, and ends the loading; a failed reply shows the toast.
 */
public class SortListCallback implements HttpLoader.OnResponseListener {
    public final HomeFragment fragment;

    public SortListCallback(HomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResponse(String content, int code) {
        // Dismissed first, so the dialog closes whether parsing succeeds or not.
        fragment.dismissLoading();
        try {
            List<AudioCategory> albums = new ArrayList<>();
            JSONArray data = new JSONObject(content).getJSONArray("data");
            for (int i = 0; i < data.length(); i++) {
                JSONObject albumObject = data.getJSONObject(i);
                AudioCategory album = new AudioCategory();
                album.name = albumObject.getString("name");
                album.sortTitle = albumObject.getString("sortTitle");
                album.cover = albumObject.getString("cover");
                JSONArray list = albumObject.getJSONArray("list");
                for (int j = 0; j < list.length(); j++) {
                    JSONObject video = list.getJSONObject(j);
                    AlbumItem item = new AlbumItem();
                    // getString throws on a missing key, so every video needs title, subtitle,
                    // url, cover and name, or the whole reply fails.
                    item.title = video.getString("title");
                    item.subtitle = video.getString("subtitle");
                    item.url = video.getString("url");
                    item.cover = video.getString("cover");
                    item.name = video.getString("name");
                    album.items.add(item);
                }
                albums.add(album);
            }
            // replaceData swaps in all the albums at once, so a repeated reply does not duplicate
            // them.
            fragment.videoAdapter.replaceData(albums);
        } catch (Exception e) {
            fragment.showToast("获取失败,请重试", fragment.getActivity());
        }
    }
}
