/*
 * Adapter for a group's expanded member list. It has one row per DeviceData in the DeviceGroup,
 * and the last row is always the edit row. That row's name text carries the group position as its
 * tag and uses the click listener given to setEditGroupClick.
 */
package com.aliyun.iot.ilop.page.device.home.tab.group.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.aliyun.iot.ilop.page.device.R;
import com.aliyun.iot.ilop.page.device.bean.DeviceData;
import com.aliyun.iot.ilop.page.device.home.tab.group.data.DeviceGroup;

/**
 * The open member list of a group on the groups tab: one row per member (name and room), then an
 * "edit group" row whose text carries the group row's adapter position as its tag.
 */
public class SubDeviceAdapter extends BaseAdapter {
    public Context mContext;
    public DeviceGroup mDeviceGroup;
    /**
     * The groups list's position for the group; it is set as the edit row's tag so one shared
     * listener can tell which group was tapped.
     */
    public int mGroupPosition;
    public View.OnClickListener mEditGroupClick;

    public SubDeviceAdapter(Context context, DeviceGroup deviceGroup) {
        mContext = context;
        mDeviceGroup = deviceGroup;
    }

    /**
     * notifyDataSetChanged redraws the rows, so the edit row gets the new tag and listener even if
     * it is already on screen.
     */
    public void setEditGroupClick(int groupPosition, View.OnClickListener listener) {
        mGroupPosition = groupPosition;
        mEditGroupClick = listener;
        notifyDataSetChanged();
    }

    private int memberCount() {
        // A group whose members have not loaded (null list) counts as zero members, so only the
        // edit row shows.
        return mDeviceGroup.getDeviceData() == null ? 0 : mDeviceGroup.getDeviceData().size();
    }

    @Override
    public int getCount() {
        // One extra row for the edit row; for example, 3 members give 4 rows, and position 3 is
        // the edit row.
        return memberCount() + 1;
    }

    @Override
    public Object getItem(int position) {
        // A null item marks the edit row, and getView branches on that null.
        return position < memberCount() ? mDeviceGroup.getDeviceData().get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated for every call; convertView is not reused, so no old tag or
        // listener carries over.
        View view = LayoutInflater.from(mContext).inflate(R.layout.device_group_sub_item_layout, parent, false);
        TextView name = view.findViewById(R.id.tv_sub_device_name);
        TextView room = view.findViewById(R.id.tv_sub_device_room);
        DeviceData device = (DeviceData) getItem(position);
        if (device == null) {
            name.setText(R.string.device_group_edit);
            room.setText("");
            name.setTag(mGroupPosition);
            // Only the edit row gets a click listener; member rows have none.
            name.setOnClickListener(mEditGroupClick);
        } else {
            // An empty nickname falls back to the product name; a null room name shows as blank.
            name.setText(TextUtils.isEmpty(device.getNickName()) ? device.getProductName() : device.getNickName());
            room.setText(device.getRoomName() == null ? "" : device.getRoomName());
        }
        return view;
    }
}
