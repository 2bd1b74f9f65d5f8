/*
 * Empties SearchActivity's search box on click; setting the text fires the box's text watchers
 * just as a typed change does.
 */
package app.listener;

import android.view.View;

import com.garrodex.whiteNoise.activity.SearchActivity;

/**
 * 清除搜索框
 */
public class ClearSearchClick implements View.OnClickListener {

    public final SearchActivity activity;

    public ClearSearchClick(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.searchEdit.setText("");
    }
}
