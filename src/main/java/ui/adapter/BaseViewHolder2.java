/*
 * Common abstract RecyclerView.ViewHolder base type for this package's adapters; it adds no
 * behavior.
 */
package ui.adapter;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public abstract class BaseViewHolder2 extends RecyclerView.ViewHolder {

    public BaseViewHolder2(@NonNull View itemView) {
        super(itemView);
    }
}
