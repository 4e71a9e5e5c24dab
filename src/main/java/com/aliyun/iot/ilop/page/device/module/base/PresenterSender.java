/*
 * Sends a presenter request either to the cloud through ConnectSDK's API gateway connection or, in
 * mocked mode, answers it from a raw JSON resource, and delivers the parsed PresenterResponse to
 * an IPresenterListener. sendPresenterMsg is the entry point. It wraps the listener in a
 * MainThreadListener built on the shared main-looper handler, then picks the path from the
 * SenderConfig given at construction. On the cloud path the static sendApiGateWayMsg serializes
 * and sends the request, and the send callback parses the reply and maps it to onSuccess or
 * onFail.
 */
package com.aliyun.iot.ilop.page.device.module.base;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.aliyun.alink.linksdk.cmp.api.ConnectSDK;
import com.aliyun.alink.linksdk.cmp.connect.apigw.ApiGatewayRequest;
import com.aliyun.alink.linksdk.cmp.core.base.ARequest;
import com.aliyun.alink.linksdk.cmp.core.base.AResponse;
import com.aliyun.alink.linksdk.cmp.core.listener.IConnectSendListener;
import com.aliyun.alink.linksdk.tmp.TmpSdk;
import com.aliyun.alink.linksdk.tmp.utils.ResHelper;
import com.aliyun.alink.linksdk.tools.AError;
import com.aliyun.alink.linksdk.tools.ALog;
import com.aliyun.iot.aep.sdk.apiclient.emuns.Scheme;

public class PresenterSender{
    public static final String TAG = "[PageDevice]PresenterSender";
    /**
     * Created at class load on the main looper, so it works whichever thread first touches the
     * class; all instances share this one handler.
     */
    public static Handler mMainThreadHandler = new Handler(Looper.getMainLooper());

    public static class SenderConfig{
        public boolean isMocked = false;
        /**
         * Raw resource id, read only on the mocked path.
         */
        public int rawResponseJsonPath;

        public SenderConfig(boolean isMocked, int rawResponseJsonPath){
            this.isMocked = isMocked;
            this.rawResponseJsonPath = rawResponseJsonPath;
        }
        /**
         * Leaves isMocked false, so a sender built this way always goes to the cloud.
         */
        public SenderConfig(int rawResponseJsonPath){
            this.rawResponseJsonPath = rawResponseJsonPath;
        }
    }

    public SenderConfig mSenderConfig;
    public PresenterSender(boolean isMocked, int rawResponseJsonPath){
        mSenderConfig = new SenderConfig(isMocked, rawResponseJsonPath);
    }
    public PresenterSender(int rawResponseJsonPath){
        mSenderConfig = new SenderConfig(rawResponseJsonPath);
    }

    public static void sendApiGateWayMsg(PresenterRequest presenterRequest, final IConnectSendListener connectSendListener) {
        JSONObject jsonRequest = null;
        try {
            // fastjson maps the request's fields to a JSONObject; a failure is logged and then
            // treated like an empty body below.
            jsonRequest = (JSONObject) JSON.toJSON(presenterRequest);
        } catch (Exception e) {
            ALog.e(TAG, "sendApiGateWayMsg toJSON e:"+e.toString());
        }

        if (jsonRequest == null || jsonRequest.isEmpty()){
            // an empty body is sent as no params at all
            jsonRequest = null;
        }

        ApiGatewayRequest apiGatewayRequest = ApiGatewayRequest.build(presenterRequest.path,
                presenterRequest.version, jsonRequest);

        // The request is always sent over HTTPS.
        apiGatewayRequest.scheme = Scheme.HTTPS;

        //use apigw service to send msg.
        ConnectSDK.getInstance().send(ConnectSDK.getInstance().getApiGatewayConnectId(), apiGatewayRequest, connectSendListener);

        return;
    }

    public void sendPresenterMsg(final PresenterRequest presenterRequest, final IPresenterListener listener) {
        final IPresenterListener listenerMainThread = new MainThreadListener(mMainThreadHandler, listener);
        if (mSenderConfig.isMocked) {
            if(listener == null || presenterRequest == null) {
                ALog.e(TAG, "sendPresenterMsg presenterRequest or listener empty");
                return;
            }
            // Mocked mode never touches the network. It parses the configured raw resource into
            // the request's responseClass and reports success even when parsing failed and the
            // response is null.
            String responseStr = ResHelper.getRawDeviceModel(TmpSdk.getContext(), mSenderConfig.rawResponseJsonPath);
            ALog.d(TAG, "responseStr :" + responseStr);
            PresenterResponse presenterResponse = null;
            try {
                presenterResponse = JSON.parseObject(responseStr, presenterRequest.responseClass);
            } catch (Exception e) {
                ALog.e(TAG, "sendPresenterMsg parseObject e:"+e.toString());
            }
            listenerMainThread.onSuccess(presenterRequest, presenterResponse);
        } else {
            sendPresenterMsgCloud(presenterRequest, listenerMainThread);
        }
    }

    /**
     * When called through sendPresenterMsg, listener is the main-thread wrapper, not the caller's
     * own listener.
     */
    public void sendPresenterMsgCloud(final PresenterRequest presenterRequest, final IPresenterListener listener) {

        if(listener == null || presenterRequest == null) {
            ALog.e(TAG, "sendPresenterMsg presenterRequest or listener empty");
            return;
        }


        sendApiGateWayMsg(presenterRequest, new IConnectSendListener() {
            @Override
            public void onResponse(ARequest request, AResponse response) {
                ALog.d(TAG, "sendPresenterMsg onResponse request:"+request
                        +" response:"+response);

                PresenterResponse presenterResponse = null;
                // There are three outcomes. With no response data, onFail is called at once with a
                // null error; unparsable data goes through onFailure with a null error; parsed
                // data is split on its code field.
                if (response != null && response.data != null) {
                    try {
                        presenterResponse = JSON.parseObject(response.data.toString(), presenterRequest.responseClass);
                    } catch (Exception e) {
                        ALog.e(TAG, "sendPresenterMsg parseObject e:"+e.toString());
                    }
                    if (presenterResponse == null){
                        ALog.e(TAG, "sendApiGateWayMsg presenterResponse empty");
                        onFailure(request, null);
                    } else {
                        // Only code 200 counts as success. Any other code, say 401, becomes an
                        // AError carrying that code and the localized message, or the plain
                        // message when the localized one is empty.
                        if (presenterResponse.code == 200) {
                            listener.onSuccess(presenterRequest, presenterResponse);
                        } else {
                            ALog.e(TAG, "sendApiGateWayMsg code not success code:"+presenterResponse.code);
                            AError aError = new AError();
                            aError.setCode(presenterResponse.code);
                            aError.setMsg((TextUtils.isEmpty(presenterResponse.localizedMsg)) ? presenterResponse.message : presenterResponse.localizedMsg);
                            onFailure(request, aError);
                        }
                    }
                } else {
                    // Calls the listener directly, skipping the log in onFailure.
                    listener.onFail(presenterRequest, null);
                }
            }

            @Override
            public void onFailure(ARequest request, AError error) {
                ALog.d(TAG, "sendPresenterMsg onFailure request:"+request
                        +" error:"+error);
                if(listener != null) {
                    listener.onFail(presenterRequest, error);
                }
            }
        });
    }

}
