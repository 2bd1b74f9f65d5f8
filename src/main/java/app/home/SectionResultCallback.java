/*
 * Wraps each parsed sound in a BannerItem that keeps both its background image URL and the sound
 * itself, then hands the list to bannerAdapter.setDatas. The list comes from the caller and is
 * only appended to, so any entries it already holds stay ahead of the new ones.
 */
package app.home;

import app.adapter.BannerImageAdapter;
import com.garrodex.whiteNoise.fragment.HomeFragment;
import whitenoise.audio.helper.AudioInfo;
import whitenoise.audio.helper.HttpLoader;

import java.util.ArrayList;

/**
 * Turns the audioBannerUrl reply into banner entries, each showing its sound's background image
 * and carrying the sound for HomeBannerClickListener, and puts them on the banner in place of the
 * two built-in pictures; a failed reply shows the toast and leaves the pictures.
 */
public class SectionResultCallback implements HttpLoader.OnResponseListener {
    public final HomeFragment fragment;
    public final ArrayList<BannerImageAdapter.BannerItem> bannerUrls;

    public SectionResultCallback(HomeFragment fragment, ArrayList<BannerImageAdapter.BannerItem> bannerUrls) {
        this.fragment = fragment;
        this.bannerUrls = bannerUrls;
    }

    @Override
    public void onResponse(String content, int code) {
        try {
            for (AudioInfo song : HomeFragment.parseSounds(content)) {
                BannerImageAdapter.BannerItem item = new BannerImageAdapter.BannerItem();
                item.imageUrl = song.backgroundImage;
                item.song = song;
                bannerUrls.add(item);
            }
            // Reached only after parsing succeeds. On an error the adapter keeps its previous data
            // and only the toast is shown.
            fragment.bannerAdapter.setDatas(bannerUrls);
        } catch (Exception e) {
            fragment.showToast("获取失败,请重试", fragment.getActivity());
        }
    }
}
