/*
 * Chooses how to show a scene icon. When the icon URL is one of the fifteen preset URLs and the
 * colour is one of the ten preset colours, the matching bundled drawable is tinted locally.
 * Otherwise the URL is loaded with Glide, with a placeholder shown while loading and on error.
 * loadSceneIcon uses the plain bundled set and loadSceneIconS the _s set, with the same lookup.
 * urls, iconIDs and iconSIDs are parallel, so index i must name the same icon in all three;
 * inColors is indexed separately.
 */
package com.aliyun.iot.utils;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.widget.ImageView;

import com.aliyun.iot.ilop.component.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

public class SceneIconLoadUtils {
    /**
     * Preset remote icon URLs; order matters, because the matched index picks the bundled drawable
     * from iconIDs or iconSIDs.
     */
    public static String[] urls = {
            "http://gaic.alicdn.com/ztms/cloud-intelligence-icons/icons/scene_img_choice_icon_1.png",
            "http://gaic.alicdn.com/ztms/cloud-intelligence-icons/icons/scene_img_choice_icon_2.png",
            "http://gaic.alicdn.com/ztms/cloud-intelligence-icons/icons/scene_img_choice_icon_3.png",
            "http://gaic.alicdn.com/ztms/cloud-intelligence-icons/icons/scene_img_choice_icon_4.png",
            "http://gaic.alicdn.com/ztms/cloud-intelligence-icons/icons/scene_img_choice_icon_5.png",
            "http://gaic.alicdn.com/ztms/cloud-intelligence-icons/icons/scene_img_choice_icon_6.png",
            "http://gaic.alicdn.com/ztms/cloud-intelligence-icons/icons/scene_img_choice_icon_7.png",
            "http://gaic.alicdn.com/ztms/cloud-intelligence-icons/icons/scene_img_choice_icon_8.png",
            "http://gaic.alicdn.com/ztms/cloud-intelligence-icons/icons/scene_img_choice_icon_9.png",
            "http://gaic.alicdn.com/ztms/cloud-intelligence-icons/icons/scene_img_choice_icon_10.png",
            "http://gaic.alicdn.com/ztms/cloud-intelligence-icons/icons/scene_img_choice_icon_11.png",
            "http://gaic.alicdn.com/ztms/cloud-intelligence-icons/icons/scene_img_choice_icon_12.png",
            "http://gaic.alicdn.com/ztms/cloud-intelligence-icons/icons/scene_img_choice_icon_13.png",
            "http://gaic.alicdn.com/ztms/cloud-intelligence-icons/icons/scene_img_choice_icon_14.png",
            "http://gaic.alicdn.com/ztms/cloud-intelligence-icons/icons/scene_img_choice_icon_15.png"
    };
    public static int[] iconIDs = {
            R.drawable.scene_img_choice_icon_1,
            R.drawable.scene_img_choice_icon_2,
            R.drawable.scene_img_choice_icon_3,
            R.drawable.scene_img_choice_icon_4,
            R.drawable.scene_img_choice_icon_5,
            R.drawable.scene_img_choice_icon_6,
            R.drawable.scene_img_choice_icon_7,
            R.drawable.scene_img_choice_icon_8,
            R.drawable.scene_img_choice_icon_9,
            R.drawable.scene_img_choice_icon_10,
            R.drawable.scene_img_choice_icon_11,
            R.drawable.scene_img_choice_icon_12,
            R.drawable.scene_img_choice_icon_13,
            R.drawable.scene_img_choice_icon_14,
            R.drawable.scene_img_choice_icon_15,
    };
    public static int[] iconSIDs = {
            R.drawable.scene_img_choice_icon_1_s,
            R.drawable.scene_img_choice_icon_2_s,
            R.drawable.scene_img_choice_icon_3_s,
            R.drawable.scene_img_choice_icon_4_s,
            R.drawable.scene_img_choice_icon_5_s,
            R.drawable.scene_img_choice_icon_6_s,
            R.drawable.scene_img_choice_icon_7_s,
            R.drawable.scene_img_choice_icon_8_s,
            R.drawable.scene_img_choice_icon_9_s,
            R.drawable.scene_img_choice_icon_10_s,
            R.drawable.scene_img_choice_icon_11_s,
            R.drawable.scene_img_choice_icon_12_s,
            R.drawable.scene_img_choice_icon_13_s,
            R.drawable.scene_img_choice_icon_14_s,
            R.drawable.scene_img_choice_icon_15_s,
    };
    /**
     * Preset colours as six upper-case hex digits without '#'; comparisons are exact strings, so
     * lower-case hex or an alpha prefix never matches.
     */
    public static String[] inColors = {
            "FF454F",
            "FF7200",
            "FFBA00",
            "56DD1F",
            "03D0C4",
            "19BBFF",
            "4387FF",
            "A86AFB",
            "738DE1",
            "8C98B1"
    };


    /**
     * Removes every '#' before an exact match, so "#FF7200" and "FF7200" both give 1; null, empty
     * or unknown colours give -1.
     */
    public static final int findColorInLocalIndex(String denstColor) {
        if (!TextUtils.isEmpty(denstColor)) {
            String denstColorDb = denstColor.replace("#", "");
            for (int jj = 0; jj < inColors.length; jj++) {
                if (inColors[jj].equals(denstColorDb)) {
                    return jj;
                }
            }
        }
        return -1;
    }

