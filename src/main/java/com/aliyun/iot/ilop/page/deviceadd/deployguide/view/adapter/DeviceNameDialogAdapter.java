/*
 * ListView adapter whose count, items and rows all read straight from the list it was given, and
 * whose row positions double as item ids.
 */
package com.aliyun.iot.ilop.page.deviceadd.deployguide.view.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aliyun.iot.ilop.page.device.add.qrcode.R;

import java.util.List;

/**
 * The names of the newly added devices, one row each, for renaming them one by one. The list is
 * kept by reference: the caller changes an entry and calls notifyDataSetChanged.
 */
public class DeviceNameDialogAdapter extends BaseAdapter {
    public List<String> mNames;
    public Context mContext;

    public DeviceNameDialogAdapter(List<String> names, Context context) {
        this.mNames = names;
        this.mContext = context;
    }

    @Override
    public int getCount() {
        return mNames.size();
    }

    @Override
    public Object getItem(int i) {
        return mNames.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position serves as the id, so an id follows a row only while no entry is inserted or
        // removed before it.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // Each call inflates a new row rather than reusing the passed view; inflating with a null
        // parent means the item layout's root layout params are not applied.
        View rootView = LinearLayout.inflate(mContext, R.layout.device_add_sdk_device_name_item, null);
        TextView nameTv = rootView.findViewById(R.id.tv_device_name);
        nameTv.setText(mNames.get(i));
        return rootView;
    }
}
