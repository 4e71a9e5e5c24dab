/*
 * List adapter for a row of widget devices. Each row shows the product image, the nickname (or the
 * product name when the nickname is null or empty), and a "more" icon when the device has at least
 * one switch. setData replaces the contents with a copy of the given list, and getData returns the
 * adapter's own list.
 */
package com.aliyun.iot.ilop.page.mine.appwidget.adapter;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.aliyun.iot.ilop.page.mine.R;
import com.aliyun.iot.ilop.page.mine.appwidget.bean.AppWidgetDevice;

import java.util.ArrayList;
import java.util.List;

import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.Glide;

public class DeviceWidgetAdapter extends BaseAdapter {

    /**
     * Owned by the adapter. setData clears it and copies into it, but never swaps in another list
     * object.
     */
    public List<AppWidgetDevice> data = new ArrayList<>();

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (null == convertView) {
            // No context is stored, so the parent's context is used both for inflating and for
            // Glide.
            convertView = View.inflate(parent.getContext(), R.layout.ilop_mine_app_widget_device_item, null);
            viewHolder = new ViewHolder();
            //填充view
            viewHolder.ivDeviceSmallComponent = convertView.findViewById(R.id.iv_device_small_component);
            viewHolder.tvDeviceSmallComponent = convertView.findViewById(R.id.tv_device_small_component);
            viewHolder.ivMore = convertView.findViewById(R.id.iv_more);

            convertView.setTag(viewHolder);
        }else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        //绑定数据
        AppWidgetDevice item = data.get(position);
        if (TextUtils.isEmpty(item.getNickName())) {
            viewHolder.tvDeviceSmallComponent.setText(item.getProductName());
        }else {
            viewHolder.tvDeviceSmallComponent.setText(item.getNickName());
        }

        // A null switch list is accepted and counts as none. INVISIBLE keeps the icon's space in
        // the layout, so row text stays aligned.
        if (null != item.getSwitchList() && !item.getSwitchList().isEmpty()) {
            viewHolder.ivMore.setVisibility(View.VISIBLE);
        }else {
            viewHolder.ivMore.setVisibility(View.INVISIBLE);
        }

        RequestOptions options = new RequestOptions()
                .placeholder(R.drawable.component_device_icon_default)
                .error(R.drawable.component_device_icon_default);
        Glide.with(parent.getContext())
                .load(item.getProductImage())
                .apply(options)
                .into(viewHolder.ivDeviceSmallComponent);

        return convertView;
    }


    public class ViewHolder {
        public ImageView ivDeviceSmallComponent;
        public TextView tvDeviceSmallComponent;
        public ImageView ivMore;
    }


    /**
     * A null or empty snapshot leaves the list empty. The view is refreshed in every case.
     */
    public void setData(List<AppWidgetDevice> snapshot) {
        data.clear();
        if (null != snapshot) {
            if(!snapshot.isEmpty()) {
                 data.addAll(snapshot);
            }
        }
        notifyDataSetChanged();
    }

    public List<AppWidgetDevice> getData() {
        return data;
    }

}
