/*
 * Binds AudioInfo items into home_fragmengt_list_items rows of ReplaceableAdapter. singer goes to
 * tv_title, name goes to tv_name, and an image is loaded into img_content with Glide, using
 * img_test while loading and logo1 on failure.
 */
package app.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.garrodex.whiteNoise.R;

import whitenoise.audio.helper.AudioInfo;
import whitenoise.audio.helper.RoundedCornerTransform;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import ui.adapter.ReplaceableAdapter;
import ui.adapter.ViewHolderHelper;

public class HomeListAdapter extends ReplaceableAdapter<AudioInfo> {
    public Context context;
    public HomeListAdapter(Context context){
        super(context, R.layout.home_fragmengt_list_items);
        this.context = context;
    }

    @Override
    public void bindData(ViewHolderHelper helper, int position, AudioInfo item) {
        AudioInfo audioInfo = (AudioInfo) item;
        String singer = audioInfo.singer;
        String backgroundImg = audioInfo.backgroundImage;
        String coverUrl = audioInfo.coverPath;
        String name = audioInfo.name;

        helper.setText2(R.id.tv_title, singer);
        helper.setText2(R.id.tv_name, name);

        // Whether a request is made depends on coverPath, but the model handed to Glide is
        // backgroundImage. With coverPath null or empty, no load starts, and a reused row keeps
        // its previous image.
        if(!TextUtils.isEmpty(coverUrl)){
            Glide.with(context)
                    .load(backgroundImg)
                    .placeholder(R.drawable.img_test)
                    .error(R.drawable.logo1)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .transform(new RoundedCornerTransform(15))
                    .into((ImageView)helper.getView(R.id.img_content));
        }
    }
}
