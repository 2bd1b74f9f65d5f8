/*
 * Starts a search when Enter or the search key is pressed in the search field. It shows the
 * progress bar, runs SearchTask with the typed text on a new thread and hides the soft keyboard.
 */
package app.listener;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.garrodex.whiteNoise.activity.SearchActivity;

public class SearchKeyListener implements View.OnKeyListener {
    public final SearchActivity activity;

    public SearchKeyListener(SearchActivity activity){
        this.activity = activity;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // 检查是否按下了回车键或搜索键
        // Only the key-down starts a search, so one press starts one search.
        if ((keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_SEARCH)
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            // 获取要搜索的关键词
            String keyword = activity.searchEdit.getText().toString();

            // 显示进度条
            activity.progressBar.setVisibility(View.VISIBLE);

            // 执行搜索任务
            Thread searchItemsThread = new Thread(new SearchTask(activity, keyword));
            searchItemsThread.start();

            // 隐藏键盘
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            // The keyboard is hidden right after the thread starts, without waiting for the search
            // to finish.
            imm.hideSoftInputFromWindow(activity.searchEdit.getApplicationWindowToken(), 0);
        }
        // Returning false leaves every key event unconsumed, including Enter, so the view's own
        // key handling still runs after a search starts.
        return false;
    }
}
