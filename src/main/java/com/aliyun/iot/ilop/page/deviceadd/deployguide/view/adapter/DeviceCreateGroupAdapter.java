/*
 * Shows two groups of devices in one RecyclerView: the devices already added come first, then the
 * devices that can still be added, each group with its own row layout and view holder. Positions
 * are mapped onto the two lists by offset, so getItemViewType and onBindViewHolder both rely on
 * the added list coming first. Clicks in a row go to the shared OnItemClickListener as delete or
 * add events with a position. notifyData swaps both lists and rebinds every row.
 */
package com.aliyun.iot.ilop.page.deviceadd.deployguide.view.adapter;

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
import com.aliyun.iot.ilop.page.device.add.qrcode.R;
import com.aliyun.iot.ilop.page.deviceadd.deployguide.api.DeviceInfoQueryApi;
import com.aliyun.iot.ilop.page.deviceadd.deployguide.view.DeviceCommonUtil;

import java.util.ArrayList;
import java.util.List;

public class DeviceCreateGroupAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type codes returned by getItemViewType and matched again in onCreateViewHolder and
     * onBindViewHolder, so the two values must stay distinct.
     */
    public int NOT_DEVICE_DATA = 0; //不是deviceDataList中的数据，是notDeviceDataList中的数据
    public int DEVICE_DATA = 1; //是deviceDataList中的数据
    public List<DeviceInfoQueryApi.Response> deviceDataList = new ArrayList<>();
    public List<DeviceInfoQueryApi.Response> notDeviceDataList = new ArrayList<>();
    public OnItemClickListener onItemClickListener;

    /**
     * The field initializers are replaced here by the caller's own list objects rather than
     * copies, so any later change the caller makes to those lists is seen by this adapter on its
     * next bind.
     */
    public DeviceCreateGroupAdapter(List<DeviceInfoQueryApi.Response> list1, List<DeviceInfoQueryApi.Response> list2) {
        deviceDataList = list1;
        notDeviceDataList = list2;
    }

    /**
     * 获取所有数据的数量
     */
    @Override
    public int getItemCount() {
        return deviceDataList.size() + notDeviceDataList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Added devices fill positions 0 to size-1. For example, with 3 added and 2 not added
        // devices, positions 0-2 are DEVICE_DATA and positions 3-4 are NOT_DEVICE_DATA.
        if (deviceDataList.size() > 0 && position < deviceDataList.size()) { //属于已添加的数据
            return DEVICE_DATA;
        } else {
            return NOT_DEVICE_DATA;
        }
    }

    public void notifyData(List<DeviceInfoQueryApi.Response> list1, List<DeviceInfoQueryApi.Response> list2) {
        deviceDataList = list1;
        notDeviceDataList = list2;
        // A full rebind also refreshes the sort icon visibility, which depends on the size of the
        // added list.
        notifyDataSetChanged();
    }


    //绑定取数据
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Not-added rows are indexed by subtracting the added count: in the example above,
        // position 4 reads notDeviceDataList index 1. That list index, not the adapter position,
        // is what the add callback later receives.
        if (getItemViewType(position) == DEVICE_DATA) {
            ((RoomAddDeviceViewHolder) holder).bindData(deviceDataList.get(position));
        } else {
            ((RoomNotAddDeviceViewHolder) holder).bindData(notDeviceDataList.get(position - deviceDataList.size()), position - deviceDataList.size());
        }
    }

    //创建holder视图view
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The view type chosen in getItemViewType decides which layout is inflated and which
        // holder class onBindViewHolder casts to.
        if (viewType == DEVICE_DATA) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.device_add_sdk_add_device_item, parent, false);
            return new RoomAddDeviceViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.device_add_sdk_noadd_device_item, parent, false);
            return new RoomNotAddDeviceViewHolder(view);
        }
    }

    //属于已添加的数据ViewHolder,负责绑定数据和响应用户操作
    public class RoomAddDeviceViewHolder extends RecyclerView.ViewHolder {
        public View mDragView;
        public ImageView mDeleteDeviceIv;
        public ImageView mDeviceIv;
        public TextView mDeviceName;
        public ImageView mSort;
        public LinearLayout mContext;

        public RoomAddDeviceViewHolder(View view) {
            super(view);
            mDeleteDeviceIv = (ImageView) view.findViewById(R.id.iv_delete_device);
            mDeviceIv = (ImageView) view.findViewById(R.id.iv_device_img);
            mDeviceName = (TextView) view.findViewById(R.id.tv_device_name);
            mSort = (ImageView) view.findViewById(R.id.iv_sort);
            mContext = view.findViewById(R.id.ll_context);
            mDragView = view.findViewById(R.id.view_drag);
        }

        /**
         * The product image is used unless it is empty, in which case the category image is shown.
         * The nickname is preferred over the product name in the same way.
         */
        public void bindData(DeviceInfoQueryApi.Response bean) {
            DeviceCommonUtil.showDeviceImage(mDeviceIv, TextUtils.isEmpty(bean.getProductImage()) ? bean.getCategoryImage() : bean.getProductImage());
            mDeviceName.setText(TextUtils.isEmpty(bean.getNickName()) ? bean.getProductName() : bean.getNickName());

            // The listener is read at bind time, so a listener set after rows are bound reaches
            // them only once they are bound again. The position is looked up when the click
            // happens rather than captured at bind time. Because added rows come first, it is also
            // the index into deviceDataList.
            if (onItemClickListener != null) {
                mDeleteDeviceIv.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        final int position = getAdapterPosition();
                        onItemClickListener.onDeleteItem(view, position);
                    }
                });
            }

            // INVISIBLE hides the sort icon but keeps its space in the layout, so the row keeps
            // its shape when only one added device remains.
            if (deviceDataList.size() == 1) {
                mSort.setVisibility(View.INVISIBLE);
            } else {
                mSort.setVisibility(View.VISIBLE);
            }

        }

        /**
         * Shows mDragView; onItemClear removes it again with GONE.
         */
        public void onItemSelected() {
            mDragView.setVisibility(View.VISIBLE);
        }

        public void onItemClear() {
            mDragView.setVisibility(View.GONE);
        }

    }

    //不属于已添加的数据ViewHolder,负责绑定数据和响应用户操作
    public class RoomNotAddDeviceViewHolder extends RecyclerView.ViewHolder {
        public ImageView mAddDeviceIv;
        public ImageView mDeviceImg;
        public TextView mDeviceNameTv;

        public RoomNotAddDeviceViewHolder(View view) {
            super(view);
            mAddDeviceIv = (ImageView) view.findViewById(R.id.iv_add_device);
            mDeviceImg = (ImageView) view.findViewById(R.id.iv_device_img);
            mDeviceNameTv = (TextView) view.findViewById(R.id.tv_device_name);

            // setImageTintList exists only from API 21, so on older devices the add icon keeps its
            // own colors.
            if (Build.VERSION.SDK_INT >= 21)
                mAddDeviceIv.setImageTintList(ColorStateList.valueOf(AApplication.getInstance().getResources().getColor(R.color.color_custom_action)));
        }

        /**
         * position is the index within notDeviceDataList as computed in onBindViewHolder, and the
         * click listener captures it. The list must therefore be rebound, for example via
         * notifyData, whenever it changes.
         */
        public void bindData(DeviceInfoQueryApi.Response response, final int position) {

            if (onItemClickListener != null) {
                mAddDeviceIv.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        onItemClickListener.addItemListener(view, position);
                    }
                });
            }

            //始终显示categoryImage
            DeviceCommonUtil.showDeviceImage(mDeviceImg, TextUtils.isEmpty(response.getProductImage()) ? response.getCategoryImage() : response.getCategoryImage());
            mDeviceNameTv.setText(TextUtils.isEmpty(response.getNickName()) ? response.getProductName() : response.getNickName());
        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Callbacks to the hosting screen. onDeleteItem receives an adapter position, and
     * addItemListener receives an index into the not-added list.
     */
    public interface OnItemClickListener {
        void onDeleteItem(View view, int position);

        void addItemListener(View view, int position);

        void onRoomNameListener(View view);
    }
}
