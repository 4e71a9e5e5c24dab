/*
 * Bound to the main looper, so every hook runs on the UI thread whichever thread sent the message.
 * handleMessage routes by the what code to the four abstract hooks, passes arg1 on as the request
 * or custom code, and ignores unknown codes.
 */
package com.aliyun.iot.ilop.page.message.base;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Main-thread handler between a page business and its view: BaseControlBusiness sends request
 * start (29696), success (29185, arg1 the request code), failure (29700) and custom (29952, arg1
 * the custom code) messages; subclasses turn them into view calls.
 */
public abstract class AHandler<T extends IBaseViewOpe> extends Handler {
    public T iViewOpe;

    /**
     * Subclasses reach the view through this field or getIViewOpe; after recycler, both give null.
     */
    public AHandler(T iViewOpe) {
        super(Looper.getMainLooper());
        this.iViewOpe = iViewOpe;
    }

    public T getIViewOpe() {
        return iViewOpe;
    }

    public abstract void handlePreStartRequest();

    public abstract void handleRequestFail(int requestCode, Message msg);

    public abstract void handleRequestSucess(int requestCode, Message msg);

    public abstract void handleCustomMessage(int customCode, Message msg);

    @Override
    public void handleMessage(Message msg) {
        // After recycler() the view is gone, so late messages are dropped.
        if (iViewOpe == null) {
            return;
        }
        switch (msg.what) {
            case 29696:
                handlePreStartRequest();
                break;
            case 29185:
                handleRequestSucess(msg.arg1, msg);
                break;
            case 29700:
                // Failure reuses arg1 as the request code, just as success does; the start message
                // carries no code.
                handleRequestFail(msg.arg1, msg);
                break;
            case 29952:
                handleCustomMessage(msg.arg1, msg);
                break;
            default:
                break;
        }
    }

    /** Lets go of the view. */
    public void recycler() {
        iViewOpe = null;
    }
}
