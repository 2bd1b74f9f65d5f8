/*
 * Appends the sounds parsed from one HTTP reply to the third home row. The status code is ignored.
 * Any parse or adapter error, including a malformed body, ends in a toast.
 */
package app.home;

import com.garrodex.whiteNoise.fragment.HomeFragment;
import whitenoise.audio.helper.HttpLoader;

/**
 * Fills row 3 (secondRowAdapter) of the "推荐" page with the sounds of the cuimianUrl reply;
 * a failed reply shows the toast.
 */
public class FavoriteListCallback implements HttpLoader.OnResponseListener {
    public final HomeFragment fragment;

    public FavoriteListCallback(HomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResponse(String content, int code) {
        try {
            // addData appends, so a repeated reply would duplicate the row's entries.
            fragment.secondRowAdapter.addData(HomeFragment.parseSounds(content));
        } catch (Exception e) {
            fragment.showToast("获取失败,请重试", fragment.getActivity());
        }
    }
}
