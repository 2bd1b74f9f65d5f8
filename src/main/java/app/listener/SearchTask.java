/*
 * Filters the shared HomeFragment.allSongs list for a keyword on a background thread and pushes
 * the matches into the activity's search list. Work on views is posted to the UI thread in order:
 * first the list is cleared, then one add per match, then the progress bar is hidden. That order
 * lets the final empty check see every added row. searchHistory and searchResults are cleared and
 * filled on this worker thread.
 */
package app.listener;

import android.view.View;

import com.garrodex.whiteNoise.activity.SearchActivity;
import com.garrodex.whiteNoise.fragment.HomeFragment;

import whitenoise.audio.helper.AudioInfo;
import com.chad.library.adapter.base.BaseQuickAdapter;

public class SearchTask implements Runnable {
    public final SearchActivity activity;
    public final String keyword;

    public SearchTask(SearchActivity activity, String keyword){
        this.activity = activity;
        this.keyword = keyword;
    }

    @Override
    public void run() {
        // An empty keyword ends the task before the current results are cleared; the progress
        // bar that the key listener showed is hidden.
        if(keyword.isEmpty()){
            activity.progressBar.post(new Runnable() {
                @Override
                public void run() {
                    activity.progressBar.setVisibility(View.GONE);
                }
            });
            return;
        }
        // 清空当前的搜索结果列表
        BaseQuickAdapter searchAdapter = activity.searchAdapter;
        // The list is a view, so it is cleared on the UI thread, ahead of the rows posted below.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    int size = searchAdapter.getItemCount();
                    if (size != 0) {
                        for (int index = size - 1; index >= 0; --index) {
                            searchAdapter.removeAt(index);
                        }
                    }
                } catch (Exception e) {
                    String errorMessage = e.toString();
                }
            }
        });

        // Both lists are reset for each search. searchHistory collects the matched names, and
        // searchResults collects the singers at the same index.
        activity.searchHistory.clear();
        activity.searchResults.clear();

        for (AudioInfo song : HomeFragment.allSongs) {
            String singer = song.singer;
            String name = song.name;

            // contains is case-sensitive and matches anywhere in either field. For example, the
            // keyword "rain" matches a name "Light rain" but not "Rain". singer and name must be
            // non-null.
            if (singer.contains(keyword) || name.contains(keyword)) {
                // 检查该音频是否已在搜索结果中，如果不存在，则添加
                // The names are recorded here, before the next song is checked, so each name is
                // shown once.
                if (!activity.searchHistory.contains(song.name)) {
                    activity.searchHistory.add(song.name);
                    activity.searchResults.add(song.singer);
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The captured song is added on the UI thread, after the clear that
                            // was posted earlier.
                            activity.searchAdapter.addData(song);
                            activity.searchAdapter.notifyDataSetChanged();
                            // 设置空状态显示
                            if(activity.searchAdapter.getData().size() == 0){
                                activity.emptyImage.setVisibility(View.VISIBLE);
                            }else {
                                activity.emptyImage.setVisibility(View.GONE);
                            }
                        }
                    });
                }
            }
        }
        activity.progressBar.post(new Runnable() {
            @Override
            public void run() {
                activity.progressBar.setVisibility(View.GONE);
                // This runs after every posted add, so a size of 0 means nothing matched.
                // emptyImage is only shown here, never hidden.
                if(activity.searchAdapter.getData().size() == 0){
                    activity.emptyImage.setVisibility(View.VISIBLE);
                }
            }
        });
    }
}
