/*
 * Runs the decoder on its own looper thread, so the thread that sends work never blocks on
 * decoding. The constructor merges the caller's hints with the formats and the character set into
 * one map for a single DecodeCoreProcessor, which every message then reuses. After start(), run()
 * creates the Handler and opens the latch. getHandler() waits on that latch, so it must only be
 * called after start(), or it waits forever. Each decode answers with one message to the manager's
 * handler, carrying the text or null.
 */
package com.aliyun.iot.aep.sdk.scan.manager;

import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.aliyun.iot.aep.sdk.scan.coreprocessor.DecodeCoreProcessor;
import com.aliyun.iot.aep.sdk.scan.coreprocessor.MBarcodeFormat;
import com.aliyun.iot.aep.sdk.scan.coreprocessor.MDecodeHintType;

import java.util.Collection;
import java.util.EnumMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

/**
 * 解码线程：201 解预览帧（byte[]，arg1 宽，arg2 高），202 解图片像素（int[]），208 退出；
 * 结果回给 MZXingManager 的 Handler：205/203 预览成功/失败，206/204 图片成功/失败
 */
public final class DecodeThread extends Thread {
    public final MZXingManager mzXingManager;
    public final DecodeCoreProcessor processor;
    /**
     * Opened only once run() has set handler; until then getHandler() blocks.
     */
    public final CountDownLatch handlerInitLatch = new CountDownLatch(1);
    /**
     * Written on the decode thread and read through getHandler() after the latch, which orders the
     * write before the read.
     */
    public Handler handler;

    public DecodeThread(MZXingManager mzXingManager, Collection<MBarcodeFormat> decodeFormats,
                        Map<MDecodeHintType, ?> baseHints, String characterSet) {
        this.mzXingManager = mzXingManager;
        // A fresh map, so the puts below leave the caller's map alone; formats and character set
        // given here replace the same keys from baseHints.
        Map<MDecodeHintType, Object> hints = new EnumMap<>(MDecodeHintType.class);
        if (baseHints != null) {
            hints.putAll(baseHints);
        }
        if (decodeFormats != null) {
            hints.put(MDecodeHintType.POSSIBLE_FORMATS, decodeFormats);
        }
        if (characterSet != null) {
            hints.put(MDecodeHintType.CHARACTER_SET, characterSet);
        }
        processor = new DecodeCoreProcessor(hints);
    }

    public Handler getHandler() {
        // If the wait is interrupted, handler is returned as it stands, which may still be null.
        try {
            handlerInitLatch.await();
        } catch (InterruptedException ie) {
            // continue
        }
        return handler;
    }

    @Override
    public void run() {
        // The looper must exist before a Handler can be bound to it.
        Looper.prepare();
        handler = new Handler(Looper.myLooper()) {
            @Override
            public void handleMessage(Message message) {
                if (message.what == 208) {
                    // Ending the loop lets run() return, so the thread finishes; messages still
                    // queued are not handled.
                    Looper.myLooper().quit();
                    return;
                }
                String text = null;
                // Any what other than 201 and 202 decodes nothing and is reported as a preview
                // failure (203).
                boolean fromPic = message.what == 202;
                if (fromPic) {
                    // The rectangle covers the whole picture, with arg1 as its width and arg2 as
                    // its height.
                    text = processor.decodeCode((int[]) message.obj, new Rect(0, 0, message.arg1, message.arg2));
                } else if (message.what == 201) {
                    // The preview frame is rotated a quarter turn, so the whole frame is height x width.
                    text = processor.decodeCode((byte[]) message.obj, message.arg1, message.arg2,
                            new Rect(0, 0, message.arg2, message.arg1));
                }
                // Example: a picture decode that yields text sends 206, and a preview frame with
                // no readable code sends 203.
                int what = fromPic ? (text != null ? 206 : 204) : (text != null ? 205 : 203);
                Message.obtain(mzXingManager.getHandler(), what, text).sendToTarget();
            }
        };
        // Counted down only after handler is set, so a waiter in getHandler() sees the handler.
        handlerInitLatch.countDown();
        Looper.loop();
    }
}
