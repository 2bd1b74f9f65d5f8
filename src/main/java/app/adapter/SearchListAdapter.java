/*
 * Binds AudioInfo search results into list_items_search rows for BaseQuickAdapter. Each row shows
 * the song name in tv_title, a clock string from duration in tv_time and singer in tv_name. A
 * Glide image taken from backgroundImage or coverPath goes into img_cover.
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

public class SearchListAdapter extends BaseQuickAdapter {
    public Context context;
    public SearchListAdapter(Context context) {
        super(R.layout.list_items_search);
        this.context = context;
    }

    @Override
    public int getDefItemCount() {
        return super.getDefItemCount();
    }

    @Override
    public void convert(@NonNull BaseViewHolder baseViewHolder, Object item) {
        AudioInfo entity = (AudioInfo)item;
        String sortTitle = entity.singer;
        String backgroundImg = entity.backgroundImage;
        String coverUrl = entity.coverPath;
        int duration = entity.duration;
        String formattedTime;

        // Non-positive durations show 00:00. Under 3600 the text is minutes:seconds, because the
        // local named hours is total_seconds/60. For example, 3599 gives 59 and 59, so 59:59.
        if (duration <= 0) {
            formattedTime = "00:00";
        } else {
            int total_seconds = duration;
            int hours = total_seconds / 60;

            if (hours < 60) {
                int minutes = total_seconds % 60;
                formattedTime = padTime(hours) + ":" + padTime(minutes);
            } else {
                // Exactly 3600 takes this path: 60 minutes becomes 1 hour, 0 minutes and 0
                // seconds, so 01:00:00. Any total whose hour count exceeds 99 is capped to
                // 99:59:59 instead of being computed.
                int max_hours = hours / 60;
                if (max_hours > 99) {
                    formattedTime = "99:59:59";
                } else {
                    int max_minutes = hours % 60;
                    int max_seconds = total_seconds - max_hours * 3600 - max_minutes * 60;
                    formattedTime = padTime(max_hours) + ":" + padTime(max_minutes) + ":" + padTime(max_seconds);
                }
            }
        }
        baseViewHolder.setText(R.id.tv_title, entity.name);
        baseViewHolder.setText(R.id.tv_time, formattedTime);
        // singer is shown in tv_name, while the song name went to tv_title above.
        baseViewHolder.setText(R.id.tv_name, sortTitle);

        // coverPath decides whether any image is requested at all. A non-empty backgroundImage
        // then takes priority over coverPath. backgroundImage is dereferenced without a null
        // check, so it must be non-null whenever coverPath is set.
        if(!TextUtils.isEmpty(coverUrl)){
            if(backgroundImg.isEmpty()){
                Glide.with(context)
                        .load(coverUrl)
                        .error(R.drawable.logo1)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .transform(new RoundedCornerTransform(300))
                        .into((ImageView)baseViewHolder.getView(R.id.img_cover));
            }else{
                Glide.with(context)
                        .load(backgroundImg)
                        .error(R.drawable.logo1)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .transform(new RoundedCornerTransform(300))
                        .into((ImageView)baseViewHolder.getView(R.id.img_cover));
            }

        }
    }

    /**
     * Only 0 to 9 get a leading zero, e.g. 5 becomes "05"; two-digit and negative values are
     * unchanged.
     */
    public String padTime(int time) {
        return 0 <= time && time < 10 ? '0' + String.valueOf(time) : String.valueOf(time);
    }
}
