/*
 * Builds the home screen: a three-page ViewPager (recommended rows, sound categories, videos)
 * under tabs, with a banner, and fills it from network requests started in onCreateView. Each
 * response goes to a callback built with this fragment, so the adapters and containers those
 * callbacks can reach are public fields assigned before the request that feeds them.
 * loadCategories fetches every sound, adds one grid section per category to the second page,
 * appends each sound to the static allSongs, and only then requests the playlists. Clicks in most
 * lists go to HomeSongClickListener; feedAdapter's clicks come to onItemClick, which starts
 * playback and opens the player.
 */
package com.garrodex.whiteNoise.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.garrodex.whiteNoise.R;
import com.garrodex.whiteNoise.activity.PlayerActivity;
import com.garrodex.whiteNoise.app.App;
import com.garrodex.whiteNoise.service.PlayService;
import com.youth.banner.Banner;
import com.youth.banner.indicator.CircleIndicator;
import com.youth.banner.transformer.AlphaPageTransformer;
import com.zhouyou.recyclerview.XRecyclerView;

import app.ads.AppUtils;
import app.adapter.AlbumListAdapter;
import app.adapter.BannerImageAdapter;
import app.adapter.CompactListAdapter;
import app.adapter.HomeListAdapter;
import app.adapter.MusicListAdapter;
import app.adapter.ViewPagerAdapter;
import app.adapter.WhiteNoiseListAdapter;
import app.config.ApiConfig;
import app.home.HomeAlbumClickListener;
import app.home.HomeBannerClickListener;
import app.home.HomePageChangeListener;
import app.home.HomeSongClickListener;
import app.home.LoadingFragment;
import app.home.MusicSectionCallback;
import app.home.NonScrollingGridLayoutManager;
import app.home.NonScrollingLinearLayoutManager;
import app.home.PlayListCallback;
import app.home.DownloadListCallback;
import app.home.FavoriteListCallback;
import app.home.HotListCallback;
import app.home.SearchClickListener;
import app.home.SectionResultCallback;
import whitenoise.audio.helper.AudioCategory;
import whitenoise.audio.helper.AudioInfo;
import whitenoise.audio.helper.HttpLoader;
import ui.adapter.BaseAdapter2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * LoadingFragment supplies the showLoading and dismissLoading calls used here. Implementing
 * BaseAdapter2.OnItemClickListener lets feedAdapter pass its clicks to onItemClick.
 */
public class HomeFragment extends LoadingFragment implements BaseAdapter2.OnItemClickListener {
    public View rootView;

    /**
     * One title per page in pageViews, in the same order. onCreateView rebuilds the tabs from this
     * array.
     */
    public final String[] tabTitles = new String[]{"推荐","听听","看看"};
    public List<View> pageViews;
    public BannerImageAdapter bannerAdapter;
    /**
     * Static, so it is shared by every HomeFragment instance. loadCategories only appends to it;
     * nothing in this class removes entries.
     */
    public static List<AudioInfo> allSongs=new ArrayList<>();
    public CompactListAdapter categoryAdapter;
    public HomeListAdapter feedAdapter;

    public MusicListAdapter firstRowAdapter;
    public MusicListAdapter secondRowAdapter;

    public static AudioCategory currentSong=null;

    public AlbumListAdapter videoAdapter;
    /**
     * The ll_content container of the second page, assigned in onCreateView. addCategoryView
     * dereferences it, so calling that method before onCreateView throws NullPointerException.
     */
    public LinearLayout contentContainer;

    //白噪音分类
    public List<String> categoryNames = new ArrayList<>();
    public Map<Integer, String> categoryIndexes = new HashMap<>();

