/*
 * Builds a bottom-sheet editor for a mix of white-noise tracks: a horizontal row of the tracks
 * held by the playback manager, each with a play/pause icon and a seek bar, above a four-column
 * grid of the full track list in HomeFragment.allSongs. Tapping a grid entry asks the manager to
 * play it, then either appends it to the row (at most eight) or toggles its existing player.
 * Tapping a row entry toggles that track's player. The grid is filled at once when the shared list
 * is non-empty, and after an HTTP fetch otherwise. On dismiss, the static callback's activity
 * rebuilds its own play list from the controller's songs.
 */
package com.garrodex.whiteNoise.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.diff.BrvahAsyncDifferConfig;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.core.BottomPopupView;
import com.garrodex.whiteNoise.R;
import com.garrodex.whiteNoise.activity.PlayerActivity;
import com.garrodex.whiteNoise.app.App;
import com.garrodex.whiteNoise.fragment.HomeFragment;
import com.garrodex.whiteNoise.widget.MyGridLayoutManager;

import app.adapter.WhiteNoiseListAdapter;
import app.config.ApiConfig;
import app.listener.EditDialogListener;
import app.playback.PlayServiceBinder;
import app.playback.PlaybackManager;

import whitenoise.audio.helper.AudioInfo;
import whitenoise.audio.helper.HttpLoader;
import whitenoise.audio.helper.OrgJsonListParser;
import whitenoise.audio.helper.ParentTouchListener;
import whitenoise.audio.helper.RoundedCornerTransform;
import whitenoise.audio.helper.VolumeSeekListener;

import java.lang.ref.WeakReference;
import java.util.List;

public class WhiteNoiseEditDialog {

    public interface ClickListener {


    }

    public interface DialogCallback {


    }

    /**
     * The confirm button dismisses only this reference, and does nothing while it is null.
     */
    public BasePopupView popupView;
    /**
     * Static, so every dialog instance shares it; onDismiss casts any non-null value to
     * EditDialogListener and reads its activity.
     */
    public static DialogCallback callback;

    public final Context context;
    public WhiteNoiseListAdapter playlistAdapter;
    /**
     * Read in CommentPopup.onCreate to reach the PlaybackManager, so it must hold a live binder
     * before the popup is created.
     */
    public WeakReference<PlayServiceBinder> ownerRef;
    public WeakReference<PlayerActivity> activityRef;
    public final CommentPopup commentPopup;

    public WhiteNoiseEditDialog(@NonNull Context context) {
        this.context = context;
        // Created eagerly, but its adapter stays null until its onCreate runs.
        commentPopup = new CommentPopup(context);
        // The context is cast to PlayerActivity, so any other context throws ClassCastException
        // here; the activity is later used to show the loading indicator.
        activityRef = new WeakReference<>((PlayerActivity) context);
    }


    /**
     * Does nothing until the popup's onCreate has built the adapter; after that it rebinds every
     * row, so icons and seek bars show the current player state.
     */
    public void refreshComments() {
        if (commentPopup != null && commentPopup.adapter != null)
            commentPopup.adapter.notifyDataSetChanged();
    }

    public class CommentPopup extends BottomPopupView {

        public NoiseListAdapter adapter;

        public CommentPopup(@NonNull Context context) {
            super(context);
        }

        @Override
        public int getImplLayoutId() {
            return R.layout.dialog_white_noise_edit;
        }

        public void setOnClickListener(ClickListener listener) {
        }