    /**
     * Exact string match against urls, so the third preset URL gives 2; null, empty or any other
     * URL gives -1.
     */
    public static final int findIconUrlInLocalIndex(String customIconUrl) {
        String denstIconUrl = customIconUrl;
        if (!TextUtils.isEmpty(customIconUrl)) {
            for (int jj = 0; jj < urls.length; jj++) {
                if (urls[jj].equals(denstIconUrl)) {
                    return jj;
                }
            }
        }
        return -1;
    }

    /**
     * Shows in imgView either a tinted bundled icon or a Glide load of iconUrl, depending on
     * whether both iconUrl and iconColor are presets.
     */
    public static final void loadSceneIcon(Context con, ImageView imgView, String iconUrl, String iconColor) {
        if (!TextUtils.isEmpty(iconColor)) {
            boolean isNeedUsePrior = false;
            int foundInd = 0;
            // A null or non-preset iconUrl leaves isNeedUsePrior false, which skips the colour
            // search and falls through to Glide.
            for (int jj = 0; jj < urls.length; jj++) {
                if (urls[jj].equals(iconUrl)) {
                    isNeedUsePrior = true;
                    foundInd = jj;
                    break;
                }
            }

            int founderCol = 0;
            if (isNeedUsePrior) {
                // Unlike findColorInLocalIndex, the colour must carry a leading '#' and match
                // exactly. Each miss sets the flag false, and a hit sets it true and stops, so
                // after the loop it is true only if some colour matched. For example, "#03D0C4"
                // gives founderCol 4.
                for (int ii = 0; ii < inColors.length; ii++) {

                    if (iconColor.equals("#" + inColors[ii])) {
                        founderCol = ii;
                        isNeedUsePrior = true;
                        break;
                    } else {
                        isNeedUsePrior = false;
                    }
                }
            }

            if (isNeedUsePrior && isNeedUsePrior) {

                // For example, the second preset URL with "#FF7200" tints iconIDs[1] with opaque
                // orange, since parseColor reads six hex digits as full alpha.
                imgView.setImageDrawable(SceneDrawableHelper.tintDrawable(
                        ContextCompat.getDrawable(con, iconIDs[foundInd]),
                        Color.parseColor("#" + inColors[founderCol])
                ));
            } else {

                // Fallback for a non-preset URL or colour: the remote image is shown untinted,
                // with scene_no_icon_img while loading or if loading fails.
                RequestOptions myOptions = new RequestOptions()
                        .placeholder(R.drawable.scene_no_icon_img)
                        .error(R.drawable.scene_no_icon_img);

                Glide.with(con).load(iconUrl).apply(myOptions).into(imgView);
            }
        } else {

            // With no colour, tinting is never tried, even for a preset URL; a null URL becomes an
            // empty string before it is passed to Glide.
            String denstIconUrl = iconUrl == null ? "" : iconUrl;
            RequestOptions myOptions = new RequestOptions()
                    .placeholder(R.drawable.scene_no_icon_img)
                    .error(R.drawable.scene_no_icon_img);
            Glide.with(con).load(denstIconUrl).apply(myOptions).into(imgView);
        }
    }

    /**
     * Same selection steps as loadSceneIcon, except that the tinted path draws the _s variant from
     * iconSIDs.
     */
    public static final void loadSceneIconS(Context con, ImageView imgView, String iconUrl, String iconColor) {

        if (!TextUtils.isEmpty(iconColor)) {

            boolean isNeedUsePrior = false;

            int foundInd = 0;
            for (int jj = 0; jj < urls.length; jj++) {
                if (urls[jj].equals(iconUrl)) {
                    isNeedUsePrior = true;
                    foundInd = jj;
                    break;
                }
            }

            int founderCol = 0;
            if (isNeedUsePrior) {
                for (int ii = 0; ii < inColors.length; ii++) {
                    if (iconColor.equals("#" + inColors[ii])) {
                        founderCol = ii;
                        isNeedUsePrior = true;
                        break;
                    } else {
                        isNeedUsePrior = false;
                    }
                }
            }

            if (isNeedUsePrior && isNeedUsePrior) {
                // Same index into the parallel iconSIDs array, so the fifth preset URL uses
                // iconSIDs[4].
                imgView.setImageDrawable(SceneDrawableHelper.tintDrawable(
                        ContextCompat.getDrawable(con, iconSIDs[foundInd]),
                        Color.parseColor("#" + inColors[founderCol])
                ));
            } else {

                RequestOptions myOptions = new RequestOptions()
                        .placeholder(R.drawable.scene_no_icon_img)
                        .error(R.drawable.scene_no_icon_img);

                Glide.with(con).load(iconUrl).apply(myOptions).into(imgView);
            }
        } else {

            // A null URL becomes an empty string, as in loadSceneIcon.
            String denstIconUrl = iconUrl == null ? "" : iconUrl;
            RequestOptions myOptions = new RequestOptions()
                    .placeholder(R.drawable.scene_no_icon_img)
                    .error(R.drawable.scene_no_icon_img);
            Glide.with(con).load(denstIconUrl).apply(myOptions).into(imgView);
        }
    }
}