    /**
     * Shows the loading indicator, fetches all sounds, and turns each category of the reply into a
     * section through addCategoryView. The loading indicator is dismissed on every path through
     * the response handler shown here.
     */
    public void loadCategories() {
        super.showLoading(getActivity());
        // A fresh list is assigned before the request; the response clears and refills it again.
        this.categoryNames = new ArrayList<>();

        new HttpLoader().fetch(ApiConfig.allAudioUrl, new HttpLoader.OnResponseListener() {
            @Override
            public void onResponse(String content, int code) {
                // An empty body returns before the parse, ending the loading indicator first.
                if(content.isEmpty()){
                    showToast("获取失败,请重试",getActivity());
                    HomeFragment.this.dismissLoading();
                    return;
                }
                try {

                    categoryNames.clear();
                    // "推荐" goes first to match the first tab, so category titles start at index 1.
                    // For example, a reply with two categories gives ["推荐", title0, title1].
                    categoryNames.add("推荐");

                    // Any missing key throws and lands in the catch below. Sections added before
                    // the failure stay on screen, and the playlist request is not sent.
                    JSONObject object = new JSONObject(content);
                    JSONArray ab = object.getJSONArray("data");
                    for(int i=0;i<ab.length();i++) {
                        JSONObject categoryObj = ab.getJSONObject(i);
                        JSONArray audios = categoryObj.getJSONArray("list");

                        String title = categoryObj.getString("title");

                        categoryNames.add(title);

                        List<AudioInfo> items=new ArrayList<>();
                        for(int j=0;j<audios.length();j++) {
                            JSONObject audio = audios.getJSONObject(j);
                            int id = audio.getInt("id");
                            // sortTitle is stored in singer.
                            String vipname = audio.getString("sortTitle");
                            String name = audio.getString("name");
                            String dsc = audio.getString("desc");
                            String url = audio.getString("music");
                            String coverPath = audio.getString("icon");
                            String bg = audio.getString("background");
                            String playCount = audio.getString("playCount");
                            AudioInfo item=new AudioInfo();
                            item.name=name;
                            item.singer=vipname;
                            item.path=url;
                            item.coverPath=coverPath;
                            item.backgroundImage=bg;
                            item.backgroundVideo="";
                            // duration holds playCount, for example "1200" becomes 1200. A
                            // non-numeric or out-of-int-range value counts as 0.
                            item.duration=AppUtils.toInt(playCount);
                            // tag carries the same music URL as path.
                            item.tag=url;
                            item.type="whiteNoise";
                            items.add(item);
                            allSongs.add(item);
                        }

                        // Each category becomes its own section as soon as its sounds are parsed,
                        // in reply order. Sections from an earlier call are not removed here, so
                        // another call appends further sections below them.
                        addCategoryView(HomeFragment.this,title, items);

                    }

                    //加载歌单
                    new HttpLoader().fetch(ApiConfig.audioListUrl,
                            new MusicSectionCallback(HomeFragment.this));

                } catch (Exception e) {
                    showToast("获取失败,请重试",getActivity());
                    e.toString();
                }
                // Reached after success and after a parse failure.
                HomeFragment.this.dismissLoading();
            }
        });
    }

    /**
     * Static so the callbacks can build a section for a given fragment. It needs an attached
     * activity and an assigned contentContainer. The grid has three columns, uses the
     * fragment-aware NonScrollingGridLayoutManager, and routes its clicks to
     * HomeSongClickListener.
     */
    public static void addCategoryView(HomeFragment homeFragment, String title, List<AudioInfo> data) {
        LayoutInflater layoutInflater = LayoutInflater.from(homeFragment.getActivity());
        // Inflated with no parent and not attached. The view only joins the page through the
        // addView call at the end of this method.
        LinearLayout linearLayout = (LinearLayout) layoutInflater.inflate(R.layout.fragment_view_page_item, null, false);

        TextView titleTextView = linearLayout.findViewById(R.id.tv_title);
        titleTextView.setText(title);

        NonScrollingGridLayoutManager gridLayoutManager=new NonScrollingGridLayoutManager(homeFragment,homeFragment.getActivity(), 3);
        RecyclerView viewListView = linearLayout.findViewById(R.id.recycler_view);
        viewListView.setLayoutManager(gridLayoutManager);
        WhiteNoiseListAdapter viewListAdapter = new WhiteNoiseListAdapter(homeFragment.getActivity());
        viewListView.setAdapter(viewListAdapter);
        // 替换列表数据
        viewListAdapter.setList(data);
        viewListAdapter.setOnItemClickListener(new HomeSongClickListener(homeFragment));
        homeFragment.contentContainer.addView(linearLayout);
    }

