/*
 * Appends the sounds parsed from the reply to the first home row. A parse or adapter error shows a
 * toast, and the status code is ignored.
 */
package app.home;

import com.garrodex.whiteNoise.fragment.HomeFragment;
import whitenoise.audio.helper.HttpLoader;

/**
 * Fills row 1 (categoryAdapter) of the "推荐" page with the sounds of the seaSoundUrl reply;
 * a failed reply shows the toast.
 */
public class PlayListCallback implements HttpLoader.OnResponseListener {
    public final HomeFragment fragment;

    public PlayListCallback(HomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResponse(String content, int code) {
        try {
            // addData appends, so a second reply would duplicate these entries.
            fragment.categoryAdapter.addData(HomeFragment.parseSounds(content));
        } catch (Exception e) {
            fragment.showToast("获取失败,请重试", fragment.getActivity());
        }
    }
}
