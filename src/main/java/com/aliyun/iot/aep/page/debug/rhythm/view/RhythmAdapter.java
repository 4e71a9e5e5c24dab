/*
 * Keeps a growing list of DeviceData entries for a RecyclerView and shows each one as a single
 * text row made of the product name, device name and network type. One row index can be marked as
 * selected; that row is drawn in the highlight color and every other row in black. Rows are only
 * appended or cleared as a whole, and each change rebinds every row. Tapping a row passes its
 * position, the entry's iotId and the shown text to the OnItemClickListener, which must be set
 * before any row is tapped.
 */
package com.aliyun.iot.aep.page.debug.rhythm.view;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.aliyun.iot.aep.page.debug.R;
import com.aliyun.iot.aep.page.debug.performance.DeviceData;
import com.aliyun.iot.aep.sdk.log.ALog;

import java.util.ArrayList;
import java.util.List;

public class RhythmAdapter extends RecyclerView.Adapter<RhythmAdapter.RhythmViewHolder> {

    /**
     * Holds Object rather than DeviceData, so setData checks the type; an entry of another type
     * gets no text and no click handler.
     */
    public List<Object> list = new ArrayList<>();
    public OnItemClickListener itemsOnClick;
    public static String TAG = "RhythmAdapter";
    /**
     * -1 matches no position, so no row is highlighted until setPosition is called.
     */
    public int pos = -1;

    /**
     * Appends without replacing, so passing the same devices twice lists them twice; call
     * clearRhythmList first to refresh.
     */
    public void addRhythmList(List<DeviceData> list) {
        this.list.addAll(list);
        ALog.d(TAG, "list" + JSON.toJSONString(this.list));
        notifyDataSetChanged();
    }

    public void clearRhythmList() {
        this.list.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return list != null ? list.size() : 0;
    }

    public void setOnItemClickListener(OnItemClickListener itemsOnClick) {
        this.itemsOnClick = itemsOnClick;
    }

    /**
     * A full rebind is needed so the previously selected row turns back to black while the new one
     * is highlighted.
     */
    public void setPosition(int pos) {
        this.pos = pos;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(final RhythmViewHolder holder, final int position) {
        Object object = list.get(position);
        ALog.d(TAG, "onBindViewHolder" + position);
        ALog.d(TAG, "onBindViewHolder" + JSON.toJSONString(object));
        // The color is set in both branches because a recycled holder keeps the color of the row
        // it showed last.
        if (pos == position) {
            holder.tvSelect.setTextColor(Color.parseColor("#1FC88B"));
        } else {
            holder.tvSelect.setTextColor(Color.parseColor("#000000"));
        }
        holder.setData(position, object);
    }


    @Override
    public RhythmViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_rhythm, parent, false);
        return new RhythmViewHolder(view);
    }


    public class RhythmViewHolder extends RecyclerView.ViewHolder {
        public View action;
        public TextView tvSelect;

        public RhythmViewHolder(View itemView) {
            super(itemView);
            this.action = itemView;
            tvSelect = (TextView) itemView.findViewById(R.id.tvSelect);
        }

        public void setData(final int position, final Object obj) {
            if (obj instanceof DeviceData) {
                final DeviceData data = (DeviceData) obj;
                // For example, product "Lamp", device "d1" and net type "WIFI" give
                // "Lamp&&d1&&WIFI".
                final String showText = data.getProductName() + "&&" + data.getDeviceName() + "&&" + data.getNetType();
                tvSelect.setText(showText);
                // Each bind replaces the holder's listener, so a tap reports the position and data
                // of the row currently bound.
                action.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        itemsOnClick.onItemClick(position, data.getIotId(), showText);

                    }
                });


            }
        }

    }


}
