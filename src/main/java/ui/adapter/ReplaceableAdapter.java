/*
 * Adds list replacement and typed binding to BaseAdapter2. replaceData swaps the contents of the
 * shared data list and refreshes the view. onBindViewHolder passes each item, cast to T, to the
 * subclass's bindData.
 */
package ui.adapter;

import android.content.Context;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

public abstract class ReplaceableAdapter<T> extends BaseAdapter2 {

    public ReplaceableAdapter(Context context, int... itemLayoutId) {
        super(context, itemLayoutId);
    }

    public boolean replaceData(List data) {
        boolean isAdded;
        if (this.data == null) {
            this.data = new ArrayList();
        }
        this.data.clear();
        // A null or empty list returns false and leaves the adapter empty, yet the change is still
        // notified.
        isAdded = data!=null&&!data.isEmpty() && this.data.addAll(data);
        notifyDataSetChanged();
        return isAdded;
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder2 holder, int position) {
        super.onBindViewHolder(holder, position);
        bindData((ViewHolderHelper) holder, position, (T) data.get(position));
    }

    public abstract void bindData(ViewHolderHelper holder, int position, T item);
}