    /**
     * Parses a {data:[{title, list:[sound]}]} reply into AudioInfo entries, every category's
     * sounds in order, filled as loadCategories fills them.
     */
    public static List<AudioInfo> parseSounds(String content) throws JSONException {
        // Unlike loadCategories, nothing is caught here. No view is built, and neither allSongs
        // nor categoryNames changes. A category's title is never read, so a category without one
        // still parses. new JSONObject throws JSONException on an empty or non-JSON body.
        List<AudioInfo> items = new ArrayList<>();
        JSONArray data = new JSONObject(content).getJSONArray("data");
        for (int i = 0; i < data.length(); i++) {
            JSONArray audios = data.getJSONObject(i).getJSONArray("list");
            for (int j = 0; j < audios.length(); j++) {
                JSONObject audio = audios.getJSONObject(j);
                AudioInfo item = new AudioInfo();
                item.name = audio.getString("name");
                item.singer = audio.getString("sortTitle");
                item.path = audio.getString("music");
                item.coverPath = audio.getString("icon");
                item.backgroundImage = audio.getString("background");
                item.backgroundVideo = "";
                item.duration = AppUtils.toInt(audio.getString("playCount"));
                item.tag = item.path;
                item.type = "whiteNoise";
                items.add(item);
            }
        }
        // For example, two categories holding 2 and 1 sounds give a 3-element list, with the first
        // category's sounds first.
        return items;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            getArguments().getString("param1");
            getArguments().getString("param2");
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Passing container with attachToRoot false only supplies layout parameters. The fragment
        // framework attaches the returned view itself.
        rootView = inflater.inflate(R.layout.fragment_home, container, false);

        ImageView ivMore=rootView.findViewById(R.id.img_more);
        ivMore.setOnClickListener(new SearchClickListener(this));

        LayoutInflater layoutInflater;
        pageViews = new ArrayList<>();

        ArrayList<BannerImageAdapter.BannerItem> images = new ArrayList<>();
        // The banner shows two bundled drawables, so it does not depend on a network reply.
        images.add(new BannerImageAdapter.BannerItem(R.drawable.img_home1));
        images.add(new BannerImageAdapter.BannerItem(R.drawable.img_home2));

        bannerAdapter = new BannerImageAdapter(getActivity(), images);


        layoutInflater = LayoutInflater.from(getActivity());
        RelativeLayout relativeLayout = (RelativeLayout) layoutInflater.inflate(R.layout.fragment_home_smartrefresh_layout, null, false);
        Banner banner = relativeLayout.findViewById(R.id.banner);
        banner.addBannerLifecycleObserver(getActivity()).setAdapter(bannerAdapter).setIndicator(new CircleIndicator(getActivity()));
        banner.setIndicatorNormalColor(Color.parseColor("#ffffff"));
        banner.setIndicatorSelectedColor(Color.parseColor("#80000000"));
        // Loop time is in milliseconds, so pages turn every 5 seconds.
        banner.setLoopTime(5000);
        banner.setBannerGalleryEffect(0, 10);
        banner.addPageTransformer(new AlphaPageTransformer());
        //设置点击事件
        bannerAdapter.setOnBannerListener(new HomeBannerClickListener(this));

        // The first page holds three horizontal rows and one vertical list. Their adapters are
        // fields because the fetch callbacks started later in this method receive the fragment,
        // not the adapters.
        RecyclerView recyclerView = relativeLayout.findViewById(R.id.recycler_view1);
        LinearLayoutManager manager = new LinearLayoutManager(App.appContext);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(manager);
        categoryAdapter=new CompactListAdapter(getActivity());
        recyclerView.setAdapter(categoryAdapter);
        categoryAdapter.setOnItemClickListener(new HomeSongClickListener (this));
        recyclerView.setFocusable(true);

        RecyclerView recyclerView2 = relativeLayout.findViewById(R.id.recycler_view2);
        LinearLayoutManager manager2 = new LinearLayoutManager(App.appContext);
        manager2.setOrientation(LinearLayoutManager.HORIZONTAL);
        firstRowAdapter=new MusicListAdapter(getActivity());
        recyclerView2.setLayoutManager(manager2);
        recyclerView2.setAdapter(firstRowAdapter);
        firstRowAdapter.setOnItemClickListener(new HomeSongClickListener (this));
        recyclerView2.setFocusable(true);

        RecyclerView recyclerView3 = relativeLayout.findViewById(R.id.recycler_view3);
        LinearLayoutManager manager3 = new LinearLayoutManager(App.appContext);
        manager3.setOrientation(LinearLayoutManager.HORIZONTAL);
        secondRowAdapter=new MusicListAdapter(getActivity());
        recyclerView3.setLayoutManager(manager3);
        recyclerView3.setAdapter(secondRowAdapter);
        secondRowAdapter.setOnItemClickListener(new HomeSongClickListener (this));
        recyclerView3.setFocusable(true);

        feedAdapter=new HomeListAdapter(getActivity());
        XRecyclerView listRecyclerView = relativeLayout.findViewById(R.id.recycler_view4);
        listRecyclerView.setAdapter(feedAdapter);
        // Pull-to-refresh and load-more are switched off, so this list only shows what the
        // callbacks put into feedAdapter, followed by a footer.
        LinearLayoutManager listmanager = new NonScrollingLinearLayoutManager(this,App.appContext);
        listmanager.setOrientation(LinearLayoutManager.VERTICAL);
        listRecyclerView.setLayoutManager(listmanager);
        listRecyclerView.setPullRefreshEnabled(false);
        listRecyclerView.setLoadingMoreEnabled(false);
        LinearLayout listFooterView = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.footer_view,null,false);
        listRecyclerView.addFooterView(listFooterView);
        // Unlike the rows, feed clicks come to this fragment's onItemClick, which casts the item
        // to AudioInfo.
        feedAdapter.listener=this;

