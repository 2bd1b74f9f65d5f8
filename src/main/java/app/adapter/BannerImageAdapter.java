/*
 * Feeds a youth banner carousel. onCreateHolder builds one full-size, center-cropped ImageView per
 * page and wraps it in BannerViewHolder. onBindView then loads each BannerItem into that view with
 * Glide, passing 10 to RoundedCornerTransform and falling back to img_home1 on error. Both
 * branches use DiskCacheStrategy.ALL.
 */
package app.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.garrodex.whiteNoise.R;
import com.youth.banner.adapter.BannerAdapter;

import java.util.List;

import whitenoise.audio.helper.AudioInfo;
import whitenoise.audio.helper.RoundedCornerTransform;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

/**
 * Banner pages are plain ImageViews. An item with type 0 loads imageUrl; any other type is passed
 * to load itself, instead of a URL.
 */
public class BannerImageAdapter extends BannerAdapter<BannerImageAdapter.BannerItem, BannerImageAdapter.BannerViewHolder> {
    /**
     * Used only for Glide.with in onBindView; the page ImageView itself is created from the
     * parent's context.
     */
    public Context context;
    public BannerImageAdapter(Context context, List<BannerItem> mData){
        super(mData);
        this.context = context;
    }

    @Override
    public BannerViewHolder onCreateHolder(ViewGroup parent, int viewType) {
        ImageView imageView = new ImageView(parent.getContext());
        //注意，必须设置为match_parent
        imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        //按照图片的比例进行缩放
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return new BannerViewHolder(imageView);
    }

    @Override
    public void onBindView(BannerViewHolder holder, BannerItem data, int position, int size) {
        DiskCacheStrategy cacheStrategy = DiskCacheStrategy.ALL;
        // Type 0 is what the no-argument constructor sets, so an item built that way takes this
        // branch and loads imageUrl, which starts as an empty string until a caller sets it.
        if(data.type == 0){
            Glide.with(context)
                    .load(data.imageUrl)
                    .error(R.drawable.img_home1)
                    .diskCacheStrategy(cacheStrategy)
                    .transform(new RoundedCornerTransform(10))
                    .into(holder.imageView);
        }else{
            // The model here is an int, which Glide treats as a resource id, so an item
            // constructed with a drawable id shows that drawable and imageUrl is ignored.
            Glide.with(context)
                    .load(data.type)
                    .error(R.drawable.img_home1)
                    .diskCacheStrategy(cacheStrategy)
                    .transform(new RoundedCornerTransform(10))
                    .into(holder.imageView);
        }
    }

    public static class BannerViewHolder extends RecyclerView.ViewHolder {
        public ImageView imageView;

        public BannerViewHolder(@NonNull ImageView view) {
            super(view);
            this.imageView = view;
        }
    }

    /**
     * Data for one banner page. type picks the image source, imageUrl is read only when type is 0,
     * and song is carried along but not read by this adapter.
     */
    public static class BannerItem{
        public int type;
        public String imageUrl;
        public AudioInfo song;

        /**
         * Both constructors leave imageUrl as an empty string and song as null; callers assign
         * those public fields directly afterwards.
         */
        public BannerItem(int type){
            this.type = type;
            this.imageUrl = "";
            this.song = null;
        }

        public BannerItem(){
            this.type = 0;
            this.imageUrl = "";
            this.song = null;
        }
    }
}
