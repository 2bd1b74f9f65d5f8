/*
 * Subclasses supply binding and view types; this base inflates by view type and, when listener is
 * set, attaches an ItemClickListener2 that carries the adapter and the bound position.
 */
package ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter over data: view type i inflates itemLayoutId[i] into a ViewHolderHelper, and a set
 * listener gets each row's click with its item and position.
 */
public abstract class BaseAdapter2 extends RecyclerView.Adapter<BaseViewHolder2> {

    public interface OnItemClickListener {
        void onItemClick(View view, Object data, int position);
    }

    public int[] itemLayoutId;
    public List data = new ArrayList();
    public OnItemClickListener listener;

    public BaseAdapter2(Context context, int... itemLayoutId) {
        this.itemLayoutId = itemLayoutId;
    }

    @NonNull
    @Override
    public BaseViewHolder2 onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // viewType indexes itemLayoutId, so getItemViewType must stay within 0..length-1; with the
        // default view type 0, the first layout is used.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(itemLayoutId[viewType], parent, false);
        return new ViewHolderHelper(itemView, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder2 holder, int position) {
        // The listener is checked at bind time, so one set after rows are bound takes effect only
        // when they are bound again.
        if (listener != null) {
            holder.itemView.setOnClickListener(new ItemClickListener2(this, position));
        }
    }

    @Override
    public int getItemCount() {
        // Setting data to null is read as an empty list.
        return data == null ? 0 : data.size();
    }
}
