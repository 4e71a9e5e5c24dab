/*
 * Ties the scan screen together. onResume builds the camera and the handler that dispatches decode
 * work and results, and onPause takes the handler down and closes the beeper. Results come back
 * through handleDecode and handleDecodeFromPic, which beep on success and pass the text on to the
 * listener. decodeFromPic needs the handler, so it only works between onResume and onPause.
 */
package com.aliyun.iot.aep.sdk.scan.manager;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.aliyun.iot.aep.sdk.scan.coreprocessor.MBarcodeFormat;
import com.aliyun.iot.aep.sdk.scan.manager.camera.CameraManager;

import java.util.EnumSet;

/**
 * 扫码管理：打开相机预览并循环解码，也可以解本地图片；结果交给 OnDecodeOverListener
 */
public class MZXingManager {
    public final Activity activity;
    public final OnDecodeOverListener listener;
    public final BeepManager beepManager;
    public CameraManager cameraManager;
    public ActionDistributionHandler handler;

    public MZXingManager(Activity activity, OnDecodeOverListener listener) {
        this.activity = activity;
        this.listener = listener;
        beepManager = new BeepManager(activity);
    }

    /**
     * Starts the camera preview and the decode loop (QR codes and bar codes).
     */
    public void onResume() {
        cameraManager = new CameraManager(activity);
        // Every MBarcodeFormat is passed as allowed, with UTF-8 as the character set.
        handler = new ActionDistributionHandler(this, EnumSet.allOf(MBarcodeFormat.class), null, "UTF-8",
                cameraManager);
    }

    public void onPause() {
        if (handler != null) {
            handler.quitSynchronously();
            // Clearing the field makes getHandler() return null until the next onResume.
            handler = null;
        }
        beepManager.close();
    }

    public Handler getHandler() {
        return handler;
    }

    /**
     * 解本地图片
     */
    public void decodeFromPic(String picPath) {
        // The path goes as obj with what 202 to the dispatch handler.
        Message.obtain(handler, 202, picPath).sendToTarget();
    }

    public void handleDecode(String result) {
        beepManager.playBeepSoundAndVibrate();
        listener.onDecodeSucess(result);
    }

    public void handleDecodeFromPic(String result) {
        // A null result is taken as failure: the failure callback runs and no beep plays.
        if (result == null) {
            listener.onDecodeFailFromPic();
            return;
        }
        beepManager.playBeepSoundAndVibrate();
        listener.onDecodeSucessFormPic(result);
    }
}
