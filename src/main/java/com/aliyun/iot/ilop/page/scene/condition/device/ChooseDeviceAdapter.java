/*
 * Binds device snippets to list rows. Each row loads the device image with Glide, using the
 * default device icon as both placeholder and error image. It shows the device's nickname, or its
 * device name when the nickname is empty, and hides the divider only on the row found to be last.
 */
package com.aliyun.iot.ilop.page.scene.condition.device;

import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.aliyun.iot.ilop.scene.R;
import com.aliyun.iot.modules.api.intelligence.response.DeviceSnippet;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

public class ChooseDeviceAdapter extends BaseQuickAdapter<DeviceSnippet, BaseViewHolder> {


    public ChooseDeviceAdapter(List<DeviceSnippet> data) {
        super(R.layout.scene_list_item_choose_device, data);
    }

    @Override
    public void convert(BaseViewHolder helper, DeviceSnippet device) {

        ImageView iv = helper.getView(R.id.choose_device_item_iv);
        TextView room = helper.getView(R.id.choose_device_item_name_tv);
        RequestOptions options = new RequestOptions().placeholder(R.drawable.component_device_icon_default).error(R.drawable.component_device_icon_default);

        Glide.with(helper.itemView.getContext()).load(device.getImage()).apply(options).into(iv);
        room.setText(TextUtils.isEmpty(device.getNickName()) ? device.getDeviceName() : device.getNickName());
        // The row at position getItemCount() + getHeaderLayoutCount() - 1 hides its divider. Every
        // other row shows it again explicitly, because a recycled row keeps whatever visibility it
        // had before.
        if (helper.getAdapterPosition() == getItemCount() + getHeaderLayoutCount() - 1) {
            helper.setVisible(R.id.divider, false);
        } else {
            helper.setVisible(R.id.divider, true);
        }
    }
}
