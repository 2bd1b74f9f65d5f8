package app.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.garrodex.whiteNoise.R;

import whitenoise.audio.helper.AudioInfo;
import whitenoise.audio.helper.RoundedCornerTransform;
import e.b.a.h_2;
import e.b.a.m.u.k_2;
import ui.adapter.e_2;
import ui.adapter.f_2;

/**
 * Binds AudioInfo into home_fragmengt_list_items: singer as title, the song name, and an image.
 */
public class HomeListAdapter extends e_2<AudioInfo> {
    public Context context;
    public HomeListAdapter(Context context){
        super(context, R.layout.home_fragmengt_list_items);
        this.context = context;
    }

    @Override
    public void c(f_2 helper, int position, Object item) {
        AudioInfo audioInfo = (AudioInfo) item;
        String singer = audioInfo.singer;
        String backgroundImg = audioInfo.backgroundImage;
        String coverUrl = audioInfo.coverPath;
        String name = audioInfo.name;

        helper.a(R.id.tv_title, singer);
        helper.a(R.id.tv_name, name);

        // A non-empty coverPath is required before anything loads, yet the URL requested is
        // backgroundImage, with corner value 15.
        if(!TextUtils.isEmpty(coverUrl)){
            ((h_2) ((h_2) ((h_2) ((h_2) e.b.a.b.d(context)
                    .p(backgroundImg)
                    .i(R.drawable.img_test))
                    .e(R.drawable.logo1))
                    .d(k_2.a_4))
                    .o(new RoundedCornerTransform(15), true))
                    .x((ImageView)helper.getView(R.id.img_content));
        }
    }
}
