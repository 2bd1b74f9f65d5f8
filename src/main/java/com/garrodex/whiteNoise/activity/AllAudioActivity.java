/*
 * Shows audio grouped into titled, horizontally scrolling rows and starts playback when an item is
 * tapped. onCreate either renders the cached JSON held in the static jsonData, or shows a loading
 * message and fetches the list URL through HttpLoader with an AllAudioCallback. renderSections
 * turns each entry of the JSON "data" array into one row, backed by its own CompactListAdapter
 * filled with AudioInfo objects. container must be assigned in onCreate before renderSections
 * runs, because every render clears it and adds rows to it.
 */
package com.garrodex.whiteNoise.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garrodex.whiteNoise.R;
import com.garrodex.whiteNoise.app.App;
import com.garrodex.whiteNoise.service.PlayService;

import app.ads.AppUtils;
import app.adapter.CompactListAdapter;
import app.listener.AllAudioCallback;
import app.listener.BaseActivity;
import app.config.ApiConfig;
import whitenoise.audio.helper.AudioInfo;
import whitenoise.audio.helper.HttpLoader;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;

import java.util.ArrayList;

public class AllAudioActivity extends BaseActivity implements OnItemClickListener, View.OnClickListener {
    /**
     * Static, so its value is shared by every instance of this activity; an empty string makes
     * onCreate fetch from the network, and any other value is rendered directly.
     */
    public static String jsonData = "";
    public LinearLayout container;

    public final void renderSections(String raw) {
        // Clearing first makes a repeated render replace the rows instead of appending a second
        // copy of each section.
        container.removeAllViews();
        Object root = AppUtils.parseJson(raw);
        Object list = AppUtils.getField(root, "data");
        for (int i = 0; i < AppUtils.lengthOf(list); i++) {
            Object section = AppUtils.itemAt(list, i);
            String title = AppUtils.getString(section, "sort_title");
            Object musicList = AppUtils.getField(section, "musicList");
            AppUtils.getString(section, "create_time");

            ArrayList<AudioInfo> audioList = new ArrayList<>();
            for (int j = 0; j < AppUtils.lengthOf(musicList); j++) {
                Object music = AppUtils.itemAt(musicList, j);
                String musicName = AppUtils.getString(music, "music_name");
                // The singer comes from the music item's own "sort_title" key, the same key name
                // the section title is read from.
                String singer = AppUtils.getString(music, "sort_title");
                String musicUrl = AppUtils.getString(music, "music_url");
                String musicIcon = AppUtils.getString(music, "music_icon");
                String background_img = AppUtils.getString(music, "background_img");
                String play_count = AppUtils.getString(music, "play_count");
                String background_video = AppUtils.getString(music, "background_video");

                AudioInfo audio = new AudioInfo();
                audio.name = musicName;
                audio.singer = singer;
                audio.path = musicUrl;
                audio.coverPath = musicIcon;
                audio.backgroundImage = background_img;
                audio.backgroundVideo = background_video;
                // An empty or non-numeric "play_count" counts as 0. The duration field holds the
                // play count, not a length.
                audio.duration = AppUtils.toInt(play_count);
                // The tag is the stream URL, so two entries with the same URL get equal tags.
                audio.tag = musicUrl;
                audio.type = "whiteNoise";
                audioList.add(audio);
            }

            // A section whose musicList has no items still gets a row; its adapter then shows the
            // loading image set as its empty view.
            addGroup(title, audioList);
        }
    }

    private void addGroup(String title, ArrayList<AudioInfo> audioList) {
        LinearLayout itemView = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.activity_all_list_layout, null, false);
        TextView tvTitle = itemView.findViewById(R.id.tv_title);
        RecyclerView recyclerView = itemView.findViewById(R.id.recycler_view);
        recyclerView.setNestedScrollingEnabled(false);
        tvTitle.setText(title);

        // 1. 布局管理器
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(App.appContext);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        // 2. Adapter
        CompactListAdapter adapter = new CompactListAdapter(this);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(this);
        recyclerView.setFocusable(true);

        // set emptyview
        ImageView emptyView = new ImageView(this);
        emptyView.setImageResource(R.drawable.img_loading2);
        emptyView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The empty view is set before any data is added, so it stays visible only when audioList
        // is empty.
        adapter.setEmptyView(emptyView);
        // add items
        for (AudioInfo audio : audioList) {
            adapter.addData(audio);
        }
        container.addView(itemView);
    }

    @Override
    public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
        // position indexes the data of the tapped row's own adapter, since each row has a separate
        // adapter that reports to this listener; playback is started before PlayerActivity opens.
        PlayService.startPlay(this, (AudioInfo) adapter.getData().get(position));
        Intent intent = new Intent(this, PlayerActivity.class);
        startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_audio);
        setLightStatusBar(true);
        container = findViewById(R.id.ll_content);

        // With no cached JSON, the rows are built later from the network response; otherwise they
        // are built immediately without a request.
        if (jsonData.isEmpty()) {
            HttpLoader loader = new HttpLoader();
            showLoading("加载中...");
            String url = ApiConfig.audioListUrl;
            loader.fetch(url, new AllAudioCallback(this));
        } else {
            renderSections(jsonData);
        }
        String audioListUrl = ApiConfig.audioListUrl;

    }

    @Override
    public void onClick(View view) {

    }
}
