/*
 * First step of loading the searchable catalogue. It parses a JSON response with org.json and
 * turns every entry of every category's list into an AudioInfo appended to the static
 * HomeFragment.allSongs. It then fetches ApiConfig.audioListUrl with SearchResultCallback, which
 * adds a second source and ends the loading state. SearchTask later filters allSongs.
 */
package app.listener;

import com.garrodex.whiteNoise.activity.SearchActivity;
import com.garrodex.whiteNoise.fragment.HomeFragment;

import org.json.JSONArray;
import org.json.JSONObject;

import app.ads.AppUtils;
import app.config.ApiConfig;
import whitenoise.audio.helper.AudioInfo;
import whitenoise.audio.helper.HttpLoader;

public class SearchJsonCallback implements HttpLoader.OnResponseListener{
    public final SearchActivity activity;

    public SearchJsonCallback(SearchActivity activity){
        this.activity = activity;
    }

    @Override
    public void onResponse(String jsonData, int statusCode) {
        try {
            JSONObject Json = new JSONObject(jsonData);
            // The body must be an object holding a data array whose elements each carry a list
            // array and a title. A missing key or wrong type makes getJSONArray or getString
            // throw, which jumps to the catch.
            JSONArray data = Json.getJSONArray("data");

            for(int i = 0;i<data.length(); i++){
                JSONObject categoryObject = data.getJSONObject(i);
                JSONArray musicArray = categoryObject.getJSONArray("list");
                String topTitle = categoryObject.getString("title");
                // Each entry needs all of id, sortTitle, name, desc, music, icon, background and
                // playCount. One missing key stops parsing at that entry, and the songs already
                // appended stay in allSongs.
                for(int j = 0; j < musicArray.length(); j++){
                    JSONObject musicObject = musicArray.getJSONObject(j);
                    int id = musicObject.getInt("id");
                    String sortTitle = musicObject.getString("sortTitle");
                    String musicName = musicObject.getString("name");
                    String desc = musicObject.getString("desc");
                    String musicUrl = musicObject.getString("music");
                    String musicIcon = musicObject.getString("icon");
                    String backgroundImg = musicObject.getString("background");
                    String playCount = musicObject.getString("playCount");

                    AudioInfo song = new AudioInfo();
                    song.name = musicName;
                    song.singer = sortTitle;
                    song.path = musicUrl;
                    song.coverPath = musicIcon;
                    song.backgroundImage = backgroundImg;
                    song.backgroundVideo = "";
                    // playCount is stored as duration; one that is not a whole number counts as 0.
                    song.duration = AppUtils.toInt(playCount);
                    // tag and path both hold the music URL, and every song from this source gets
                    // the type "whiteNoise".
                    song.tag = musicUrl;
                    song.type = "whiteNoise";

                    // Songs are only appended, never replaced, so each time this callback runs it
                    // adds another copy of every song. SearchTask still shows each name once.
                    HomeFragment.allSongs.add(song);
                }
            }

            // The second request starts only after every category of the first response has parsed
            // without error.
            HttpLoader imgJsonLoader = new HttpLoader();
            imgJsonLoader.fetch(ApiConfig.audioListUrl, new SearchResultCallback(activity));
        } catch (Exception e) {
            // No second fetch follows, so the loading state ends here.
            activity.dismissLoading();
        }
    }
}
