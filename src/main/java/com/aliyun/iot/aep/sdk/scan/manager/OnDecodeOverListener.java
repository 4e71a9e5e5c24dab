/*
 * Callbacks of MZXingManager: the success methods run after its beep, and the picture failure runs
 * when a picture result is null.
 */
package com.aliyun.iot.aep.sdk.scan.manager;

/**
 * 解码结束的回调：相机预览解码和本地图片解码
 */
public interface OnDecodeOverListener {
    void onDecodeSucess(String barCode);

    void onDecodeFail();

    void onDecodeSucessFormPic(String barCode);

    void onDecodeFailFromPic();
}
