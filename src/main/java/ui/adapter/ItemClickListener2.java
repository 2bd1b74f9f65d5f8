/*
 * Forwards a click to the adapter's listener with the view, the adapter's data item at its fixed
 * position, and that position.
 */
package ui.adapter;

import android.view.View;

public class ItemClickListener2 implements View.OnClickListener {
    public final int position;
    public final BaseAdapter2 adapter;

    public ItemClickListener2(BaseAdapter2 adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        adapter.listener.onItemClick(view, adapter.data.get(position), position);
    }
}
