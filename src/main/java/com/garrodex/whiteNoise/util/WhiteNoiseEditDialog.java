package com.garrodex.whiteNoise.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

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

import d.t.b.m;

import e.b.a.h_2;
import e.b.a.m.u.k_2;
import e.c.a.a.a.d.e_2;

import whitenoise.audio.helper.AudioInfo;
import whitenoise.audio.helper.HttpLoader;
import whitenoise.audio.helper.OrgJsonListParser;
import whitenoise.audio.helper.ParentTouchListener;
import whitenoise.audio.helper.RoundedCornerTransform;
import whitenoise.audio.helper.VolumeSeekListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Bottom popup editor: the horizontal row shows the playback manager's songs, and the four-column
 * grid below shows HomeFragment.allSongs to pick from.
 */
public class WhiteNoiseEditDialog {

    public interface ClickListener {


    }

    public interface DialogCallback {


    }

    public BasePopupView popupView;
    /**
     * Static, so it outlives any one dialog. onDismiss casts it to EditDialogListener, so only
     * that type may be assigned here.
     */
    public static DialogCallback callback;

    public final Context context;
    public WhiteNoiseListAdapter playlistAdapter;
    public WeakReference<PlayServiceBinder> ownerRef;
    public WeakReference<PlayerActivity> activityRef;
    public final CommentPopup commentPopup;

    public WhiteNoiseEditDialog(@NonNull Context context) {
        this.context = context;
        commentPopup = new CommentPopup(context);
        // The context must be a PlayerActivity or this cast throws. It is held weakly so the
        // dialog does not keep the activity alive.
        activityRef = new WeakReference<>((PlayerActivity) context);
    }


    /**
     * commentPopup is never null; its adapter stays null until the popup's onCreate has run.
     */
    public void refreshComments() {
        if (commentPopup != null && commentPopup.adapter != null)
            commentPopup.adapter.notifyDataSetChanged();
    }

    /**
     * Inner, not static, so it reads the outer dialog's ownerRef, activityRef and popupView.
     */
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
            // ownerRef must be set, and its binder still reachable, before the popup is created;
            // otherwise get() returns null here.
            PlaybackManager manager = ownerRef.get().controller;
            RecyclerView recyclerView = findViewById(R.id.recycler_view);
            adapter = new NoiseListAdapter(context, manager);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(App.appContext);
            linearLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
            recyclerView.setLayoutManager(linearLayoutManager);
            adapter.b(manager.songs);
            recyclerView.setAdapter(adapter);
            // 注册需要响应点击的子控件
            int[] viewIds = {R.id.img_close};
            for (int viewId : viewIds) {
                adapter.m.add(viewId);
            }

            adapter.k = new e.c.a.a.a.e.b() {
                @Override
                public void f(@NonNull e.c.a.a.a.c_2<?, ?> adapter, @NonNull View view, int position) {
                    // Tapping a row item toggles that song's player. playerBySong must hold an
                    // entry for every song in this row. Only this position is redrawn, so its play
                    // or pause icon follows the new state.
                    AudioInfo audio = (AudioInfo) adapter.b_3.get(position);
                    if (manager.playerBySong.get(audio).isPlaying()) {
                        manager.playerBySong.get(audio).pause();
                    } else {
                        manager.playerBySong.get(audio).play();
                    }
                    CommentPopup.this.adapter.notifyItemChanged(position);
                }
            };
            adapter.l = new e.c.a.a.a.e.a() {

                @Override
                public void a(e.c.a.a.a.c_2 adapter, View view, int position) {
                    switch (view.getId()) {
                        case R.id.img_play_or_pause:
                            Toast.makeText(context, "play", Toast.LENGTH_SHORT).show();
                            break;
                    }
                }
            };

            RecyclerView recyclerView2 = findViewById(R.id.recycler_view2);
            recyclerView2.setLayoutManager(new MyGridLayoutManager(WhiteNoiseEditDialog.this.context, 4));
            playlistAdapter = new WhiteNoiseListAdapter(context);
            recyclerView2.setAdapter(playlistAdapter);


