/*
 * Two stateless helpers: a case-insensitive check for the VIRTUAL thing type, and a Glide load of
 * a device picture with the default icon as fallback.
 */
package com.aliyun.iot.ilop.page.device.utils;

import android.text.TextUtils;
import android.widget.ImageView;

import com.aliyun.iot.ilop.page.device.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

/**
 * Small helpers shared by the device lists.
 */
public class DeviceCommonUtil {

    /**
     * A virtual (test) device carries the thing type "VIRTUAL".
     */
    public static boolean isVirtual(String thingType) {
        // The method is called on the literal, so a null thingType gives false and not an
        // exception.
        return "VIRTUAL".equalsIgnoreCase(thingType);
    }

    /**
     * Shows the product image from its URL, with the default device picture meanwhile and when
     * there is none.
     */
    public static void showDeviceImage(ImageView imageView, String url) {
        if (imageView == null) {
            return;
        }
        // An empty or null URL sets the default icon directly, with no Glide request.
        if (TextUtils.isEmpty(url)) {
            imageView.setImageResource(R.drawable.component_device_icon_default);
            return;
        }
        Glide.with(imageView.getContext()).load(url)
                .apply(new RequestOptions().placeholder(R.drawable.component_device_icon_default).error(R.drawable.component_device_icon_default))
                .into(imageView);
    }
}
