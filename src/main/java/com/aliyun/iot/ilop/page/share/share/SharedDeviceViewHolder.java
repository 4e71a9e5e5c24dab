/*
 * Fills one shared-device row: a divider on every row except the first, the description, an icon
 * loaded with Glide, and a title.
 */
package com.aliyun.iot.ilop.page.share.share;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.aliyun.iot.ilop.share.R;
import com.aliyun.iot.modules.api.model.ShareDeviceModue;
import com.chad.library.adapter.base.BaseViewHolder;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

public class SharedDeviceViewHolder extends BaseViewHolder {
    public ImageView ivIcon;

    public SharedDeviceViewHolder(View view) {
        super(view);
        ivIcon = (ImageView) itemView.findViewById(R.id.share_shared_device_list_recycle_item_icon);
    }

    public void convert(ShareDeviceModue device) {
        // setGone with false hides the divider, so only the top row (adapter position 0) has none.
        if (0 == getAdapterPosition()) {
            setGone(R.id.share_shared_device_list_recycle_item_cutline, false);
        } else {
            setGone(R.id.share_shared_device_list_recycle_item_cutline, true);
        }

        setText(R.id.share_shared_device_list_recycle_item_desc, device.getDescription());

        // The default device icon is shown both while the image loads and when loading fails.
        RequestOptions requestOptions = new RequestOptions().placeholder(
                R.drawable.component_device_icon_default).error(R.drawable.component_device_icon_default);
        String url = device.getProductImage();

        // The category image is used when the product image URL is empty.
        if (TextUtils.isEmpty(url)) {
            url = device.getCategoryImage();
        }

        Glide.with(itemView.getContext()).load(url).apply(requestOptions).into(ivIcon);

        // A non-empty nickname set by the user is shown; if it is empty, the product name is shown
        // instead.
        if (!TextUtils.isEmpty(device.getNickName())) {
            setText(R.id.share_shared_device_list_recycle_item_title, device.getNickName());
        } else {
            setText(R.id.share_shared_device_list_recycle_item_title, device.getProductName());
        }
    }
}
