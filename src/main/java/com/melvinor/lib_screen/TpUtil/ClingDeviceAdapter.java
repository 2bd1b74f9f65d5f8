/*
 * Shows DeviceManager's found renderers as rows of friendly names and reports a row click, with
 * its ClingDevice, to an optional ItemClickListener. It works on its own copy of the manager's
 * list, taken at construction and again by refresh(), so devices found later appear only after
 * refresh().
 */
package com.melvinor.lib_screen.TpUtil;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.melvinor.lib_screen.R;
import com.melvinor.lib_screen.entity.ClingDevice;
import com.melvinor.lib_screen.listener.ItemClickListener;
import com.melvinor.lib_screen.manager.DeviceManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the devices DeviceManager has found, by friendly name; refresh() takes the list again.
 */
public class ClingDeviceAdapter extends RecyclerView.Adapter<ClingDeviceAdapter.Holder> {

    private final Context context;
    private List<ClingDevice> devices;
    private ItemClickListener itemClickListener;

    public ClingDeviceAdapter(Context context) {
        this.context = context;
        // A copy only changes together with notifyDataSetChanged, so positions and getItemCount
        // stay consistent while the manager's list grows from the registry's threads.
        devices = new ArrayList<>(DeviceManager.getInstance().getClingDeviceList());
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void refresh() {
        devices = new ArrayList<>(DeviceManager.getInstance().getClingDeviceList());
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_cling_device, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        ClingDevice device = devices.get(position);
        holder.name.setText(device.getDevice().getDetails().getFriendlyName());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at click time, so one set after the rows are bound still
                // gets clicks.
                if (itemClickListener != null) {
                    // getAdapterPosition gives the row's current position, which is
                    // RecyclerView.NO_POSITION (-1) while the row is being removed; device is the
                    // one bound to this row.
                    itemClickListener.onItemAction(holder.getAdapterPosition(), device);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return devices.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView name;

        Holder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.tv_device_name);
        }
    }
}
