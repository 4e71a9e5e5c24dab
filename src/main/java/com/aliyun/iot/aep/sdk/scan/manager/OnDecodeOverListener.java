package com.aliyun.iot.aep.sdk.scan.manager;

/**
 * Result of a scan: a code decoded from the camera or from a picture, or no code found.
 */
public interface OnDecodeOverListener {
    void onDecodeSucess(String barCode);

    void onDecodeFail();

    void onDecodeSucessFormPic(String barCode);

    void onDecodeFailFromPic();
}
