/*
 * Lays out a RecyclerView list for building a device group in three bands: one header row, then
 * the devices already in the group, then the devices that can be added. Both lists come from the
 * caller and are kept by reference, and notifyData swaps them and redraws everything. Position 0
 * is the header, positions 1 to deviceDataList.size() map into the in-group list, and later
 * positions map into the addable list after subtracting that size plus one. Button taps go to an
 * OnItemClickListener.
 */
package com.aliyun.iot.ilop.page.device.home.tab.group.adapter;

import android.content.res.ColorStateList;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aliyun.iot.aep.sdk.framework.AApplication;
import com.aliyun.iot.ilop.page.device.R;
import com.aliyun.iot.ilop.page.device.bean.ControlGroupDeviceData;
import com.aliyun.iot.ilop.page.device.utils.DeviceCommonUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 分组Adapter
 */

public class DeviceCreateGroupAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type codes returned by getItemViewType and matched in onCreateViewHolder; the three
     * values must stay distinct.
     */
    public int NOT_DEVICE_DATA = 0;
    public int DEVICE_DATA = 1;
    public int HEADER_DATA = 2;
    public List<ControlGroupDeviceData> deviceDataList = new ArrayList<>();//房间内设备数据
    public List<ControlGroupDeviceData> notDeviceDataList = new ArrayList<>();//添加设备列表
    public OnItemClickListener onItemClickListener;
    /**
     * The header row is built from this view, so addHeaderView must be called before the list is
     * first laid out.
     */
    public View mHeaderViews;

    /**
     * A full refresh lets the header row be rebuilt around the new view.
     */
    public void addHeaderView(View headerViews) {
        mHeaderViews = headerViews;
        notifyDataSetChanged();
    }

    public DeviceCreateGroupAdapter(List<ControlGroupDeviceData> deviceDataList, List<ControlGroupDeviceData> notDeviceDataList) {
        this.deviceDataList = deviceDataList;
        this.notDeviceDataList = notDeviceDataList;
    }

    @Override
    public int getItemCount() {
        // The header row plus both lists: for example, 3 in-group and 2 addable devices give 6
        // rows.
        return deviceDataList.size() + 1 + notDeviceDataList.size();
    }

    @Override
    public int getItemViewType(int position) {
        if(position == 0){
            return HEADER_DATA;
        }else {
            // For example, with 3 in-group devices, positions 1 to 3 are DEVICE_DATA and position
            // 4 onward is NOT_DEVICE_DATA; with none, every position after 0 is NOT_DEVICE_DATA.
            if (deviceDataList.size() > 0 && position <= deviceDataList.size()) {
                return DEVICE_DATA;
            } else {
                return NOT_DEVICE_DATA;
            }
        }

    }

    /**
     * The lists are taken as given, not copied, so later changes by the caller show up on the next
     * bind.
     */
    public void notifyData(List<ControlGroupDeviceData> deviceDataList, List<ControlGroupDeviceData> notDeviceDataList){
        this.deviceDataList = deviceDataList;
        this.notDeviceDataList = notDeviceDataList;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (position == 0){
            HeaderViewHoler Holder =( HeaderViewHoler) holder;
            Holder.bindData();
        }else if (getItemViewType(position) == DEVICE_DATA) {
            RoomAddDeviceViewHolder roomAddDeviceViewHolder = (RoomAddDeviceViewHolder) holder;
            roomAddDeviceViewHolder.bindData(deviceDataList.get(position - 1));//第一个position为分组名称
        } else {
            RoomNotAddDeviceViewHolder roomNotAddDeviceViewHolder = (RoomNotAddDeviceViewHolder) holder;
            // For example, with 3 in-group devices, position 5 maps to index 5 - 3 - 1 = 1 of
            // notDeviceDataList. That same index is handed to the add button, so addItemListener
            // receives a list index rather than an adapter position.
            roomNotAddDeviceViewHolder.bindData(notDeviceDataList.get(position - deviceDataList.size()-1), position - deviceDataList.size()-1);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder viewHolder = null;
        if (viewType == HEADER_DATA){
            // The header holder wraps mHeaderViews directly instead of inflating a layout.
            viewHolder = new HeaderViewHoler(mHeaderViews);
        }
        else if (viewType == DEVICE_DATA) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.device_add_device_group_item, parent, false);
            viewHolder = new RoomAddDeviceViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.device_noadd_device_group_item, parent, false);
            viewHolder = new RoomNotAddDeviceViewHolder(view);
        }
        return viewHolder;
    }

    /**
     * 已经添加分组的设备
     */
    public class RoomAddDeviceViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout mContext;
        public ImageView mDeleteDeviceIv;
        public ImageView mDeviceIv;
        public TextView mDeviceName;
        public ImageView mSort;
        public View mDragView;

        public RoomAddDeviceViewHolder(View itemView) {
            super(itemView);
            mDeleteDeviceIv = (ImageView) itemView.findViewById(R.id.iv_delete_device);
            mDeviceIv = (ImageView) itemView.findViewById(R.id.iv_device_img);
            mDeviceName = (TextView) itemView.findViewById(R.id.tv_device_name);
            mSort = (ImageView) itemView.findViewById(R.id.iv_sort);
            mContext = (LinearLayout) itemView.findViewById(R.id.ll_context);
            mDragView = itemView.findViewById(R.id.view_drag);
        }

        public void onItemSelected() {
            mDragView.setVisibility(View.VISIBLE);//显示拖拽移动view
        }

        public void onItemClear() {
            mDragView.setVisibility(View.GONE);//隐藏拖拽移动view
        }

        public void bindData(final ControlGroupDeviceData deviceData) {
            // Shows the product image and falls back to the category image when it is empty; the
            // name prefers the nickname over the product name the same way.
            DeviceCommonUtil.showDeviceImage(mDeviceIv,TextUtils.isEmpty(deviceData.getProductImage()) ? deviceData.getCategoryImage() : deviceData.getProductImage());
            mDeviceName.setText(TextUtils.isEmpty(deviceData.getNickName()) ? deviceData.getProductName() : deviceData.getNickName());
            // The delete listener is only attached if a listener was set before this row was
            // bound.
            if (onItemClickListener != null) {
                mDeleteDeviceIv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The position is read at tap time, so it is the adapter position
                        // including the header. For example, the first in-group device reports 1,
                        // which is index 0 of deviceDataList.
                        int position = getAdapterPosition();
                        onItemClickListener.onDeleteItem(v, position);
                    }
                });
            }
            // With a single device in the group there is nothing to reorder, so the sort handle is
            // hidden. INVISIBLE keeps its space so the row layout does not shift.
            if (deviceDataList.size() == 1) {
                mSort.setVisibility(View.INVISIBLE);
            } else {
                mSort.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 未添加分组的设备
     */
    public class RoomNotAddDeviceViewHolder extends RecyclerView.ViewHolder {

        public ImageView mAddDeviceIv;
        public ImageView mDeviceImg;
        public TextView mDeviceNameTv;

        public RoomNotAddDeviceViewHolder(View itemView) {
            super(itemView);
            mAddDeviceIv = (ImageView) itemView.findViewById(R.id.iv_add_device);
            mDeviceImg = (ImageView) itemView.findViewById(R.id.iv_device_img);
            mDeviceNameTv = (TextView) itemView.findViewById(R.id.tv_device_name);
            // setImageTintList exists only from API 21, so older devices show the add icon
            // untinted.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                mAddDeviceIv.setImageTintList(ColorStateList.valueOf(AApplication.getInstance().getResources().getColor(R.color.color_custom_action)));
            }
        }

        public void bindData(ControlGroupDeviceData deviceData, final int position) {
            // As with the delete button, the add button only responds if the listener was set
            // before binding.
            if (onItemClickListener != null) {
                mAddDeviceIv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The position is captured when the row is bound and stays fixed until the
                        // row is bound again.
                        onItemClickListener.addItemListener(v, position);
                    }
                });
            }
            DeviceCommonUtil.showDeviceImage(mDeviceImg, TextUtils.isEmpty(deviceData.getProductImage()) ? deviceData.getCategoryImage() : deviceData.getProductImage());
            mDeviceNameTv.setText(TextUtils.isEmpty(deviceData.getNickName()) ? deviceData.getProductName() : deviceData.getNickName());
        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void addItemListener(View v, int position);

        void onRoomNameListener(View v);

        void onDeleteItem(View v, int position);
    }

    /**
     * The header holder has nothing to bind; whoever supplies the header view manages its content.
     */
    public class HeaderViewHoler extends RecyclerView.ViewHolder {
        public HeaderViewHoler(View itemView) {
            super(itemView);
        }

        public void bindData() {

        }
    }

}
