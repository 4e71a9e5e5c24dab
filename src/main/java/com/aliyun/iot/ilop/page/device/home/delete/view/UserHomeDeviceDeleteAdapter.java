/*
 * RecyclerView adapter for the delete screen that shows each DeviceData as one row. It keeps the
 * list reference it is given, so the owning activity can add devices and then call
 * notifyDataSetChanged. addDevice and setDevices change the list and refresh it in one step. There
 * is a single row type, and binding is handed to the holder, which reads the row at its position.
 */
package com.aliyun.iot.ilop.page.device.home.delete.view;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.aliyun.iot.ilop.page.device.R;
import com.aliyun.iot.ilop.page.device.bean.DeviceData;
import com.aliyun.iot.ilop.page.device.utils.DeviceCommonUtil;

import java.util.List;

public class UserHomeDeviceDeleteAdapter extends RecyclerView.Adapter<UserHomeDeviceDeleteAdapter.BaseDeviceViewHolder> {

    public List<DeviceData> deviceList;

    public UserHomeDeviceDeleteAdapter(List<DeviceData> deviceList) {
        this.deviceList = deviceList;
    }

    /**
     * Appends to the held list, which is the caller's own list when it was passed in by reference.
     * The held list must not be null here.
     */
    public void addDevice(List<DeviceData> deviceList) {
        this.deviceList.addAll(deviceList);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // A null list shows as empty instead of failing.
        return deviceList != null ? deviceList.size() : 0;
    }

    public void setDevices(List<DeviceData> deviceList) {
        this.deviceList = deviceList;
        notifyDataSetChanged();
    }


    public abstract class BaseDeviceViewHolder extends RecyclerView.ViewHolder {
        public BaseDeviceViewHolder(View itemView) {
            super(itemView);
        }

        public abstract void onBindViewHolder(int position);

    }

    public class DeviceItemViewHolder extends BaseDeviceViewHolder {
        public ImageView ivDeviceLogo;
        public TextView tvDeviceName;

        public View llHorizontalLine;
        public TextView tvSubFirstTip;

        public DeviceItemViewHolder(View itemView) {
            super(itemView);
        }

        /**
         * Views are looked up again on every bind instead of being cached in the constructor.
         */
        @Override
        public void onBindViewHolder(int position) {
            ivDeviceLogo = (ImageView) itemView.findViewById(R.id.iv_device_logo);
            tvDeviceName = (TextView) itemView.findViewById(R.id.tv_device_name);
            tvSubFirstTip = itemView.findViewById(R.id.tv_sub_first_tip);
            llHorizontalLine = itemView.findViewById(R.id.ll_horizontal_line);

            // The divider above a row is hidden for the top row and for the first sub-device row,
            // where the tip label takes its place. For example, row 0 has no divider, and a row 3
            // flagged as first sub-device shows the tip and no divider.
            if (position == 0) {
                llHorizontalLine.setVisibility(View.GONE);
            } else {
                llHorizontalLine.setVisibility(View.VISIBLE);
            }

            if (deviceList.get(position) != null) {

                if (deviceList.get(position).isFirstSubData()) {
                    tvSubFirstTip.setVisibility(View.VISIBLE);
                    llHorizontalLine.setVisibility(View.GONE);
                } else {
                    tvSubFirstTip.setVisibility(View.GONE);
                    if (position == 0) {
                        llHorizontalLine.setVisibility(View.GONE);
                    } else {
                        llHorizontalLine.setVisibility(View.VISIBLE);
                    }
                }

                if (deviceList.get(position).getProductImage() != null) {
                    DeviceCommonUtil.showDeviceImage(ivDeviceLogo, deviceList.get(position).getProductImage());
                }

                // A non-empty nickname is used first, then the product name. If both are empty,
                // the text view keeps whatever it showed before.
                if (deviceList.get(position).getNickName() != null && !deviceList.get(position).getNickName().isEmpty()) {
                    tvDeviceName.setText(deviceList.get(position).getNickName());
                } else if (deviceList.get(position).getProductName() != null && !deviceList.get(position).getProductName().isEmpty()) {
                    tvDeviceName.setText(deviceList.get(position).getProductName());
                }
            }
        }
    }

    @Override
    public void onBindViewHolder(BaseDeviceViewHolder holder, int position) {
        holder.onBindViewHolder(position);
    }

    @Override
    public UserHomeDeviceDeleteAdapter.BaseDeviceViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Every row uses the same item layout, so the view type argument is ignored.
        return new UserHomeDeviceDeleteAdapter.DeviceItemViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.device_user_home_device_delete_list_item, viewGroup, false));
    }
}
