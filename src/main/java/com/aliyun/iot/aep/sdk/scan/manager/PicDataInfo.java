/*
 * Filled by MUtils.getPicInfo; pixData holds width * height entries.
 */
package com.aliyun.iot.aep.sdk.scan.manager;

/**
 * 图片的宽、高和像素数据（按行排列）
 */
public class PicDataInfo {
    public int width;
    public int height;
    public int[] pixData;
}
