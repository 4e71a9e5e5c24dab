/*
 * Backs a RecyclerView of devices not yet in a room, with one row per entry in deviceDataList.
 * Each row is inflated from the same not-added row layout that RoomAddDeviceAdapter uses, and each
 * holder looks up its views once, when it is created.
 */
package com.aliyun.iot.ilop.page.device.room.detail.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.aliyun.iot.ilop.page.device.R;
import com.aliyun.iot.ilop.page.device.bean.DeviceData;

import java.util.ArrayList;
import java.util.List;

public class RoomNotAddDeviceAdapter extends RecyclerView.Adapter<RoomNotAddDeviceAdapter.RoomNotAddDeviceViewHolder> {
    /**
     * The constructor and notifyData store this by reference, and getItemCount reads its size, so
     * it must not be null.
     */
    public List<DeviceData> deviceDataList = new ArrayList<>();

    public RoomNotAddDeviceAdapter(List<DeviceData> deviceDataList, String roomId, String homeId) {
        this.deviceDataList = deviceDataList;
        this.roomId = roomId;
        this.homeId = homeId;
    }

    /**
     * Swaps in the new list and redraws all rows, since no finer-grained change is reported.
     */
    public void notifyData(List<DeviceData> deviceDataList) {
        this.deviceDataList = deviceDataList;
        notifyDataSetChanged();
    }

    public String roomId;
    public String homeId;
    public OnItemClickListener onItemClickListener;

    @Override
    public int getItemCount() {
        return deviceDataList.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RoomNotAddDeviceViewHolder viewHolder, int position) {

    }

    @NonNull
    @Override
    public RoomNotAddDeviceViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.device_activity_room_noadd_device_item, viewGroup, false);
        return new RoomNotAddDeviceViewHolder(view);
    }

    /**
     * Being static, the holder keeps no reference to the adapter; it caches its views from the row
     * layout when it is created.
     */
    public static class RoomNotAddDeviceViewHolder extends RecyclerView.ViewHolder {
        public ImageView mAddDeviceIv;
        public ImageView mDeviceImg;
        public TextView mDeviceNameTv;
        public TextView mDeviceRoomTv;
        public View mLine;

        public RoomNotAddDeviceViewHolder(@NonNull View itemView) {
            super(itemView);
            mAddDeviceIv = itemView.findViewById(R.id.iv_add_device);
            mDeviceImg = itemView.findViewById(R.id.iv_device_img);
            mDeviceNameTv = itemView.findViewById(R.id.tv_device_name);
            mDeviceRoomTv = itemView.findViewById(R.id.tv_device_room);
            mLine = itemView.findViewById(R.id.v_line);
        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void addItemListener(View view, int position);
    }
}
