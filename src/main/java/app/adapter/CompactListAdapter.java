/*
 * Binds AudioInfo items into list_items2 rows for BaseQuickAdapter. convert casts each item to
 * AudioInfo, turns duration, treated as seconds, into a clock string through padTime, and then
 * sets the name, the time and a Glide cover image.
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

public class CompactListAdapter extends BaseQuickAdapter {
    public Context context;
    public CompactListAdapter(Context context) {
        super(R.layout.list_items2);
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
        String coverUrl = entity.coverPath;
        int duration = entity.duration;
        String formattedTime;

        // Zero or negative durations show 00:00. Below 3600 the text is minutes:seconds, and the
        // local named hours really holds minutes. For example, 125 gives 125/60 = 2 and 125%60 =
        // 5, so 02:05.
        if (duration <= 0) {
            formattedTime = "00:00";
        } else {
            int total_seconds = duration;
            int hours = total_seconds / 60;

            if (hours < 60) {
                int minutes = total_seconds % 60;
                formattedTime = padTime(hours) + ":" + padTime(minutes);
            } else {
                // From 3600 up the text is h:mm:ss. For example, 3725 gives 62 minutes, then 1
                // hour, 2 minutes and 3725-3600-120 = 5 seconds, so 01:02:05. From 360000 seconds
                // (100 hours) on, the text is fixed at 99:59:59.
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

        if(!TextUtils.isEmpty(coverUrl)){
            Glide.with(context)
                    .load(coverUrl)
                    .error(R.drawable.logo1)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .transform(new RoundedCornerTransform(300))
                    .into((ImageView)baseViewHolder.getView(R.id.img_cover));
        }
    }

    /**
     * Pads only 0 to 9 with a leading zero, because the char '0' plus a String concatenates to
     * "05" and similar. Values of 10 and above, and negatives, come back unpadded.
     */
    public String padTime(int time) {
        return 0 <= time && time < 10 ? '0' + String.valueOf(time) : String.valueOf(time);
    }
}
