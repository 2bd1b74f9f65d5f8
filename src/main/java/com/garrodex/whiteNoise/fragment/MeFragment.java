/*
 * Builds the "me" page: a three-column grid of recent play history from DatabaseHelper, plus four
 * rows for sharing, clearing the cache, opening a QQ link and checking for updates. onCreateView
 * creates recentAdapter before calling loadRecentItems, which does nothing while the adapter is
 * null. A single onClick tells the four rows apart by comparing the clicked view with the stored
 * layout fields.
 */
package com.garrodex.whiteNoise.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.garrodex.whiteNoise.R;
import com.garrodex.whiteNoise.widget.MyGridLayoutManager;

import app.adapter.DetailListAdapter;
import app.config.ApiConfig;
import app.database.DatabaseHelper;
import app.home.LoadingFragment;
import app.home.MePlayHistoryClickListener;
import app.home.MeSongClickListener;
import app.home.UpdateCheckCallback;
import whitenoise.audio.helper.AudioInfo;
import whitenoise.audio.helper.FileUtils;
import app.net.http.HttpClient;
import app.net.http.HttpRequestTask;

import java.util.List;

public class MeFragment extends LoadingFragment implements View.OnClickListener {


    public View rootView;

    public LinearLayout shareLayout;
    public LinearLayout feedbackLayout;
    public LinearLayout qqLayout;
    public LinearLayout updateLayout;

    public DetailListAdapter recentAdapter;
    public static final int defaultPosition = 0;

    /**
     * Empties the grid, then adds at most the last six history entries, walking from the end of
     * the list backwards. For example, 10 entries keep i > 10-1-6 = 3, which adds indices 9, 8, 7,
     * 6, 5 and 4 in that order. With 4 entries every index passes, adding 3, 2, 1 and 0.
     */
    public void loadRecentItems() {
        if(recentAdapter==null)return;

        // 清空列表
        try {
            // Removal runs from the highest index down so each index stays valid. An exception
            // silently stops the clearing.
            int itemCount = recentAdapter.getItemCount();
            if (itemCount != 0) {
                while (--itemCount >= 0) {
                    recentAdapter.removeAt(itemCount);
                }
            }
        } catch (Exception e) {
            e.toString();
        }

        List<AudioInfo> recentItems = DatabaseHelper.getHistory();
        if(recentItems!=null) {
            int show_count=6;
            for (int i=recentItems.size()-1;i>=0;i--) {
                AudioInfo item = recentItems.get(i);
                if(i>recentItems.size()-1-show_count){
                    recentAdapter.addData(item);
                }
                item.toString();
            }
            // One notify after all additions redraws the grid once.
            recentAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            String mParam1 = getArguments().getString("param1");
            String mParam2 = getArguments().getString("param2");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView =  inflater.inflate(R.layout.fragment_me, container, false);

        SmartRefreshLayout refreshLayout = rootView.findViewById(R.id.refreshLayout);
        // With refresh and load-more both off, the layout acts only as a scroll container.
        refreshLayout.setEnablePureScrollMode(true);
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setEnableRefresh(false);

        TextView tvMore=rootView.findViewById(R.id.tv_more);
        tvMore.setOnClickListener(new MePlayHistoryClickListener(this));
        RecyclerView recyclerView = rootView.findViewById(R.id.recycler_view);
        recentAdapter=new DetailListAdapter(getActivity());
        recyclerView.setLayoutManager(new MyGridLayoutManager(getActivity(), 3));
        recyclerView.setAdapter(recentAdapter);
        // The first fill needs recentAdapter assigned above. The click listener is attached after
        // the items are added.
        loadRecentItems();
        recentAdapter.setOnItemClickListener(new MeSongClickListener(this));

        shareLayout=rootView.findViewById(R.id.ll_share);
        shareLayout.setOnClickListener(this);

        feedbackLayout=rootView.findViewById(R.id.ll_fk);
        feedbackLayout.setOnClickListener(this);

        qqLayout=rootView.findViewById(R.id.ll_qq);
        qqLayout.setOnClickListener(this);

        updateLayout=rootView.findViewById(R.id.ll_update);
        updateLayout.setOnClickListener(this);
        return rootView;
    }

    @Override
    public void onClick(View view) {
        // Views are matched by identity against the fields set in onCreateView. A click from any
        // other view does nothing.
        if(view==shareLayout){
            Context context = getActivity();
            String slogan = ApiConfig.slogan;
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_SUBJECT, slogan);
            intent.putExtra(Intent.EXTRA_TEXT, slogan);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(Intent.createChooser(intent, "轻松白噪音"));
        }else if(view==feedbackLayout){
            AlertDialog.Builder builder =new AlertDialog.Builder(getActivity());
            builder.setTitle("提示");
            builder.setMessage("是否清除缓存？");
            // On confirm, the internal cache directory is always deleted, and the external one
            // only when external storage is mounted. A toast follows, then the recent grid is
            // redrawn.
            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Context ctx=getActivity();
                    //清除内部缓存(/data/data/com.xxx.xxx/cache)
                    FileUtils.deleteRecursive(ctx.getCacheDir());
                    // 清除外部缓存（/mnt/sdcard/android/data/com.xxx.xxx/cache）
                    if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                        FileUtils.deleteRecursive(ctx.getExternalCacheDir());
                    }
                    Toast.makeText(getActivity(), "清空完毕", Toast.LENGTH_SHORT).show();
                    recentAdapter.notifyDataSetChanged();
                }
            });
            builder.setNegativeButton("取消", null);
            builder.show();
        }else if(view==qqLayout){
            Context context = getActivity();
            String key = ApiConfig.secretKey;
            Intent intent = new Intent();
            // The key is appended after k= without encoding, while the rest of the inner URL is
            // already percent-encoded.
            intent.setData(Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D"
                    + key));
            // When no installed app handles this URI scheme, startActivity throws. The exception
            // is swallowed, so the tap does nothing.
            try {
                context.startActivity(intent);
            } catch (Exception e) {
                // 无法打开时忽略
            }
        }else if(view==updateLayout){
            super.showLoading(getActivity());
            HttpClient client = new HttpClient();
            String url = ApiConfig.baseUrl;
            UpdateCheckCallback callback = new UpdateCheckCallback(this);
            // When HttpClient.initialized is false, no request starts and the loading shown above is
            // not dismissed here.
            if (HttpClient.initialized) {
                // Each tap starts a new plain Thread running HttpRequestTask, with
                // UpdateCheckCallback built on this fragment.
                new Thread(new HttpRequestTask(client, url, callback)).start();
            }
        }
    }
}
