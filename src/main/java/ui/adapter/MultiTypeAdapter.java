/*
 * Adapter base that lets subclasses supply header, footer and empty views. onCreateViewHolder maps
 * view types 1000, 1001 and 1002 to the three factory methods and wraps each view in a
 * ViewHolderHelper. Every other type goes to ReplaceableAdapter. Binding, item counts and view
 * types are delegated unchanged to the superclass, which passes each position's item to bindData.
 */
package ui.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zhouyou.recyclerview.XRecyclerView;

public abstract class MultiTypeAdapter<T> extends ReplaceableAdapter<T> {

    protected MultiTypeAdapter() {
        // Passes a null context and no item layout ids to the superclass.
        super(null, null);
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder2 holder, int position) {
        super.onBindViewHolder(holder, position);
    }

    @Override
    public BaseViewHolder2 onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        switch (viewType) {
            case 1000:
                // The header, footer and empty holders are all created with viewType 0, whatever
                // type was requested.
                return new ViewHolderHelper(createHeaderView(parent), 0);
            case 1001:
                return new ViewHolderHelper(createFooterView(parent), 0);
            case 1002:
                return new ViewHolderHelper(createEmptyView(parent), 0);
            default:
                return super.onCreateViewHolder(parent, viewType);
        }
    }

    @Override
    public int getItemCount() {
        return super.getItemCount();
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        if(recyclerView instanceof XRecyclerView){
            XRecyclerView xRecyclerView = (XRecyclerView) recyclerView;
        }
        super.onAttachedToRecyclerView(recyclerView);
    }

    public abstract View createFooterView(ViewGroup viewGroup);

    public abstract View createEmptyView(ViewGroup viewGroup);

    public abstract View createHeaderView(ViewGroup viewGroup);
}
