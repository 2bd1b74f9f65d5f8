/*
 * Binds AlbumItem entries into home_fragmengt_list_items rows of ReplaceableAdapter. title goes to
 * tv_title, name goes to tv_name, and the cover URL is loaded into img_content through Glide.
 */
package app.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.garrodex.whiteNoise.R;

import whitenoise.audio.helper.AlbumItem;
import whitenoise.audio.helper.RoundedCornerTransform;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import ui.adapter.ReplaceableAdapter;
import ui.adapter.ViewHolderHelper;

public class PlaylistListAdapter extends ReplaceableAdapter<AlbumItem> {
    public Context context;
    public PlaylistListAdapter(Context context){
        super(context, R.layout.home_fragmengt_list_items);
        this.context = context;
    }

    @Override
    public void bindData(ViewHolderHelper helper, int position, AlbumItem item) {
        AlbumItem musicItem = (AlbumItem) item;
        String sortTitle = musicItem.title;
        String cover = musicItem.cover;
        String name = musicItem.name;

        helper.setText2(R.id.tv_title, sortTitle);
        helper.setText2(R.id.tv_name, name);

        // Null and empty covers both skip the request, so the image view is left untouched.
        // Otherwise img_test shows during loading, and logo1 shows if the URL fails to load.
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