        // The order of pageViews is the tab order: index 0 is the recommended page, 1 the
        // categories, 2 the videos.
        pageViews.add(relativeLayout);

        //audio list
        layoutInflater = LayoutInflater.from(getActivity());
        relativeLayout = (RelativeLayout) layoutInflater.inflate(R.layout.view_page_audio_layout, null, false);
        //add smartrefresh layout
        SmartRefreshLayout refreshLayout = relativeLayout.findViewById(R.id.refreshLayout);
        refreshLayout.setDragRate(0.5f);
        refreshLayout.setEnableRefresh(false);
        // This assignment must happen before any addCategoryView call, because that method adds
        // sections to this container.
        contentContainer = relativeLayout.findViewById(R.id.ll_content);

        //将View添加到viewPager
        pageViews.add(relativeLayout);

        //video list
        layoutInflater = LayoutInflater.from(getActivity());
        relativeLayout = (RelativeLayout) layoutInflater.inflate(R.layout.view_page_video_layout, null, false);
        //add smartrefresh layout
        SmartRefreshLayout refreshLayout2 = relativeLayout.findViewById(R.id.refreshLayout);
        refreshLayout2.setDragRate(0.5f);
        refreshLayout2.setEnableRefresh(false);

        videoAdapter = new AlbumListAdapter(getActivity());

        XRecyclerView xRecyclerView = relativeLayout.findViewById(R.id.recycler_view);
        xRecyclerView.setAdapter(videoAdapter);

        ImageView iv = new ImageView(getActivity());
        iv.setImageResource(R.drawable.img_content_null);
        // The placeholder image is shown in place of the list while videoAdapter has no items.
        xRecyclerView.setEmptyView(iv);

