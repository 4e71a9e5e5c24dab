/*
 * Base controller that turns IoT API callbacks into success or failure calls for a subclass and
 * posts UI messages to a handler. The constructor gets the handler from initUIHandler and
 * registers itself as the listener of its own APIClientBusiness. A one-argument sendRequest on
 * that object therefore routes the reply back to onResponse or onFailure here. Those reduce every
 * delivered reply to either onRequestSucessed with a JSON string or onRequestFailure with a
 * message. After onDestory the handler is null and the send*Message helpers do nothing.
 */
package com.aliyun.iot.ilop.page.message.base;

import android.os.Message;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.aliyun.iot.aep.sdk.apiclient.callback.IoTCallback;
import com.aliyun.iot.aep.sdk.apiclient.callback.IoTResponse;
import com.aliyun.iot.aep.sdk.apiclient.request.IoTRequest;
import com.aliyun.iot.ilop.ILog;
import com.aliyun.iot.ilop.page.message.apibusines.APIClientBusiness;

import org.json.JSONObject;

/**
 *description :业务逻辑控制器的基类
 */
public abstract class BaseControlBusiness<T extends IBaseViewOpe> implements IoTCallback {
    public AHandler mHandler;
    public T iViewOpe;

    //所有的message 共用
    public APIClientBusiness mAPIClientBusiness;

    public static final String TAG="BaseControlBusiness";

    public BaseControlBusiness (T iview){
        // initUIHandler runs before iViewOpe is assigned and before subclass field initializers
        // run, so implementations should build the handler from the argument only.
        mHandler=initUIHandler(iview);
        this.iViewOpe=iview;
        mAPIClientBusiness=new APIClientBusiness();
        mAPIClientBusiness.setAPIClientListener(this);
    }

    public APIClientBusiness getMtopBusiness(){
        return mAPIClientBusiness;
    }

    public AHandler getUIHandler(){
        return mHandler;
    }
    /**
     * @param iViewOpe
     * @return
     *      ui的消息弄出一个统一的handler
     */
    public  abstract AHandler initUIHandler(T iViewOpe);
    public abstract void onRequestFailure(IoTRequest request, String resultMsg);
    public abstract void onRequestSucessed(IoTRequest request, String dataJson);

    @Override
    public void onFailure(IoTRequest ioTRequest, Exception e) {
        // The message passed on is e.toString(), that is the exception class name followed by its
        // message when there is one.
        ILog.d(TAG,"fail:ioTRequest="+ JSON.toJSONString(ioTRequest)+",errormsg:"+e.toString());
        onRequestFailure(ioTRequest,e.toString());
    }

    @Override
    public void onResponse(IoTRequest ioTRequest, IoTResponse ioTResponse) {
        // A null response is logged and dropped: neither onRequestSucessed nor onRequestFailure is
        // called.
        if(ioTResponse==null)
        {
            ILog.e(TAG,"mTopResponse==null");
            return;
        }
        int resultCode=ioTResponse.getCode();
        // Only code 200 counts as success. Any other code goes to onRequestFailure with the
        // response's localized message.
        boolean isSuccessed=resultCode==200?true:false;
        if(isSuccessed){
            ILog.d(TAG,"responce-sucess=====request:"+JSON.toJSONString(ioTRequest)+",response:"+JSON.toJSONString(ioTResponse));
            if(ioTResponse.getData()==null){
                onRequestFailure(ioTRequest, "failure:code=" + ioTResponse.getCode() + ",ioTResponse|data==null");
            }else
            {
                String dataJson="";
                // org.json objects are serialized with their own toString, and anything else with
                // fastjson. For example, a Map holding a -> 1 becomes {"a":1}.
                if(ioTResponse.getData() instanceof JSONObject){
                    dataJson=((JSONObject)ioTResponse.getData()).toString();
                }else {
                    dataJson= JSON.toJSONString(ioTResponse.getData());
                }

                // A success code whose data serializes to an empty string is still reported as a
                // failure.
                if(TextUtils.isEmpty(dataJson))
                {
                    onRequestFailure(ioTRequest, "failure:code=" + ioTResponse.getCode() + ",dataJson  == null|empty");

                } else {
                    onRequestSucessed(ioTRequest, dataJson);
                }
            }
        }
        else {
            ILog.d(TAG,"responce-error=====request:"+JSON.toJSONString(ioTRequest)+",response:"+JSON.toJSONString(ioTResponse));
            onRequestFailure(ioTRequest, ioTResponse.getLocalizedMsg());

        }
    }

    /**
     * @param resultCode
     * @param data
     *      将请求返回的数据json形式分发到对应的handle处理/ui界面赋值
     */
    public void sendRequestSucessedMessage(int resultCode,Object data){
        if(mHandler!=null){
            // arg1 carries the result code and obj the data. The handler tells the four message
            // kinds apart by their what value.
            Message.obtain(mHandler, 29185,resultCode,0,data).sendToTarget();
        }
    }
    /**
     * @param errorCode
     * @param data
     *      将请求失败分发到对应的handle处理或者ui显示错误等等
     */
    public void sendRequestErrorMessage(int errorCode,String data){
        if(mHandler!=null){
            Message.obtain(mHandler, 29700,errorCode,0,data).sendToTarget();
        }
    }
    /**
     * 通知请求开始
     */
    public void sendRequestStartMessage(){
        if(mHandler!=null){
            Message.obtain(mHandler,29696).sendToTarget();
        }
    }
    /**
     * @param code
     *      将自定义的信息发送到对应的handler进行处理/ui显示一些信息
     */
    public void sendCustomMessage(int code,Object data){
        if(mHandler!=null){
            Message.obtain(mHandler,29952,code,0,data).sendToTarget();
        }
    }
    public void onDestory(){
        if(mHandler!=null){
            // Pending messages are cleared before the handler is released and nulled, so nothing
            // queued earlier reaches a destroyed view.
            mHandler.removeCallbacksAndMessages(null);
            mHandler.recycler();
            mHandler=null;
        }
        if(mAPIClientBusiness!=null){
            mAPIClientBusiness.destroy();
        }
    }
    public void onStop(){
        //移除本地的message
        if(mHandler!=null){
            // Unlike onDestory, this keeps the handler, so new messages can still be posted
            // afterwards.
            mHandler.removeCallbacksAndMessages(null);
        }
    }

}
