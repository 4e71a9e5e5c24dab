/*
 * Adapts the failure list to a RecyclerView. Entries of type 1 render as a header with two texts;
 * all other entries render as device rows. Each holder binds itself through its own
 * onBindViewHolder(int), so the adapter method only dispatches. Device rows report taps with their
 * position through FailureItemClickListener. The list given to setList is stored as is and read at
 * bind time.
 */
package com.aliyun.iot.ilop.page.deviceadd.qrcode.batch.complete;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.aliyun.iot.ilop.page.device.add.qrcode.R;

import java.util.List;

public class BatchFailureAdapter extends RecyclerView.Adapter<BatchFailureAdapter.ViewHolder> {

    /**
     * The abstract bind method lets the adapter dispatch to either holder type without checking
     * its type.
     */
    public abstract class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(View itemView) {
            super(itemView);
        }

        public abstract void onBindViewHolder(int position);
    }

    public class ItemViewHolder extends ViewHolder {
        public TextView deviceNameTv;
        public TextView deviceMacTv;

        public ItemViewHolder(View itemView) {
            super(itemView);
            deviceNameTv = itemView.findViewById(R.id.tv_dn);
            deviceMacTv = itemView.findViewById(R.id.tv_mac);
        }

        @Override
        public void onBindViewHolder(final int position) {
            // An empty name or the literal "null" puts the device name in the first text and hides
            // the second. Otherwise, the name goes on top and the device name below. Visibility is
            // set on both paths because holders are recycled.
            if (TextUtils.isEmpty(list.get(position).getName()) || "null".equals(list.get(position).getName())) {
                deviceNameTv.setText(list.get(position).getDviceName());
                deviceMacTv.setVisibility(View.GONE);
            } else {
                deviceNameTv.setText(list.get(position).getName());
                deviceMacTv.setText(list.get(position).getDviceName());
                deviceMacTv.setVisibility(View.VISIBLE);
            }
            // A new listener is attached on every bind, capturing that bind's position, so a
            // recycled row reports its current position.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (failureItemClickListener != null) {
                        failureItemClickListener.onItemClick(position);
                    }
                }
            });

        }
    }

    /**
     * The header holder attaches no click listener, so taps on the header are never reported.
     */
    public class HeadlerViewHolder extends ViewHolder {
        public TextView deviceCountTv;
        public TextView failureCountTv;

        public HeadlerViewHolder(View itemView) {
            super(itemView);
            failureCountTv = itemView.findViewById(R.id.batch_failure_count_tv);
            deviceCountTv = itemView.findViewById(R.id.batch_failure_device_count_tv);
        }

        @Override
        public void onBindViewHolder(int position) {
            // The header reuses the dviceName field for the failure text and the mac field for the
            // count ratio.
            failureCountTv.setText(list.get(position).getDviceName());
            deviceCountTv.setText(list.get(position).getMac());
        }
    }
    public FailureItemClickListener failureItemClickListener;

    public List<BatchFailureData> list;


    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.onBindViewHolder(position);
    }



    public void setList(List<BatchFailureData> list) {
        this.list = list;
    }
    @Override
    public int getItemViewType(int position) {
        // Any type other than 1 maps to view type 0, the device row.
        int type = list.get(position).getType();
        if (type == 1) {
            return 1;
        } else
            return 0;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 1) {
            return new HeadlerViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.devcie_add_sdk_batch_failure_item_header_layout, parent, false));
        } else {
            return new ItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.device_add_sdk_batch_failure_item_layout, parent, false));
        }
    }



    @Override
    public int getItemCount() {
        // A null list gives zero items, so nothing is bound before setList is called.
        return list != null ? list.size() : 0;
    }

    public void setFailureItemClickListener(FailureItemClickListener failureItemClickListener) {
        this.failureItemClickListener = failureItemClickListener;
    }

    public interface FailureItemClickListener {
        public void onItemClick(int position);
    }
}
