/*
 * Sends a request through RequestDispatcher and parses the raw reply with fastjson into the class
 * or list type chosen by a MappingClazz. Any NewDataReponse result is cached in DataStore under an
 * MD5 hex digest of the serialized request. requestMd5Get produces that key, and DataManager uses
 * the same key for its cache lookups. The shared client is created on the first getInstance call.
 */
package com.aliyun.iot.datamanager;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;

import java.security.MessageDigest;

import unnamed.ApiCallback;
import unnamed.RequestDispatcher;
import unnamed.RequestSerializer;
import unnamed.SerializableMappable;

public class NewDataApiClient {
    public static NewDataApiClient client;
    public static NewDataApiClient getInstance(){
        if (client == null){
            client = new NewDataApiClient();
        }
        return client;
    }

    /**
     * 默认取远程数据
     */
    public void send(final SerializableMappable request, final RequestDispatcher.MappingClazz mappingClazz ,final ApiCallback callBack){
        RequestDispatcher.getInstance().dispatch(request, new ApiCallback() {
            @Override public void onSuccess(Object result) {
                try {
                    Object resultObj;
                    // isList selects a JSON array parse into a List of the mapped class; otherwise
                    // the reply text is parsed as one object of that class.
                    if (mappingClazz.isList) {
                        resultObj = JSON.parseArray(result.toString(), mappingClazz.clazz);
                    } else {
                        resultObj = JSON.parseObject(result.toString(), mappingClazz.clazz);
                    }
                    // Any parse failure lands in the catch below and is reported through
                    // onFail with code -1.
                    NewDataReponse reponse = resultObj instanceof NewDataReponse ? (NewDataReponse)resultObj : null;
                    // Only a result that is itself a NewDataReponse gets a key and is cached; a
                    // list result is never cached here.
                    if(reponse != null && request != null){
                        //缓存远程请求结果
                        reponse.setDataStoreKey(requestMd5Get(request));
                        DataStore.put((NewDataReponse)resultObj);
                    }
                    if (callBack != null) {
                        callBack.onSuccess(resultObj);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // This calls the anonymous callback's own onFail, which forwards to the
                    // caller's callback when one was given.
                    onFail(-1, e.getLocalizedMessage());
                }
            }

            @Override public void onFail(final int code, String message) {
                if(callBack != null){
                     callBack.onFail(code,message);
                }
            }
        });
    }

    /**
     * Serializes the request and returns the lowercase hex MD5 of its bytes, using the platform
     * default charset. An empty serialization or any exception returns an empty string, and that
     * empty string is then used as the cache key.
     */
    public static final String requestMd5Get(SerializableMappable mappable) {
        try{
            String paramsJson =  new RequestSerializer().serialize(mappable);
            if (TextUtils.isEmpty(paramsJson)) {
                return "";
            }
            byte[] bs = paramsJson.getBytes();
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            messageDigest.update(bs);
            bs = messageDigest.digest();
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < bs.length; ++i) {
                // Masking gives 0..255, and values below 16 get a leading zero, so every byte
                // becomes exactly two hex digits; for example 0x0A becomes "0a".
                int temp = bs[i] & 0xff;
                if (temp < 16) {
                    sb.append("0");
                }
                sb.append(Integer.toHexString(temp));
            }
            paramsJson = sb.toString();
            return paramsJson;
        }catch(Exception e){
            return "";
        }
    }

}
