/*
 * Turns API client callbacks into handler messages. Every reply or failure becomes one Message,
 * chosen by the request's path and sent to the given Handler, so the view work happens on the
 * handler's thread.
 */
package com.aliyun.iot.ilop.page.mine.home.business.listener;

import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.aliyun.iot.aep.sdk.apiclient.callback.IoTCallback;
import com.aliyun.iot.aep.sdk.apiclient.callback.IoTResponse;
import com.aliyun.iot.aep.sdk.apiclient.request.IoTRequest;
import com.aliyun.iot.ilop.ILog;
import com.aliyun.iot.ilop.page.mine.home.bean.MineMessageCounter;

/**
 * Turns the replies of the reminding counts (/uc/system/reminding/get) and the feedback red point
 * (/feedback/redpoint/get) into handler messages: 65537 with a MineMessageCounter, 65541 with a Boolean;
 * failures as 131073 (reminding) and 131077 (feedback) with the message text.
 */
public class MineHomePageBusinessListener implements IoTCallback {
    public static final String TAG = "MineHomePageBusinessListener";
    public static final String PATH_REMINDING = "/uc/system/reminding/get";
    public static final String PATH_FEEDBACK = "/feedback/redpoint/get";

    public final Handler mHandler;

    public MineHomePageBusinessListener(Handler handler) {
        mHandler = handler;
    }

    @Override
    public void onFailure(IoTRequest request, Exception e) {
        ILog.e(TAG, "request failed: " + request.getPath(), e);
        // A null exception passes a null text to the handler.
        fail(request, null == e ? null : e.getLocalizedMessage());
    }

    @Override
    public void onResponse(IoTRequest request, IoTResponse response) {
        // Any code other than 200 is reported as a failure with the server's localized message,
        // and the data is not read.
        if (200 != response.getCode()) {
            fail(request, response.getLocalizedMsg());
            return;
        }
        Object data = response.getData();
        if (PATH_REMINDING.equals(request.getPath())) {
            // Missing data yields a counter with both counts at zero; otherwise fastjson maps the
            // JSON fields onto it by name.
            MineMessageCounter counter = null == data ? new MineMessageCounter()
                    : JSON.parseObject(data.toString(), MineMessageCounter.class);
            Message.obtain(mHandler, 65537, counter).sendToTarget();
        } else if (PATH_FEEDBACK.equals(request.getPath())) {
            // String.valueOf turns null into "null", and parseBoolean is true only for "true" in
            // any case, so missing or unexpected data reads as false. A successful reply to any
            // other path sends nothing.
            Message.obtain(mHandler, 65541, Boolean.parseBoolean(String.valueOf(data))).sendToTarget();
        }
    }

    private void fail(IoTRequest request, String message) {
        // Only the feedback path gets 131077; the reminding path and any other path get 131073.
        int what = PATH_FEEDBACK.equals(request.getPath()) ? 131077 : 131073;
        Message.obtain(mHandler, what, message).sendToTarget();
    }
}
