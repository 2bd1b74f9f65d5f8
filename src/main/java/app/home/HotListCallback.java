/*
 * Closes the loading dialog, then replaces the whole feed list with the parsed sounds. Any parse
 * or adapter error ends in a toast, and the status code is ignored.
 */
package app.home;

import com.garrodex.whiteNoise.fragment.HomeFragment;
import whitenoise.audio.helper.HttpLoader;

/**
 * Fills the feed list of the "推荐" page with the sounds of the baxianBoxUrl reply and ends the
 * loading that onCreateView showed; a failed reply shows the toast.
 */
public class HotListCallback implements HttpLoader.OnResponseListener {
    public final HomeFragment fragment;

    public HotListCallback(HomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResponse(String content, int code) {
        // The dialog is dismissed before parsing, so it closes even when the reply is malformed.
        fragment.dismissLoading();
        try {
            // replaceData swaps the whole list, so a repeated reply does not duplicate the feed,
            // unlike the addData rows.
            fragment.feedAdapter.replaceData(HomeFragment.parseSounds(content));
        } catch (Exception e) {
            fragment.showToast("获取失败,请重试", fragment.getActivity());
        }
    }
}
