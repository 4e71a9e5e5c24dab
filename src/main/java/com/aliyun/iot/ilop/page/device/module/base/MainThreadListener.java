/*
 * Decorator that moves each IPresenterListener callback onto the given Handler's thread, usually
 * the main thread, so UI code can run in the wrapped listener.
 */
package com.aliyun.iot.ilop.page.device.module.base;

import android.os.Handler;

import com.aliyun.alink.linksdk.tools.AError;

/**
 * Hands each answer on to the wrapped listener on the handler's thread.
 */
public class MainThreadListener implements IPresenterListener {
    private final Handler handler;
    private final IPresenterListener listener;

    public MainThreadListener(Handler handler, IPresenterListener listener) {
        this.handler = handler;
        this.listener = listener;
    }

    @Override
    public void onSuccess(final PresenterRequest request, final PresenterResponse response) {
        // A null wrapped listener makes both callbacks do nothing, and nothing is posted.
        if (listener == null) {
            return;
        }
        // The request and response are captured and delivered later, in the order they were posted
        // on the handler's queue.
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onSuccess(request, response);
            }
        });
    }

    @Override
    public void onFail(final PresenterRequest request, final AError error) {
        if (listener == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onFail(request, error);
            }
        });
    }
}
