/*
 * Shows play history from DatabaseHelper.getHistory in a three-column grid, sends item taps to
 * PlayHistoryItemClick, and shows the empty image only when no item was added.
 */
package com.garrodex.whiteNoise.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.garrodex.whiteNoise.R;
import com.garrodex.whiteNoise.widget.MyGridLayoutManager;

import app.adapter.DetailListAdapter;
import whitenoise.audio.helper.AudioInfo;
import app.database.DatabaseHelper;
import app.listener.BaseActivity;
import app.listener.PlayHistoryItemClick;

public class PlayHistoryListActivity extends BaseActivity {

    public DetailListAdapter adapter;
    public ImageView emptyImage;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play_history_list);
        setLightStatusBar(true);//设置状态栏字体颜色
        emptyImage = findViewById(R.id.img_null);

        //历史列表
        RecyclerView showList = findViewById(R.id.recycler_view);
        adapter = new DetailListAdapter(this);
        // The second argument sets three columns per row.
        MyGridLayoutManager gridLayoutManager = new MyGridLayoutManager(this, 3);
        showList.setAdapter(adapter);
        showList.setLayoutManager(gridLayoutManager);

        //加载历史列表
        adapter.setOnItemClickListener(new PlayHistoryItemClick(this));
        // Items are added one at a time in the order getHistory returns them, and the empty check
        // below runs only after the last one.
        for (AudioInfo song : DatabaseHelper.getHistory()) {
            adapter.addData(song);
        }
        // A count of zero shows img_null; any other count hides it.
        if (adapter.getDefItemCount() != 0) {
            emptyImage.setVisibility(View.GONE);
        } else {
            emptyImage.setVisibility(View.VISIBLE);
        }
    }
}
