// Stand-in for XRecyclerView (com.zhouyou.recyclerview), which no registry serves. A RecyclerView
// that shows the footer views given to addFooterView after the adapter's items and shows its empty
// view only while the adapter holds no items. Pull-to-refresh and load-more, which callers switch
// off, are not offered.
package com.zhouyou.recyclerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Wraps whatever adapter setAdapter is given in a FooterAdapter and registers an observer on the
 * inner adapter. That observer turns any inner change into a full refresh and rechecks the empty
 * view. Footer view types count up from Integer.MIN_VALUE, so they stay apart from the inner
 * adapter's types. For example, with 3 items and 2 footers, position 4 gets type MIN_VALUE + 1,
 * which selects footerViews index 1.
 */
public class XRecyclerView extends RecyclerView {
    public static final int FOOTER_TYPE = Integer.MIN_VALUE;

    public final List<View> footerViews = new ArrayList<>();
    public Adapter innerAdapter;
    public View emptyView;

    public final AdapterDataObserver dataObserver = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            if (getAdapter() != null) {
                getAdapter().notifyDataSetChanged();
            }
            updateEmptyView();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            onChanged();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            onChanged();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            onChanged();
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            onChanged();
        }
    };

    public XRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPullRefreshEnabled(boolean enabled) {
    }

    public void setLoadingMoreEnabled(boolean enabled) {
    }

    /** Adds a footer view below the items. */
    public void addFooterView(View footerView) {
        footerViews.add(footerView);
        if (getAdapter() != null) {
            getAdapter().notifyDataSetChanged();
        }
    }

    public void setEmptyView(View view) {
        emptyView = view;
        updateEmptyView();
    }

    public void updateEmptyView() {
        if (emptyView != null) {
            boolean empty = innerAdapter == null || innerAdapter.getItemCount() == 0;
            emptyView.setVisibility(empty ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void setAdapter(Adapter adapter) {
        if (innerAdapter != null) {
            innerAdapter.unregisterAdapterDataObserver(dataObserver);
        }
        innerAdapter = adapter;
        if (adapter != null) {
            adapter.registerAdapterDataObserver(dataObserver);
        }
        super.setAdapter(adapter == null ? null : new FooterAdapter());
        updateEmptyView();
    }

    /** The inner adapter's items, then one row per footer view. */
    public class FooterAdapter extends Adapter<ViewHolder> {

        @Override
        public int getItemCount() {
            return innerAdapter.getItemCount() + footerViews.size();
        }

        @Override
        public int getItemViewType(int position) {
            int count = innerAdapter.getItemCount();
            return position < count ? innerAdapter.getItemViewType(position) : FOOTER_TYPE + position - count;
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            if (viewType >= FOOTER_TYPE && viewType < FOOTER_TYPE + footerViews.size()) {
                View footer = footerViews.get(viewType - FOOTER_TYPE);
                if (footer.getParent() instanceof ViewGroup) {
                    ((ViewGroup) footer.getParent()).removeView(footer);
                }
                if (!(footer.getLayoutParams() instanceof LayoutParams)) {
                    footer.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
                }
                return new ViewHolder(footer) {
                };
            }
            return innerAdapter.onCreateViewHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            if (position < innerAdapter.getItemCount()) {
                innerAdapter.onBindViewHolder(holder, position);
            }
        }

        @Override
        public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
            innerAdapter.onAttachedToRecyclerView(recyclerView);
        }
    }
}
