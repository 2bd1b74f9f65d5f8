/*
 * Binds AudioInfo items into list_items rows for BaseQuickAdapter. singer goes to tv_title, name
 * goes to tv_name, and a Glide image goes to img_cover. refreshItems empties the list one item at
 * a time.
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

public class MusicListAdapter extends BaseQuickAdapter {
    public Context context;
    public MusicListAdapter(Context context) {
        super(R.layout.list_items);
        this.context = context;
    }

    @Override
    public int getDefItemCount() {
        return super.getDefItemCount();
    }

    /**
     * Removes items from the last index down to 0, so each removeAt index is still valid after the
     * one before it. Going upward from 0 would skip items as the list shrinks. An empty adapter
     * does nothing. An exception is caught and stops the loop, leaving any remaining items in
     * place.
     */
    public void refreshItems() {
        try {
            int size = this.getItemCount();
            if (size != 0) {
                for (int index = size - 1; index >= 0; --index) {
                    this.removeAt(index);
                }
            }
        } catch (Exception e) {
            String errorMessage = e.toString();
        }
    }

    @Override
    public void convert(@NonNull BaseViewHolder baseViewHolder, Object item) {
        AudioInfo entity = (AudioInfo)item;
        String sortTitle = entity.singer;
        String backgroundImg = entity.backgroundImage;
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
        // tv_title takes the singer field and tv_name takes the name; no duration text is set on
        // this row.
        baseViewHolder.setText(R.id.tv_title, sortTitle);
        baseViewHolder.setText(R.id.tv_name, entity.name);

        // The gate checks coverPath, while the request loads backgroundImage with corner argument
        // 10 and logo1 on failure. With coverPath null or empty, the view keeps whatever image it
        // had.
        if(!TextUtils.isEmpty(coverUrl)){
            Glide.with(context)
                    .load(backgroundImg)
                    .error(R.drawable.logo1)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .transform(new RoundedCornerTransform(10))
                    .into((ImageView)baseViewHolder.getView(R.id.img_cover));
        }
    }

    /**
     * Zero-pads single digits 0 to 9 (char '0' plus a String concatenates); other values are
     * returned as they are.
     */
    public String padTime(int time) {
        return 0 <= time && time < 10 ? '0' + String.valueOf(time) : String.valueOf(time);
    }
}
