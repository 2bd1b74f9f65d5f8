package app.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.garrodex.whiteNoise.R;

import whitenoise.audio.helper.AlbumItem;
import whitenoise.audio.helper.RoundedCornerTransform;
import e.b.a.h_2;
import e.b.a.m.u.k_2;
import ui.adapter.e_2;
import ui.adapter.f_2;

/**
 * Binds AlbumItem rows into the home list layout: title into tv_title and name into tv_name.
 */
public class PlaylistListAdapter extends e_2<AlbumItem> {
    public Context context;
    public PlaylistListAdapter(Context context){
        super(context, R.layout.home_fragmengt_list_items);
        this.context = context;
    }

    @Override
    public void c(f_2 helper, int position, Object item) {
        AlbumItem musicItem = (AlbumItem) item;
        String sortTitle = musicItem.title;
        String cover = musicItem.cover;
        String name = musicItem.name;

        helper.a(R.id.tv_title, sortTitle);
        helper.a(R.id.tv_name, name);

        // A null or empty cover skips loading. Otherwise the cover is loaded with corner value 15.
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
