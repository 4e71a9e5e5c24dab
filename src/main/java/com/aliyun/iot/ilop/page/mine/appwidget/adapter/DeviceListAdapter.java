/*
 * Expandable list adapter that shows each device as a group and that device's switch properties as
 * its children. A group row shows the nickname, or the product name when the nickname is null. It
 * also loads the product image through Glide, with a default icon as fallback, and shows an arrow
 * that follows the expanded state. A child row shows the property name and a check icon, and draws
 * a divider only under the group's last child. Both row kinds reuse inflated views through holder
 * objects kept in the view tag.
 */
package com.aliyun.iot.ilop.page.mine.appwidget.adapter;

import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.aliyun.iot.ilop.page.mine.R;
import com.aliyun.iot.ilop.page.mine.appwidget.bean.AppWidgetDevice;
import com.aliyun.iot.ilop.page.mine.appwidget.bean.PropertyBean;

import java.util.ArrayList;
import java.util.List;

import android.support.v4.content.ContextCompat;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.Glide;

public class DeviceListAdapter extends BaseExpandableListAdapter {

    /**
     * The constructor copies the given devices into this list. setData replaces the list with the
     * caller's own list object, so later changes the caller makes to that list are seen here.
     */
    public List<AppWidgetDevice> data = new ArrayList<>();

    public Context context;

    public DeviceListAdapter(List<AppWidgetDevice> data, Context context) {
        if (null != data) {
            this.data.addAll(data);
        }
        this.context = context;
    }

    /**
     * A null snapshot is ignored. Otherwise the devices are appended after the current ones and
     * the list is refreshed.
     */
    public void addData(List<AppWidgetDevice> snapshot) {
        if (null != snapshot) {
            data.addAll(snapshot);
            notifyDataSetChanged();
        }
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Every device in the list must have a non-null switch list, because it is dereferenced
        // here and in getChildrenCount without a check.
        return data.get(groupPosition).getSwitchList().get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildHolder childHolder = null;
        // The row is inflated and its views looked up only on first use. A recycled row gets its
        // holder back from the tag.
        if (null == convertView) {
            convertView = View.inflate(context, R.layout.ilop_mine_small_component_device_child_item, null);
            childHolder = new ChildHolder();
            //初始化view
            childHolder.tvDeviceSwitchName = convertView.findViewById(R.id.tv_device_switch_name);
            childHolder.ivDeviceSwitchCheck = convertView.findViewById(R.id.iv_device_switch_check);
            childHolder.dividingLine = convertView.findViewById(R.id.dividing_line);
            convertView.setTag(childHolder);
        }else{
            childHolder = (ChildHolder) convertView.getTag();
        }

        //绑定数据
        AppWidgetDevice appWidgetDevice = data.get(groupPosition);
        PropertyBean propertyBean = appWidgetDevice.getSwitchList().get(childPosition);
        childHolder.tvDeviceSwitchName.setText(propertyBean.getPropertyName());
        if (propertyBean.isCheck()) {
            childHolder.ivDeviceSwitchCheck.setImageResource(R.drawable.check_circle);
            // setImageTintList exists only from API 21 on; on older systems the checked icon is
            // shown without the tint.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                childHolder.ivDeviceSwitchCheck.setImageTintList(ContextCompat.getColorStateList(childHolder.ivDeviceSwitchCheck.getContext(), R.color.color_custom_action));
            }
        }else{
            childHolder.ivDeviceSwitchCheck.setImageResource(R.drawable.small_component_device_switch_not_check);
        }
        // The divider is visible only under the last child. With three switches, position 2 shows
        // it and positions 0 and 1 hide it. Both branches set visibility because a recycled row
        // keeps its old state.
        if (childPosition == appWidgetDevice.getSwitchList().size() - 1) {
            childHolder.dividingLine.setVisibility(View.VISIBLE);
        }else {
            childHolder.dividingLine.setVisibility(View.GONE);
        }
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return data.get(groupPosition).getSwitchList().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return data.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return data.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupHolder groupHolder = null;
        if (null == convertView) {
            convertView = View.inflate(context, R.layout.ilop_mine_small_component_device_group_item, null);
            groupHolder = new GroupHolder();
            //填充view
            groupHolder.ivDeviceImg = convertView.findViewById(R.id.iv_device_img);
            groupHolder.tvDeviceText = convertView.findViewById(R.id.tv_device_text);
            groupHolder.ivDeviceArrow = convertView.findViewById(R.id.iv_device_arrow);
            convertView.setTag(groupHolder);
        }else {
            groupHolder = (GroupHolder) convertView.getTag();
        }

        //绑定数据
        AppWidgetDevice appWidgetDevice = data.get(groupPosition);
        // Only a null nickname falls back to the product name; an empty nickname is shown as it
        // is.
        if (appWidgetDevice.getNickName() == null) {
            groupHolder.tvDeviceText.setText(appWidgetDevice.getProductName());
        }else {
            groupHolder.tvDeviceText.setText(appWidgetDevice.getNickName());
        }
        if (isExpanded) {
            groupHolder.ivDeviceArrow.setImageResource(R.drawable.ilop_mine_icon_up_arrow);
        }else{
            groupHolder.ivDeviceArrow.setImageResource(R.drawable.ilop_mine_icon_down_arrow);
        }
        // The default icon is shown both while the image loads and when loading fails.
        RequestOptions options = new RequestOptions()
                .placeholder(R.drawable.component_device_icon_default)
                .error(R.drawable.component_device_icon_default);
        Glide.with(context)
                .load(appWidgetDevice.getProductImage())
                .apply(options)
                .into(groupHolder.ivDeviceImg);

        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    public List<AppWidgetDevice> getData() {
        return data;
    }

    /**
     * Holds a child row's views. The constructor is private, so only this adapter creates holders.
     */
    public class ChildHolder{
        public TextView tvDeviceSwitchName;
        public ImageView ivDeviceSwitchCheck;
        public View dividingLine;

        private ChildHolder() {}
    }

    public class GroupHolder{
        public ImageView ivDeviceImg;
        public TextView tvDeviceText;
        public ImageView ivDeviceArrow;

        private GroupHolder() {}
    }

    /**
     * Keeps the caller's list object itself, not a copy, and then redraws every row.
     */
    public void setData(List<AppWidgetDevice> snapshot) {
        this.data = snapshot;
        notifyDataSetChanged();
    }

}