        @Override
        public void onCreate() {
            super.onCreate();
            // The binder's controller supplies both the row's songs and the per-song players that
            // the click handlers and NoiseListAdapter look up.
            PlaybackManager manager = ownerRef.get().controller;
            RecyclerView recyclerView = findViewById(R.id.recycler_view);
            adapter = new NoiseListAdapter(context, manager);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(App.appContext);
            linearLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
            recyclerView.setLayoutManager(linearLayoutManager);
            adapter.setList(manager.songs);
            recyclerView.setAdapter(adapter);
            // 注册需要响应点击的子控件
            int[] viewIds = {R.id.img_close};
            adapter.addChildClickViewIds(viewIds);

            adapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                    // Each row item needs an entry in playerBySong; for a missing song get returns
                    // null and the toggle throws NullPointerException.
                    AudioInfo audio = (AudioInfo) adapter.getData().get(position);
                    if (manager.playerBySong.get(audio).isPlaying()) {
                        manager.playerBySong.get(audio).pause();
                    } else {
                        manager.playerBySong.get(audio).start();
                    }
                    // Only the tapped row is rebound, which redraws its play/pause icon for the
                    // new state.
                    CommentPopup.this.adapter.notifyItemChanged(position);
                }
            });
            adapter.setOnItemChildClickListener(new OnItemChildClickListener() {

                @Override
                public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                    switch (view.getId()) {
                        case R.id.img_play_or_pause:
                            Toast.makeText(context, "play", Toast.LENGTH_SHORT).show();
                            break;
                    }
                }
            });

            RecyclerView recyclerView2 = findViewById(R.id.recycler_view2);
            // Four columns; MyGridLayoutManager also lets vertical scrolling be switched off.
            recyclerView2.setLayoutManager(new MyGridLayoutManager(WhiteNoiseEditDialog.this.context, 4));
            playlistAdapter = new WhiteNoiseListAdapter(context);
            recyclerView2.setAdapter(playlistAdapter);


            // 完成按钮
            ImageView imgOk = findViewById(R.id.img_ok);
            imgOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(popupView!=null){
                        popupView.dismiss();
                    }
                }
            });


            //从网络服务器获取歌曲
            if(HomeFragment.allSongs.size() == 0) {
                // An empty shared list starts a network fetch behind a loading indicator, and this
                // dialog is handed to the parser instead of the grid being filled here.
                activityRef.get().showLoading("获取中...");
                HttpLoader LOADER = new HttpLoader();
                LOADER.fetch(ApiConfig.allAudioUrl, new OrgJsonListParser(WhiteNoiseEditDialog.this));
            }else{
                setupPlaylist();
            }
            //点击歌单播放
            playlistAdapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
                    AudioInfo audio =(AudioInfo) adapter.getData().get(position);
                    // The result of play picks the branch: on false, a song that already has a
                    // player is toggled, and one without a player gets the limit toast.
                    if(!manager.play(audio)){
                        if(manager.playerBySong.containsKey(audio)){
                            if (manager.playerBySong.get(audio).isPlaying()) {
                                manager.playerBySong.get(audio).pause();
                            } else {
                                manager.playerBySong.get(audio).start();
                            }
                            // the row's play or pause icon follows the new state
                            CommentPopup.this.adapter.notifyDataSetChanged();
                        }else{
                            Toast.makeText(context, "最大不能超过8个", Toast.LENGTH_SHORT).show();
                        }
                    }else{
                        // On true the row grows by this song unless it already holds eight; e.g.
                        // with 7 rows the song becomes the 8th, and with 8 only the toast appears.
                        if(CommentPopup.this.adapter.getData().size()>=8){
                            Toast.makeText(context, "最大不能超过8个", Toast.LENGTH_SHORT).show();
                        }else{
                            CommentPopup.this.adapter.addData(audio);
                            CommentPopup.this.adapter.notifyDataSetChanged();
                        }
                    }

                }
            });
        }

        @Override
        public void onDismiss() {
            super.onDismiss();
            if (callback != null) {
                // The static callback must be an EditDialogListener; its activity's playAdapter is
                // rebuilt in the order clear, add entry, controller songs, full refresh.
                EditDialogListener listener = (EditDialogListener) callback;
                listener.activity.playAdapter.removeAllItems();
                // 末尾的"添加"条目
                AudioInfo addItem = new AudioInfo();
                addItem.name = "添加";
                // A non-zero albumId is an image resource id, the same way
                // NoiseListAdapter.convert reads it.
                addItem.albumId = R.drawable.ic_white_audio_add;
                listener.activity.playAdapter.addItem(addItem);
                PlayerActivity activity = listener.activity;
                activity.playAdapter.setSongs(activity.playbackController.songs);
                listener.activity.playAdapter.notifyDataSetChanged();
            }
        }

    }

    /**
     * Needs playlistAdapter, which CommentPopup.onCreate creates; called before that, the adapter
     * is null.
     */
    public final void setupPlaylist() {
        // 差异比较回调
        DiffUtil.ItemCallback<AudioInfo> diffCallback = new DiffUtil.ItemCallback<AudioInfo>() {
            @Override
            public boolean areItemsTheSame(@NonNull AudioInfo oldItem, @NonNull AudioInfo newItem) {
                // Both checks compare by reference, so an AudioInfo edited in place counts as
                // unchanged and its cell is not rebound, while an equal but distinct object counts
                // as a new item.
                return oldItem == newItem;
            }

            @Override
            public boolean areContentsTheSame(@NonNull AudioInfo oldItem, @NonNull AudioInfo newItem) {
                return oldItem == newItem;
            }
        };
        BrvahAsyncDifferConfig<AudioInfo> config = new BrvahAsyncDifferConfig.Builder<>(diffCallback).build();
        playlistAdapter.setDiffConfig(config);

        // 设置歌单数据
        List<AudioInfo> songs = HomeFragment.allSongs;
        // The same list reference is ignored. Changing allSongs in place and calling again does
        // not refresh the grid.
        playlistAdapter.setDiffNewData(songs);

        // 添加底部布局
        View view = LayoutInflater.from(context).inflate(R.layout.footer_view, null, false);
        // Every call appends another footer view, so calling setupPlaylist twice stacks two
        // footers.
        playlistAdapter.setUseEmpty(true);
        // The footer stays visible even while the empty view is shown for an empty list.
        playlistAdapter.setFooterWithEmptyEnable(true);
        playlistAdapter.addFooterView(view);
    }

    /**
     * Binds the editor's horizontal row: each cell shows the title, a play/pause icon, a seek bar
     * tied to that track, and a rounded cover image.
     */
    public static class NoiseListAdapter extends BaseQuickAdapter<AudioInfo, BaseViewHolder> {

        public Context context;
        /**
         * Held weakly, so the manager must still be alive whenever convert binds a row.
         */
        public WeakReference<PlaybackManager> listRef;

        public NoiseListAdapter( Context context, PlaybackManager manager) {
            super(R.layout.white_noise_list_items2);
            this.context = context;
            listRef =new WeakReference<>(manager);
        }

        @Override
        public int getDefItemCount() {
            return super.getDefItemCount();
        }

        @Override
        public void convert(@NonNull BaseViewHolder helper, AudioInfo item) {
            AudioInfo audio =  item;
            DiskCacheStrategy options = DiskCacheStrategy.ALL;
            String singer = audio.singer;
            String title = audio.name;
            String cover = audio.coverPath;
            helper.setText(R.id.tv_title, title);
            // The icon shows the player's state at bind time, so it only changes once a caller
            // notifies the adapter after pause or start.
            if(listRef.get().playerBySong.get(audio).isPlaying()){
                helper.setImageResource(R.id.img_play_or_pause,R.drawable.ic_baseline_pause_24);
            }else{
                helper.setImageResource(R.id.img_play_or_pause,R.drawable.ic_baseline_play_arrow_24);
            }
            SeekBar seekBar = (SeekBar) helper.getView(R.id.seek_bar);
            seekBar.setOnTouchListener(new ParentTouchListener(this));
            PlaybackManager  manager = listRef.get();
            // The seek bar shows the player's bufferPercent, or -1 when the song has no player;
            // ProgressBar clamps that negative value to its minimum, 0.
            int progress = manager.playerBySong.containsKey(audio) ? manager.playerBySong.get(audio).bufferPercent : -1;
            seekBar.setProgress(progress);
            seekBar.setOnSeekBarChangeListener(new VolumeSeekListener(this,audio));
            // A non-zero albumId (a drawable resource) wins over coverPath; both paths use the
            // same request with full disk caching, a 300 rounded-corner transform and logo1 on
            // error.
            if (audio.albumId != 0) {
                RequestBuilder<Drawable> drawableTypeRequest = Glide.with(context)
                        .load(audio.albumId)
                        .error(R.drawable.logo1);
                drawableTypeRequest.diskCacheStrategy(options).transform(new RoundedCornerTransform(300)).into((ImageView) helper.getView(R.id.img_cover));
            } else if (!TextUtils.isEmpty(cover)) {
                RequestBuilder<Drawable> drawableTypeRequest = Glide.with(context)
                        .load(cover)
                        .error(R.drawable.logo1);
                drawableTypeRequest.diskCacheStrategy(options).transform(new RoundedCornerTransform(300)).into((ImageView) helper.getView(R.id.img_cover));
            }

        }

    }


}
