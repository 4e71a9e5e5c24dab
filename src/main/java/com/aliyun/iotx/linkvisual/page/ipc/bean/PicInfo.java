/*
 * Holds one camera alarm picture's id, URL and time as strings that cannot change; it is
 * Serializable so it can be put into intents and bundles.
 */
package com.aliyun.iotx.linkvisual.page.ipc.bean;

import java.io.Serializable;

/**
 * One alarm picture of a camera: its id on the camera, its URL and when it was taken.
 */
public class PicInfo implements Serializable {
    private String pictureId;
    private String pictureUrl;
    /**
     * Kept as the string it arrived as; the time is not parsed here.
     */
    private String pictureTime;

    public PicInfo(String pictureId, String pictureUrl, String pictureTime) {
        this.pictureId = pictureId;
        this.pictureUrl = pictureUrl;
        this.pictureTime = pictureTime;
    }

    public String getPictureId() {
        return pictureId;
    }

    public String getPictureUrl() {
        return pictureUrl;
    }

    public String getPictureTime() {
        return pictureTime;
    }
}
