/*
 * Lists NameValueItem entries as selectable text rows in a RecyclerView and shows a check mark on
 * items whose isCheck is set. Each row is inflated from device_timing_property_spec, and the
 * divider is hidden on the last row. Clicks go to an OnItemClickListener with the row's position.
 * The adapter never changes isCheck itself, so a new selection shows only after the items are
 * updated and the list is refreshed.
 */
package com.aliyun.iot.ilop.page.device.timing;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.aliyun.iot.ilop.page.device.R;

import java.util.List;

public class TextCheckAdapter extends RecyclerView.Adapter<TextCheckAdapter.TextCheckViewHolder>{

    public List<TimingCreateMode.NameValueItem> listData;
    public OnItemClickListener listener;

    public TextCheckAdapter(List<TimingCreateMode.NameValueItem> listData) {
        this.listData = listData;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return listData == null ? 0: listData.size();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(TextCheckViewHolder holder, int position) {
        TimingCreateMode.NameValueItem item = listData.get(position);
        holder.name.setText(item.name);
        holder.checkIv.setVisibility(item.isCheck ? View.VISIBLE : View.GONE);
        // The last row is found from the current count at bind time, so a row that stops being
        // last gets its divider back only when it is bound again.
        if (position == (getItemCount() - 1)) {
            holder.divier.setVisibility(View.GONE);
        } else {
            holder.divier.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public TextCheckViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.device_timing_property_spec, parent, false);
        final TextCheckViewHolder holder = new TextCheckViewHolder(view);
        // Set once per holder. getLayoutPosition is read when the click happens, so a recycled
        // holder reports the row it shows now. Without a listener the click is ignored.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(v, holder.getLayoutPosition());
                }
            }
        });
        return holder;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public static class TextCheckViewHolder extends RecyclerView.ViewHolder {

        public TextView name;
        public ImageView checkIv;
        public View divier;

        public TextCheckViewHolder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.spec_name);
            checkIv = (ImageView) itemView.findViewById(R.id.spec_check);
            divier = itemView.findViewById(R.id.spec_divier);
        }
    }
}