        LinearLayoutManager manager4 = new LinearLayoutManager(App.appContext);
        manager4.setOrientation(LinearLayoutManager.VERTICAL);
        xRecyclerView.setLayoutManager(manager4);
        xRecyclerView.setPullRefreshEnabled(false);
        xRecyclerView.setLoadingMoreEnabled(false);
        LinearLayout videoFooterView = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.footer_view,null,false);
        xRecyclerView.addFooterView(videoFooterView);
        // Video clicks go through the listener field to HomeAlbumClickListener, not through
        // setOnItemClickListener.
        videoAdapter.listener=new HomeAlbumClickListener(this);

        //将View添加到viewPager
        pageViews.add(relativeLayout);

        //加载viewPager
        TabLayout tabLayout = rootView.findViewById(R.id.tab_layout);

        ViewPagerAdapter viewPagerAdapter = new ViewPagerAdapter(pageViews);
        final ViewPager viewPager = rootView.findViewById(R.id.view_page);
        viewPager.setAdapter(viewPagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
        //设置下划线的颜色
        tabLayout.setSelectedTabIndicatorColor(Color.parseColor("#060606"));
        tabLayout.setTabTextColors(Color.parseColor("#bdc3c7"),Color.parseColor("#060606"));


        // The tabs that setupWithViewPager created are replaced by ones labelled from tabTitles.
        // Its three titles cover the three pages added above.
        tabLayout.removeAllTabs();
        for (String title : tabTitles) {
            TabLayout.Tab tabs = tabLayout.newTab();
            tabs.setText(title);
            tabLayout.addTab(tabs);
        }
        viewPager.addOnPageChangeListener(new HomePageChangeListener(this));


        //加载新闻图
        final ArrayList bannerUrls = new ArrayList<>();

        // bannerUrls starts empty and is handed to SectionResultCallback together with the
        // fragment.
        new HttpLoader().fetch(ApiConfig.audioBannerUrl,
                new SectionResultCallback(this, bannerUrls));

        //加载歌单
        // 清空列表
        try {
            // Items are removed from the last index down to 0, so each removeAt index is still
            // valid when used. For example, 3 items are removed at 2, then 1, then 0. Any
            // exception stops the clearing without notice.
            int itemCount = categoryAdapter.getItemCount();
            if (itemCount != 0) {
                while (--itemCount >= 0) {
                    categoryAdapter.removeAt(itemCount);
                }
            }
        } catch (Exception e) {
            e.toString();
        }

        // The three row requests use their own URLs and callbacks: seaSoundUrl goes to
        // PlayListCallback, cicadaBirdUrl to DownloadListCallback and cuimianUrl to
        // FavoriteListCallback. Each callback receives the fragment.
        new HttpLoader().fetch(ApiConfig.seaSoundUrl,
                new PlayListCallback(this));

        //加载歌单
        firstRowAdapter.refreshItems();

        new HttpLoader().fetch(ApiConfig.cicadaBirdUrl,
                new DownloadListCallback(this));

        //加载歌单
        secondRowAdapter.refreshItems();

        new HttpLoader().fetch(ApiConfig.cuimianUrl,
                new FavoriteListCallback(this));


        //加载歌单
        // 清空列表
        try {
            // Each pass reads element 1 of data, not element i. When data has fewer than two
            // elements, get throws and the catch ends the clearing.
            int itemCount = feedAdapter.getItemCount();
            if (itemCount != 0) {
                for (int i = itemCount - 1; i >= 0; i--) {
                    Object item;
                    if (feedAdapter.getItemCount() == 0) {
                        item = null;
                    } else {
                        item = feedAdapter.data.get(1);
                    }
                    if (item != null) {
                        feedAdapter.data.remove(item);
                        feedAdapter.notifyDataSetChanged();
                    }
                }
            }
        } catch (Exception e) {
            e.toString();
        }

        HttpLoader loader=new HttpLoader();
        // Nothing in onCreateView dismisses this loading indicator. HotListCallback receives the
        // fragment it belongs to.
        showLoading(getActivity());
        loader.fetch(ApiConfig.baxianBoxUrl,
                new HotListCallback(this));

        return rootView;
    }

    /**
     * Item click for adapters that register this fragment, for example feedAdapter.listener. data must be
     * an AudioInfo or the cast throws ClassCastException. Playback starts before PlayerActivity
     * opens.
     */
    @Override
    public void onItemClick(View view, Object data, int position) {
        //点击通用
        AudioInfo musicInfo=(AudioInfo)data;
        PlayService.startPlay(getActivity(),musicInfo);
        Intent intent = new Intent(getActivity(), PlayerActivity.class);
        startActivity(intent);
    }
}
