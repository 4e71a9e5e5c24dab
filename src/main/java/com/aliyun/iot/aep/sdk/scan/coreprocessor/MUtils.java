/*
 * Turns a picture file into a PicDataInfo: its width, its height and one packed ARGB int per
 * pixel, which is the int[] form a picture decode works on.
 */
package com.aliyun.iot.aep.sdk.scan.coreprocessor;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.aliyun.iot.aep.sdk.scan.manager.PicDataInfo;

/**
 * 读取本地图片的像素数据
 */
public class MUtils {

    /**
     * The picture's pixels, row by row; null when the file can't be read as a picture.
     */
    public static PicDataInfo getPicInfo(String picturePath) {
        Bitmap bitmap = BitmapFactory.decodeFile(picturePath);
        if (bitmap == null) {
            return null;
        }
        PicDataInfo info = new PicDataInfo();
        info.width = bitmap.getWidth();
        info.height = bitmap.getHeight();
        // One int per pixel, so a 4000 x 3000 picture needs 12,000,000 ints, about 48 MB.
        info.pixData = new int[info.width * info.height];
        // The stride equals the width, so row y starts at index y * width with no padding between
        // rows.
        bitmap.getPixels(info.pixData, 0, info.width, 0, 0, info.width, info.height);
        return info;
    }
}
