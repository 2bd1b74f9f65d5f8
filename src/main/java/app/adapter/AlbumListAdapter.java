package app.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.garrodex.whiteNoise.R;

import whitenoise.audio.helper.AudioCategory;
import whitenoise.audio.helper.RoundedCornerTransform;
import e.b.a.h_2;
import e.b.a.m.u.k_2;
import ui.adapter.e_2;
import ui.adapter.f_2;

/**
 * Binds AudioCategory rows into the home list layout: sortTitle as title, the name, and the cover.
 */
public class AlbumListAdapter extends e_2<AudioCategory> {
    public Context context;
    public AlbumListAdapter(Context context){
        super(context,  R.layout.home_fragmengt_list_items);
        this.context = context;
    }

    @Override
    public void c(f_2 helper, int position, Object item) {
        AudioCategory audioCategory = (AudioCategory) item;
        String sortTitle = audioCategory.sortTitle;
        String name = audioCategory.name;
        String cover = audioCategory.cover;

        helper.a(R.id.tv_title, sortTitle);
        helper.a(R.id.tv_name, name);

        // Here the field that gates loading and the URL loaded are the same cover. A null or empty
        // cover skips loading.
        if(!TextUtils.isEmpty(cover)){
            ((h_2) ((h_2) ((h_2) ((h_2) e.b.a.b.d(context)
                    .p(cover)
                    .i(R.drawable.img_test))
                    .e(R.drawable.logo1))
                    .d(k_2.a_4))
                    .o(new RoundedCornerTransform(15), true))
                    .x((ImageView)helper.getView(R.id.img_content));
        }
    }
}
