/*
 * Holder with a chainable text setter: setText2 finds the view through the cached getView, casts
 * it to TextView and returns this.
 */
package ui.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.IdRes;

public class ViewHolderHelper extends SparseViewHolder {

    public ViewHolderHelper(View itemView, int viewType) {
        super(itemView, viewType);
    }

    public ViewHolderHelper setText2(@IdRes int id, String text) {
        ((TextView) getView(id)).setText(text);
        return this;
    }
}