            // 完成按钮
            ImageView imgOk = (ImageView) findViewById(R.id.img_ok);
            imgOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // popupView is assigned outside this class; while it is null, the tap does
                    // nothing.
                    if(popupView!=null){
                        popupView.dismiss();
                    }
                }
            });


            //从网络服务器获取歌曲
            if(HomeFragment.allSongs.size() == 0) {
                // Songs are fetched only while allSongs is empty, with a loading message on the
                // activity. Once the list is filled, the grid is set up straight away from it.
                activityRef.get().showLoading("获取中...");
                HttpLoader LOADER = new HttpLoader();
                LOADER.fetch(ApiConfig.allAudioUrl, new OrgJsonListParser(WhiteNoiseEditDialog.this));
            }else{
                setupPlaylist();
            }
            //点击歌单播放
            playlistAdapter.k = new e.c.a.a.a.e.b () {
                @Override
                public void f(@NonNull e.c.a.a.a.c_2 adapter, @NonNull View view, int position) {
                    AudioInfo audio =(AudioInfo) adapter.b_3.get(position);
                    // When play returns false, an existing player is toggled, and a song with no
                    // player gets the limit message. When play returns true, the song is appended
                    // to the row.
                    if(!manager.play(audio)){
                        if(manager.playerBySong.containsKey(audio)){
                            if (manager.playerBySong.get(audio).isPlaying()) {
                                manager.playerBySong.get(audio).pause();
                            } else {
                                manager.playerBySong.get(audio).play();
                            }
                        }else{
                            Toast.makeText(context, "最大不能超过8个", Toast.LENGTH_SHORT).show();
                        }
                    }else{
                        // The row holds at most 8 songs. The check uses >= before appending, so
                        // the ninth is refused.
                        if(CommentPopup.this.adapter.b_3.size()>=8){
                            Toast.makeText(context, "最大不能超过8个", Toast.LENGTH_SHORT).show();
                        }else{
                            CommentPopup.this.adapter.a(audio);
                            CommentPopup.this.adapter.notifyDataSetChanged();
                        }
                    }

                }
            };
        }

        @Override
        public void onDismiss() {
            super.onDismiss();
            // Runs only when a callback is set. The activity list is rebuilt from the "添加" entry
            // and the manager's songs. That entry has only a title and a drawable resource, with
            // no cover URL.
            if (callback != null) {
                EditDialogListener listener = (EditDialogListener) callback;
                listener.activity.noiseAdapter.m();
                // 末尾的"添加"条目
                AudioInfo addItem = new AudioInfo();
                addItem.title = "添加";
                addItem.coverRes = R.drawable.ic_white_audio_add;
                listener.activity.noiseAdapter.a(addItem);
                PlayerActivity activity = listener.activity;
                activity.noiseAdapter.b(activity.playbackManager.songs);
                listener.activity.noiseAdapter.notifyDataSetChanged();
            }
        }

    }

    public final void setupPlaylist() {
        // 差异比较回调
        m.e_2 diffCallback = new m.e_2<AudioInfo>() {};
        e_2.a builder = new e_2.a<>(diffCallback);
        // The background executor is created once, as a fixed pool of 2 threads. It is guarded by
        // a lock on a static object and shared by every later builder.
        if (builder.b == null) {
            synchronized (e_2.a.c) {
                if (e_2.a.d == null) {
                    e_2.a.d = Executors.newFixedThreadPool(2);
                }
            }
            builder.b = e_2.a.d;
        }
        Executor executor = builder.b;
        m.e_2 itemCallback = builder.a;
        e_2 config = new e_2<>(null, executor, itemCallback);
        playlistAdapter.g = new e.c.a.a.a.d.c_2(playlistAdapter, config);

        // 设置歌单数据
        List<AudioInfo> songs = HomeFragment.allSongs;
        // The same list reference is ignored on either path. Changing allSongs in place and
        // calling again does not refresh the grid. On this path, a null list becomes an empty
        // list.
        if (playlistAdapter.g()) {
            if (songs != playlistAdapter.b_3) {
                playlistAdapter.b_3 = songs == null ? new ArrayList<>() : songs;
                playlistAdapter.j_4 = -1;
                playlistAdapter.notifyDataSetChanged();
            }
        } else {
            e.c.a.a.a.d.c_2 differ = playlistAdapter.g;
            if (differ != null) {
                // Each submission takes a new generation number, which is passed along with the
                // background task.
                int generation = ++differ.g;
                List oldList = differ.a.b_3;
                if (songs != oldList) {
                    // The old size is read before the list is replaced. An empty old list needs no
                    // diff. Only when both lists have items does the work go to the shared
                    // executor.
                    if (songs == null) {
                        int size = oldList.size();
                        differ.a.l(new ArrayList<>());
                        differ.c.a(0, size);
                        differ.a(oldList, null);
                    } else if (oldList.isEmpty()) {
                        differ.a.l(songs);
                        differ.c.c(0, songs.size());
                        differ.a(oldList, null);
                    } else {
                        differ.b.b.execute(new e.c.a.a.a.d.b(differ, oldList, songs, generation, null));
                    }
                }
            }
        }

        // 添加底部布局
        View view = LayoutInflater.from(context).inflate(R.layout.footer_view, null, false);
        // The footer container is created once, matching parent width and wrapping its height.
        // Every call appends another footer view to it, so calling setupPlaylist twice stacks two
        // footers.
        playlistAdapter.e_4 = true;
        playlistAdapter.c = true;
        if (playlistAdapter.h == null) {
            Context footerContext = view.getContext();
            (playlistAdapter.h = new LinearLayout(footerContext)).setOrientation(LinearLayout.VERTICAL);
            playlistAdapter.h.setLayoutParams(new RecyclerView.LayoutParams(-1, -2));
        }
        int childCount = playlistAdapter.h.getChildCount();
        playlistAdapter.h.addView(view, childCount);
        // Only the first footer view triggers an insert. It goes after the data: with 12 songs it
        // is inserted at 12. c was set true just above, so -1 is never reached here.
        if (playlistAdapter.h.getChildCount() == 1) {
            int position = 1;
            if (playlistAdapter.g()) {
                if (!playlistAdapter.c) {
                    position = -1;
                }
            } else {
                position = playlistAdapter.b_3.size();
            }
            if (position != -1) {
                playlistAdapter.notifyItemInserted(position);
            }
        }
    }

    public static class NoiseListAdapter extends e.c.a.a.a.c_2<AudioInfo, BaseViewHolder> {

        public Context context;
        public WeakReference<PlaybackManager> listRef;

        public NoiseListAdapter( Context context, PlaybackManager manager) {
            super(R.layout.white_noise_list_items2);
            this.context = context;
            listRef =new WeakReference<>(manager);
        }

        @Override
        public int f() {
            return super.f();
        }

        @Override
        public void d(@NonNull BaseViewHolder helper, AudioInfo item) {
            AudioInfo audio =  item;
            k_2 options = k_2.a_4;
            String singer = audio.singer;
            String title = audio.title;
            String cover = audio.cover;
            helper.setText(R.id.tv_title, title);
            // Every bound song must have a player. Unlike the volume lookup below, this lookup has
            // no fallback.
            if(listRef.get().playerBySong.get(audio).isPlaying()){
                helper.setImageResource(R.id.img_play_or_pause,R.drawable.ic_baseline_pause_24);
            }else{
                helper.setImageResource(R.id.img_play_or_pause,R.drawable.ic_baseline_play_arrow_24);
            }
            SeekBar seekBar = (SeekBar) helper.getView(R.id.seek_bar);
            seekBar.setOnTouchListener(new ParentTouchListener(this));
            PlaybackManager  manager = listRef.get();
            // With no player, the progress is -1. SeekBar clamps this to its minimum, so the bar
            // shows empty.
            int progress = manager.playerBySong.containsKey(audio) ? manager.playerBySong.get(audio).volume : -1;
            seekBar.setProgress(progress);
            seekBar.setOnSeekBarChangeListener(new VolumeSeekListener(this,audio));
            // A drawable resource takes precedence over a cover URL. If neither is set, the
            // recycled image view keeps its previous picture.
            if (audio.coverRes != 0) {
                h_2<Drawable> drawableTypeRequest = e.b.a.b.d(context)
                        .o(audio.coverRes)
                        .e(R.drawable.logo1);
                drawableTypeRequest.d(options).o(new RoundedCornerTransform(300), true).x((ImageView) helper.getView(R.id.img_cover));
            } else if (!TextUtils.isEmpty(cover)) {
                h_2<Drawable> drawableTypeRequest = e.b.a.b.d(context)
                        .p(cover)
                        .e(R.drawable.logo1);
                drawableTypeRequest.d(options).o(new RoundedCornerTransform(300), true).x((ImageView) helper.getView(R.id.img_cover));
            }

        }

    }


}
