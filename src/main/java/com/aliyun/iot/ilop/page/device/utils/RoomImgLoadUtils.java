/*
 * A room image key is resolved to a drawable by name at runtime. A key starting with http goes to
 * Glide instead. The big and small loaders differ only in the suffix they try first.
 */
package com.aliyun.iot.ilop.page.device.utils;

import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * A room's background image: its key names a bundled picture (for example
 * "room_card_img_default"), the small one for cards and "_big" for the detail header; anything
 * else is a URL.
 */
public class RoomImgLoadUtils {

    public static void loadRoomImageBig(ImageView imageView, String key) {
        load(imageView, key, "_big");
    }

    public static void loadRoomImageSmall(ImageView imageView, String key) {
        load(imageView, key, "");
    }

    private static void load(ImageView imageView, String key, String suffix) {
        if (imageView == null) {
            return;
        }
        if (TextUtils.isEmpty(key)) {
            key = "room_card_img_default";
        }
        if (key.startsWith("http")) {
            Glide.with(imageView.getContext()).load(key).into(imageView);
            return;
        }
        String pkg = imageView.getContext().getPackageName();
        // getIdentifier gives 0 when no drawable has the name. A big load of
        // "room_card_img_default" tries "room_card_img_default_big", then the plain name, and
        // clears the image if neither exists.
        int id = imageView.getResources().getIdentifier(key + suffix, "drawable", pkg);
        if (id == 0) {
            id = imageView.getResources().getIdentifier(key, "drawable", pkg);
        }
        if (id != 0) {
            imageView.setImageResource(id);
        } else {
            imageView.setImageDrawable(null);
        }
    }
}
