/*
 * Loads a device image from a URL into an ImageView with Glide, showing the default device icon
 * until the image arrives; a null view does nothing.
 */
package com.aliyun.iot.ilop.module.utils;

import android.widget.ImageView;

import com.aliyun.iot.ilop.page.device.add.R;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

public class ImageHelper {
    public static void showDeviceImage(ImageView view, String url) {
        if (view == null) {
            return;
        }
        RequestOptions options = new RequestOptions()
                .placeholder(R.drawable.component_device_icon_default);
        Glide.with(view.getContext()).load(url).apply(options).into(view);
    }
}
