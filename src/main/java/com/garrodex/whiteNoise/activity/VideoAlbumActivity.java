/*
 * Lists the items of HomeFragment.currentSong vertically, titled with the intent's "title" extra,
 * and passes clicks to VideoAlbumClickListener. Pull-to-refresh and load-more are turned off, so
 * the list only shows what currentSong holds when the screen opens.
 */
package com.garrodex.whiteNoise.activity;

import android.os.Bundle;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garrodex.whiteNoise.R;
import com.garrodex.whiteNoise.fragment.HomeFragment;
import com.zhouyou.recyclerview.XRecyclerView;

import app.adapter.PlaylistListAdapter;
import app.listener.BaseActivity;
import app.listener.VideoAlbumClickListener;

public class VideoAlbumActivity extends BaseActivity {

    public PlaylistListAdapter albumAdapter;
    public TextView titleView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_album);
        setLightStatusBar(true);
        titleView = findViewById(R.id.tv_title);
        albumAdapter = new PlaylistListAdapter(this);
        XRecyclerView recyclerView = findViewById(R.id.recycler_view);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setAdapter(albumAdapter);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setPullRefreshEnabled(false);//禁用下拉刷新
        recyclerView.setLoadingMoreEnabled(false);//禁用上拉加载
        // Without a current song or an intent, the list stays empty and no click listener is set.
        if (HomeFragment.currentSong == null) return;
        if (getIntent() == null) return;
        String title = getIntent().getStringExtra("title");
        titleView.setText(title);//设置专辑名称
        albumAdapter.replaceData(HomeFragment.currentSong.items);
        // The listener is assigned directly on the adapter's field, after the data is in place.
        albumAdapter.listener = new VideoAlbumClickListener(this);
    }
}
