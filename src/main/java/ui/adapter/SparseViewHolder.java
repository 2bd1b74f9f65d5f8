/*
 * Caches child views by id in a SparseArray: getView calls findViewById on a miss and stores the
 * result for later calls. The holder also registers itself as a keyed tag on its item view.
 */
package ui.adapter;

import android.util.SparseArray;
import android.view.View;

import androidx.annotation.IdRes;

public class SparseViewHolder extends BaseViewHolder2 {
    public SparseArray<View> views = new SparseArray<>();
    public View itemView;
    public int viewType;

    public SparseViewHolder(View itemView, int viewType) {
        super(itemView);
        this.viewType = viewType;
        this.itemView = itemView;
        // getTag with this same key returns the holder from its view.
        this.itemView.setTag(-1211707988, this);
    }

    public <R extends View> R getView(@IdRes int id) {
        View v = views.get(id);
        if (v == null) {
            v = itemView.findViewById(id);
            views.put(id, v);
        }
        return (R) v;
    }
}
