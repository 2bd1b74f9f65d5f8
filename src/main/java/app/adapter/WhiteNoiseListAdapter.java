/*
 * Binds AudioInfo items into white_noise_list_items3 rows for BaseQuickAdapter. The row shows the
 * name in tv_title. img_cover is filled by Glide from albumId when it is non-zero, or otherwise
 * from the coverPath URL, with logo1 on failure.
 */
package app.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.garrodex.whiteNoise.R;

import whitenoise.audio.helper.AudioInfo;
import whitenoise.audio.helper.RoundedCornerTransform;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.chad.library.adapter.base.BaseQuickAdapter;

public class WhiteNoiseListAdapter extends BaseQuickAdapter {
    public Context context;
    public WhiteNoiseListAdapter(Context context) {
        super(R.layout.white_noise_list_items3);
        this.context = context;
    }

    @Override
    public int getDefItemCount() {
        return super.getDefItemCount();
    }

    @Override
    public void convert(@NonNull BaseViewHolder baseViewHolder, Object item) {
        AudioInfo entity = (AudioInfo)item;
        // One strategy value is shared by both Glide branches below, so both cache the source data
        // and the transformed result alike.
        DiskCacheStrategy cacheStrategy = DiskCacheStrategy.ALL;
        String sortTitle = entity.singer;
        String musicName = entity.name;
        String coverUrl = entity.coverPath;
        int duration = entity.duration;

        if (duration > 0) {
            int total_seconds = duration;
            int hours = total_seconds / 60;

            if (hours < 60) {
                int minutes = total_seconds % 60;
                String formattedHours = padTime(hours);
                String formattedMinutes = padTime(minutes);
            } else {
                int max_hours = hours / 60;
                if (max_hours <= 99) {
                    int max_minutes = hours % 60;
                    int max_seconds = total_seconds - max_hours * 3600 - max_minutes * 60;
                    String formattedMaxHours = padTime(max_hours);
                    String formattedMaxMinutes = padTime(max_minutes);
                    String formattedMaxSeconds = padTime(max_seconds);
                }
            }
        }
        // The row sets only this one text view; singer is read above but not placed on the row.
        baseViewHolder.setText(R.id.tv_title, musicName);

        //如果albumId不为0，则通过id加载封面，否则从url加载
        if(entity.albumId != 0){
            Glide.with(context)
                    .load(entity.albumId)
                    .error(R.drawable.logo1)
                    .diskCacheStrategy(cacheStrategy)
                    .transform(new RoundedCornerTransform(300))
                    .into((ImageView)baseViewHolder.getView(R.id.img_cover));
        }else{
            // With albumId 0 and coverPath null or empty, no request is made, so a reused row
            // keeps the image it showed before.
            if(!TextUtils.isEmpty(coverUrl)){
                Glide.with(context)
                        .load(coverUrl)
                        .error(R.drawable.logo1)
                        .diskCacheStrategy(cacheStrategy)
                        .transform(new RoundedCornerTransform(300))
                        .into((ImageView)baseViewHolder.getView(R.id.img_cover));
            }
        }
    }

    /**
     * Pads 0 to 9 to two characters by string concatenation, e.g. 3 becomes "03"; 10 and above and
     * negatives pass through unchanged.
     */
    public String padTime(int time) {
        return 0 <= time && time < 10 ? '0' + String.valueOf(time) : String.valueOf(time);
    }
}
