/*
 * Binds AudioCategory items into home_fragmengt_list_items rows for ReplaceableAdapter. sortTitle
 * goes to tv_title, name goes to tv_name, and the cover URL, when present, is loaded into
 * img_content by Glide.
 */
package app.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.garrodex.whiteNoise.R;

import whitenoise.audio.helper.AudioCategory;
import whitenoise.audio.helper.RoundedCornerTransform;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import ui.adapter.ReplaceableAdapter;
import ui.adapter.ViewHolderHelper;

public class AlbumListAdapter extends ReplaceableAdapter<AudioCategory> {
    public Context context;
    public AlbumListAdapter(Context context){
        super(context,  R.layout.home_fragmengt_list_items);
        this.context = context;
    }

    @Override
    public void bindData(ViewHolderHelper helper, int position, AudioCategory item) {
        AudioCategory audioCategory = (AudioCategory) item;
        String sortTitle = audioCategory.sortTitle;
        String name = audioCategory.name;
        String cover = audioCategory.cover;

        helper.setText2(R.id.tv_title, sortTitle);
        helper.setText2(R.id.tv_name, name);

        // TextUtils.isEmpty is true for both null and "", so no request is made in either case and
        // a reused row keeps the image it last held. When a request is made, img_test shows while
        // it loads and logo1 replaces a failed load.
        if(!TextUtils.isEmpty(cover)){
            Glide.with(context)
                    .load(cover)
                    .placeholder(R.drawable.img_test)
                    .error(R.drawable.logo1)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .transform(new RoundedCornerTransform(15))
                    .into((ImageView)helper.getView(R.id.img_content));
        }
    }
}
