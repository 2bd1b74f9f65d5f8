/*
 * Binds AudioInfo entries to the audio_list_items row layout. Callers append entries with addItem
 * or setSongs, and the base adapter calls convert for each row it shows to fill in the title and
 * the cover.
 */
package app.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.garrodex.whiteNoise.R;

import whitenoise.audio.helper.AudioInfo;
import whitenoise.audio.helper.RoundedCornerTransform;

import java.util.List;

/**
 * 播放页底部的横向列表：第一项是"添加"，后面是正在播放的声音。
 * An entry with albumId shows that drawable, the others their cover URL.
 */
public class AudioListAdapter extends BaseQuickAdapter<AudioInfo, BaseViewHolder> {

    /**
     * Passed to Glide.with in convert to start each cover load.
     */
    public final Context context;

    public AudioListAdapter(Context context) {
        super(R.layout.audio_list_items);
        this.context = context;
    }

    public void addItem(AudioInfo item) {
        addData(item);
    }

    /** Appends the songs after the entries already in the row. */
    public void setSongs(List<AudioInfo> songs) {
        addData(songs);
    }

    public void removeAllItems() {
        getData().clear();
    }

    @Override
    protected void convert(BaseViewHolder helper, AudioInfo item) {
        helper.setText(R.id.tv_title, item.name);
        ImageView cover = helper.getView(R.id.img_cover);
        // A nonzero albumId is used directly as a drawable resource id. Zero means there is no
        // bundled picture, so the cover URL is loaded instead.
        if (item.albumId != 0) {
            cover.setImageResource(item.albumId);
        } else {
            // Shows logo1 until the image arrives, caches both the source and the transformed
            // result on disk, and passes 300 to RoundedCornerTransform.
            Glide.with(context).load(item.coverPath).placeholder(R.drawable.logo1)
                    .diskCacheStrategy(DiskCacheStrategy.ALL).transform(new RoundedCornerTransform(300)).into(cover);
        }
    }
}
