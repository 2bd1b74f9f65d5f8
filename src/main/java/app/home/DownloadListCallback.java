/*
 * Appends the sounds parsed from one HTTP reply to the second home row. The status code is
 * ignored. Any parse or adapter error, including a malformed body, ends in a toast.
 */
package app.home;

import com.garrodex.whiteNoise.fragment.HomeFragment;
import whitenoise.audio.helper.HttpLoader;

/**
 * Fills row 2 (firstRowAdapter) of the "推荐" page with the sounds of the cicadaBirdUrl reply;
 * a failed reply shows the toast.
 */
public class DownloadListCallback implements HttpLoader.OnResponseListener {
    public final HomeFragment fragment;

    public DownloadListCallback(HomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResponse(String content, int code) {
        try {
            // addData appends, so a second reply would add the same entries again rather than
            // replace them.
            fragment.firstRowAdapter.addData(HomeFragment.parseSounds(content));
        } catch (Exception e) {
            fragment.showToast("获取失败,请重试", fragment.getActivity());
        }
    }
}
