/*
 * Second step of the search catalogue load, called back from the fetch that SearchJsonCallback
 * starts. It reads the response through AppUtils helpers and appends one AudioInfo per musicList
 * entry to HomeFragment.allSongs. It then calls dismissLoading. Unlike the first step, it reads
 * snake_case keys and also fills backgroundVideo.
 */
package app.listener;

import com.garrodex.whiteNoise.activity.SearchActivity;
import com.garrodex.whiteNoise.fragment.HomeFragment;

import app.ads.AppUtils;
import whitenoise.audio.helper.AudioInfo;
import whitenoise.audio.helper.HttpLoader;

public class SearchResultCallback implements HttpLoader.OnResponseListener{
    public final SearchActivity activity;

    public SearchResultCallback(SearchActivity activity){
        this.activity = activity;
    }

    @Override
    public void onResponse(String jsonData, int statusCode) {
        Object jsonObject = AppUtils.parseJson(jsonData);
        Object dataArray = AppUtils.getField(jsonObject, "data");
        // The outer data array holds categories, and each category's musicList holds the songs;
        // lengthOf is evaluated again on every pass of both loops.
        for (int i = 0; i < AppUtils.lengthOf(dataArray); i++) {
            Object categoryObject = AppUtils.itemAt(dataArray, i);
            String sortTitle = AppUtils.getString(categoryObject, "sort_title");
            Object musicArray = AppUtils.getField(categoryObject, "musicList");
            String createTime = AppUtils.getString(categoryObject, "create_time");
            for (int j = 0; j < AppUtils.lengthOf(musicArray); j++) {
                Object musicObject = AppUtils.itemAt(musicArray, j);
                String musicName = AppUtils.getString(musicObject, "music_name");
                // The singer comes from the song's own sort_title key, not from the category's
                // sort_title read above.
                String musicArtist = AppUtils.getString(musicObject, "sort_title");
                String musicUrl = AppUtils.getString(musicObject, "music_url");
                String musicIcon = AppUtils.getString(musicObject, "music_icon");
                String backgroundImg = AppUtils.getString(musicObject, "background_img");
                String playCount = AppUtils.getString(musicObject, "play_count");
                String backgroundVideo = AppUtils.getString(musicObject, "background_video");

                AudioInfo song = new AudioInfo();
                song.name = musicName;
                song.singer = musicArtist;
                song.path = musicUrl;
                song.coverPath = musicIcon;
                song.backgroundImage = backgroundImg;
                song.backgroundVideo = backgroundVideo;
                // A play_count that is not a whole number counts as 0.
                song.duration = AppUtils.toInt(playCount);
                song.tag = musicUrl;
                song.type = "whiteNoise";

                // These songs are appended after those from SearchJsonCallback in the same shared
                // list, which SearchTask scans in that order.
                HomeFragment.allSongs.add(song);
            }
        }
        // dismissLoading runs once, after every category is added, so the loading state ends only
        // when allSongs holds both sources.
        activity.dismissLoading();
    }
}
