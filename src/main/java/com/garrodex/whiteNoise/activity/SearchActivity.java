/*
 * Shows a search box over a three-column grid of results. The text watcher, key listener, clear
 * button and item click listener all receive this activity and work on its public fields. When
 * HomeFragment.allSongs is still empty, a loading prompt appears and the full audio list is
 * fetched from ApiConfig.allAudioUrl, with SearchJsonCallback handling the reply.
 */
package com.garrodex.whiteNoise.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.garrodex.whiteNoise.R;
import com.garrodex.whiteNoise.fragment.HomeFragment;
import com.garrodex.whiteNoise.widget.MyGridLayoutManager;

import app.adapter.SearchListAdapter;
import app.config.ApiConfig;
import whitenoise.audio.helper.HttpLoader;
import app.listener.BaseActivity;
import app.listener.ClearSearchClick;
import app.listener.SearchItemClickListener;
import app.listener.SearchJsonCallback;
import app.listener.SearchKeyListener;
import app.listener.SearchTextWatcher;

import java.util.ArrayList;
import java.util.List;

public class SearchActivity extends BaseActivity {

    /**
     * Both lists start empty.
     */
    public List<String> searchHistory = new ArrayList<>();
    public List<String> searchResults = new ArrayList<>();

    public EditText searchEdit;//搜索框
    public ProgressBar progressBar;
    public ImageView emptyImage;
    public SearchListAdapter searchAdapter;

    public void finish(@Nullable View view) {
        super.finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        setLightStatusBar(true);
        ImageView clearButton = findViewById(R.id.img_clear);
        clearButton.setOnClickListener(new ClearSearchClick(this));

        searchEdit = findViewById(R.id.et_search);
        searchEdit.addTextChangedListener(new SearchTextWatcher(this));
        searchEdit.setOnKeyListener(new SearchKeyListener(this));
        RecyclerView searchRecyclerView = findViewById(R.id.recycler_view);

        searchAdapter = new SearchListAdapter(this);
        MyGridLayoutManager gridLayoutManager = new MyGridLayoutManager(this, 3);

        searchRecyclerView.setAdapter(searchAdapter);
        searchRecyclerView.setLayoutManager(gridLayoutManager);
        progressBar = findViewById(R.id.progress);
        // The progress bar starts hidden.
        progressBar.setVisibility(View.GONE);//先隐藏
        emptyImage = findViewById(R.id.img_null);
        searchAdapter.setOnItemClickListener(new SearchItemClickListener(this));
        // The fetch and its loading prompt only happen while allSongs holds no items.
        if (HomeFragment.allSongs.size() == 0) {
            showLoading("初始化搜索...");

            new HttpLoader()
                    .fetch(ApiConfig.allAudioUrl, new SearchJsonCallback(this));
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Each onStart posts the keyboard request to the main thread 500 ms later instead of
        // making it at once. Because it sits in onStart, it runs again whenever the screen comes
        // back into view.
        new Handler(getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                inputMethodManager.showSoftInput(searchEdit, 0);
            }
        }, 500);
    }
}
