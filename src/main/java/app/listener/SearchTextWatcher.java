/*
 * Starts a search thread on every change to SearchActivity's search box and toggles its progress
 * bar; only onTextChanged does any work.
 */
package app.listener;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.garrodex.whiteNoise.activity.SearchActivity;

/**
 * 监听搜索框
 */
public class SearchTextWatcher implements TextWatcher {

    public final SearchActivity activity;

    public SearchTextWatcher(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        /**
         * 搜索事件
         */
        String key = s.toString();
        // The bar is shown before the thread starts and hidden again at once when the text is
        // empty, so clearing the box leaves it hidden.
        activity.progressBar.setVisibility(View.VISIBLE);

        // Every change starts its own SearchTask thread: typing "ab" starts two, one for "a" and
        // one for "ab", and an empty key still starts one.
        new Thread(new SearchTask(activity, key)).start();

        if (key.length() == 0) {
            activity.progressBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }
}
