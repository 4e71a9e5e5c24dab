/*
 * Builds IoT API requests and sends them through a client obtained from a lazily created factory.
 * Each buildRequest overload starts from createIoTRequestBuilder, which applies the scheme,
 * version and auth fields, and then overrides some of them with its own arguments. sendRequest
 * sends a built request either to an explicit callback or to the one stored by
 * setAPIClientListener. That listener should be set before the one-argument form is used.
 */
package com.aliyun.iot.ilop.page.message.apibusines;

import android.text.TextUtils;

import com.aliyun.iot.aep.sdk.apiclient.IoTAPIClient;
import com.aliyun.iot.aep.sdk.apiclient.IoTAPIClientFactory;
import com.aliyun.iot.aep.sdk.apiclient.callback.IoTCallback;
import com.aliyun.iot.aep.sdk.apiclient.emuns.Scheme;
import com.aliyun.iot.aep.sdk.apiclient.request.IoTRequest;
import com.aliyun.iot.aep.sdk.apiclient.request.IoTRequestBuilder;
import com.aliyun.iot.ilop.ILog;

import java.util.Map;

/**
 * 网络请求工具
 */
public class APIClientBusiness{

    public static final String TAG="APIClientBusiness";

    public String host;

    public String version;

    public Scheme scheme;

    //默认true
    public boolean needAuth=true;

    public IoTRequestBuilder mIoTRequestBuilder;

    public IoTAPIClientFactory mIoTAPIClientFactory;

    public IoTAPIClient mIoTAPIClient;

    public IoTCallback mIotCallBack;

    /**
     * Called only by the no-argument constructor. The three-argument constructor leaves needAuth
     * at its field default of true instead.
     */
    private void init(){
        version="1.0.1";
        needAuth=true;
    }

    /**
     * The factory is created on first use and then kept, but getClient is asked for a client on
     * every send.
     */
    private IoTAPIClient createIoTAPIClinet(){
        if(mIoTAPIClientFactory==null){
            mIoTAPIClientFactory=new IoTAPIClientFactory();
        }
        return mIoTAPIClientFactory.getClient();
    }

    /**
     * Fields are applied only when set: an empty or null version, or a null scheme, leaves the
     * builder's own default in place. With needAuth true the auth type is "iotAuth". A new local
     * builder is made on every call, so requests never share builder state.
     */
    private IoTRequestBuilder createIoTRequestBuilder(){

        IoTRequestBuilder mIoTRequestBuilder=new IoTRequestBuilder();
        if(!TextUtils.isEmpty(version))
            mIoTRequestBuilder.setApiVersion(version);
        if(scheme !=null)
            mIoTRequestBuilder.setScheme(scheme);
        if(needAuth)
            mIoTRequestBuilder.setAuthType("iotAuth");
        return mIoTRequestBuilder;
    }

    public void destroy(){

    }
    public APIClientBusiness(){

        init();
    }

    public APIClientBusiness(Scheme scheme,String host, String version){
        this.host=host;
        this.scheme=scheme;
        this.version=version;

    }

    public void setAPIClientListener(IoTCallback ll){
        this.mIotCallBack=ll;
    }


    /**
     * Always HTTPS and version "1.0.1", whatever the scheme and version fields hold; only the auth
     * setting comes from the fields.
     */
    public IoTRequest buildRequest(String path, Map<String,Object> requestParams){
        return createIoTRequestBuilder().setScheme(Scheme.HTTPS) .setApiVersion("1.0.1") .setPath(path).setParams(requestParams).build();

    }

    /**
     * A null map skips setParams entirely rather than passing null. The scheme is forced to HTTPS,
     * while the version comes from the argument.
     */
    public IoTRequest buildRequest(String version, String path,Map<String,Object> requestParams){
        if(requestParams==null)
            return createIoTRequestBuilder().setScheme(Scheme.HTTPS) .setApiVersion(version) .setPath(path).build();
        else
            return createIoTRequestBuilder().setScheme(Scheme.HTTPS) .setApiVersion(version) .setPath(path).setParams(requestParams).build();

    }

    public IoTRequest buildRequest(String version, Scheme scheme, String path, Map<String,Object> requestParams){
        return createIoTRequestBuilder().setScheme(scheme) .setApiVersion(version) .setPath(path).setParams(requestParams).build();
    }

    /**
     * The only overload whose version comes from the field. That is "1.0.1" after the no-argument
     * constructor, or nothing at all if the three-argument constructor was given a null or empty
     * version.
     */
    public IoTRequest buildRequest(Scheme scheme, String path,Map<String,Object> requestParams){
        return createIoTRequestBuilder().setScheme(scheme).setPath(path).setParams(requestParams).build();

    }


    /**
     * Synchronized on this instance, so concurrent sends through the same object reach the client
     * one at a time.
     */
    public synchronized void sendRequest(IoTRequest mIoTRequest, IoTCallback l){
        createIoTAPIClinet().send(mIoTRequest, l);
    }

    public synchronized void sendRequest(IoTRequest mIoTRequest){
        // A missing callback is only logged; the request is still sent.
        if(mIotCallBack==null){
            ILog.e(TAG,"please set the IoTCallback!");
        }
        createIoTAPIClinet().send(mIoTRequest,mIotCallBack);
    }

    public void setScheme(Scheme scheme){
        this.scheme = scheme;
    }

    public void setVersion(String version){
        this.version = version;
    }

    public void setNeedAuth(boolean _needAuth){
        this.needAuth = _needAuth;
    }
}
