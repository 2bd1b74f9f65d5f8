/*
 * Turns a banner tap into playback: the banner's data object must be a
 * BannerImageAdapter.BannerItem, and its song goes to PlayService.startPlay before PlayerActivity
 * is opened.
 */
package app.home;

import android.content.Intent;

import app.adapter.BannerImageAdapter;
import com.garrodex.whiteNoise.activity.PlayerActivity;
import com.garrodex.whiteNoise.fragment.HomeFragment;
import com.garrodex.whiteNoise.service.PlayService;
import com.youth.banner.listener.OnBannerListener;
import whitenoise.audio.helper.AudioInfo;

public class HomeBannerClickListener implements OnBannerListener {
    public final HomeFragment fragment;

    public HomeBannerClickListener(HomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void OnBannerClick(Object data, int position) {
        AudioInfo audio = ((BannerImageAdapter.BannerItem) data).song;
        PlayService.startPlay(fragment.getContext(), audio);
        // Goes through getActivity(), so the fragment must still be attached when the banner is
        // tapped.
        fragment.getActivity().startActivity(new Intent(fragment.getContext(), PlayerActivity.class));
    }
}
