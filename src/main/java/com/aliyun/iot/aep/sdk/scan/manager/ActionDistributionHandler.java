/*
 * Runs on the manager's thread and drives the camera-scan loop together with a separate
 * DecodeThread. The constructor starts that thread and the camera preview, then requests the first
 * preview frame. Frames go to the decode thread's handler as message 201. Results come back here
 * as what codes: success calls back into MZXingManager, and failure asks for another frame.
 * Picture decoding follows a parallel route: the picture is read here, its pixels are sent to the
 * decode thread, and the outcome goes to handleDecodeFromPic. quitSynchronously stops the loop and
 * waits briefly for the thread to end.
 */
package com.aliyun.iot.aep.sdk.scan.manager;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.aliyun.iot.aep.sdk.scan.coreprocessor.MBarcodeFormat;
import com.aliyun.iot.aep.sdk.scan.coreprocessor.MDecodeHintType;
import com.aliyun.iot.aep.sdk.scan.coreprocessor.MUtils;
import com.aliyun.iot.aep.sdk.scan.manager.camera.CameraManager;

import java.util.Collection;
import java.util.Map;

/**
 * 消息分发Handler（Manger线程才会持有并且使用的Handler）封装了DecodeThread线程的解码收发消息处理
 *
 * extends Handler
 */
public final class ActionDistributionHandler extends Handler {

    public static final String TAG = ActionDistributionHandler.class.getSimpleName();

    public MZXingManager mzXingManager;
    public final DecodeThread decodeThread;
    /**
     * Guards restartPreviewAndDecode: a new frame is requested only from SUCCESS or FAIL. DONE,
     * which is set on quit, blocks further requests.
     */
    public State state;
    public CameraManager cameraManager;

    enum State {
        PREVIEW,
        SUCCESS,
        FAIL,
        DONE
    }

    public ActionDistributionHandler(MZXingManager activity, Collection<MBarcodeFormat> decodeFormats,
                                     Map<MDecodeHintType,?> baseHints, String characterSet,
                                     CameraManager cameraManager) {
        this.mzXingManager = activity;
        decodeThread = new DecodeThread(activity, decodeFormats, baseHints, characterSet);
        decodeThread.start();
        // Starting in SUCCESS lets the restartPreviewAndDecode call below pass its guard and
        // request the first frame.
        state = State.SUCCESS;

        // Start ourselves capturing previews and decoding.
        this.cameraManager = cameraManager;
        // cameraManager must be assigned before this point, because restartPreviewAndDecode uses
        // it right away.
        cameraManager.startPreview();
        restartPreviewAndDecode();
    }

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
            //重启预览并进行解码
            case 209:
                // Does nothing while a frame is already pending (PREVIEW) or after quit (DONE).
                restartPreviewAndDecode();
                break;
            //图片解码成功
            case 206:
                state = State.SUCCESS;
                Log.d(TAG, "handleMessage: " + (String) message.obj);
                //Manger处理图片解码成功
                mzXingManager.handleDecodeFromPic((String) message.obj);
                break;
            //从图片进行解码
            case 202:
                // The path is not used here directly; decodeFromPic loads it and forwards the
                // pixel data.
                String picPath = (String) message.obj;

                //发送图片解码消息
                decodeFromPic(message.what, picPath);
                break;
            //图片解码失败
            case 204:
                state = State.FAIL;
                //Manger处理[从图片中]解码[失败]的情况
                mzXingManager.handleDecodeFromPic(null);
                break;
            //解码成功
            case 205:
                state = State.SUCCESS;
                Log.d(TAG, "handleMessage: " + (String) message.obj);
                //Manger处理解码成功
                mzXingManager.handleDecode((String) message.obj);
                break;
            //解码失败，重新请求预览帧进行解码
            case 203:
                // Unlike restartPreviewAndDecode, this path has no state check, so a new frame is
                // requested even if quitSynchronously has already run.
                state = State.PREVIEW;
                cameraManager.requestPreviewFrame(decodeThread.getHandler(), 201);
                break;
            default:
                break;
        }
    }

    /**
     * 从图片进行解码
     *
     * @param what
     * @param picPath
     */
    private void decodeFromPic(int what, String picPath) {

        // The decode thread's handler can still be null here, for example when the thread has just
        // started.
        Handler handler = decodeThread.getHandler();
        if (handler != null) {
            //获取图片的像素数据
            PicDataInfo picDataInfo=MUtils.getPicInfo(picPath);
            if (picDataInfo == null) {
                //图片无法读取，按解码失败处理
                sendEmptyMessage(204);
                return;
            }
            // The decode thread receives the same what code (202), the picture's width as arg1,
            // its height as arg2, and its pixel array as obj.
            Message decodeMsg = Message.obtain(handler, what, picDataInfo.width, picDataInfo.height, picDataInfo.pixData);
            decodeMsg.sendToTarget();
            Log.d(TAG, "" + picDataInfo.width + "--" + picDataInfo.height);

        } else {
            // When there is no handler, the request is only logged, and the manager gets no
            // success or failure callback for that picture.
            Log.d(TAG, "Got preview callback, but no handler or resolution available");
        }
    }


    public void quitSynchronously() {
        // DONE is set first so that any later 209 message cannot start a new frame request.
        state = State.DONE;
        cameraManager.stopPreview();
        // The quit message is sent before join, so the decode thread has a chance to end within
        // the 500 ms wait.
        Message quit = Message.obtain(decodeThread.getHandler(), 208);
        quit.sendToTarget();
        try {
            // Wait at most half a second
            decodeThread.join(500L);
        } catch (InterruptedException e) {
            // continue
        }

        // BE SURE TO REMOVE OUTSTANDING NOTIFICATIONS.
        removeMessages(205);
        // Any pending 205 or 203 messages are dropped, so the manager gets no decode result and no
        // new frame request after quitting.
        removeMessages(203);
    }

    private void restartPreviewAndDecode() {
        if (state == State.SUCCESS || state == State.FAIL) {
            state = State.PREVIEW;
            //重新请求预览帧，进行解码
            cameraManager.requestPreviewFrame(decodeThread.getHandler(), 201);
        }
    }

    public void setCameraManager(CameraManager cameraManager) {
        this.cameraManager = cameraManager;
    }
}
